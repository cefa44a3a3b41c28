/*
 * Looks up the stored prompt text of one prompt record by its id.
 */
package kd.wtc.wtbs.business.prompt;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 提示内容服务
 */
public final class PromptService {

    /**
     * 提示内容实体：所属表单、控件标识、内容、是否启用
     */
    public static final String ENTITY = "wtbs_prompt";

    /**
     * 提示的内容，提示不存在时为null
     */
    public static String getPromptContentById(Long id) {
        // Only the content field is queried, and when no record is found the null result is passed
        // on as null.
        DynamicObject prompt = new HRBaseServiceHelper(ENTITY).queryOne("content", id);
        return prompt == null ? null : prompt.getString("content");
    }
}
