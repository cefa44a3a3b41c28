/*
 * Form-plugin helpers that build a Tips object, push tips onto an advanced container, and load
 * prompt texts. Tips reach the container through a control-metadata update keyed by the
 * container's own key. Prompt texts come from the PromptService.ENTITY rows of the form the view
 * was opened as. They are returned as a control-key to content map.
 */
package kd.wtc.wtbs.formplugin.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.Tips;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.prompt.PromptService;

/**
 * 表单工具
 */
public final class WTCFormUtils {
    /**
     * 提示：内容与标题（为空时无标题）
     */
    public static Tips newTips(String content, String title) {
        Tips tips = new Tips();
        tips.setContent(content);
        tips.setTitle(title);
        return tips;
    }

    /**
     * 高级容器的提示显示在其标题栏，经控件元数据更新设置
     */
    public static void setAdvContainerTips(IFormView view, String containerKey, Tips tips) {
        // Insertion order puts id ahead of tips in the metadata sent to the control, and the id
        // repeats containerKey.
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("id", containerKey);
        metadata.put("tips", tips);
        view.updateControlMetadata(containerKey, metadata);
    }

    /**
     * 当前表单上各控件的提示内容（控件标识 -> 内容）；formId、keys、filter、orderBy 未用（唯一的调用方均传空）
     *
     * @param view       表单
     * @param onlyEnable 为TRUE时只取启用的提示
     */
    public static Map<String, String> getPromptMap(IFormView view, String formId, Collection<String> keys,
                                                   QFilter filter, Boolean onlyEnable, String orderBy) {
        List<QFilter> filters = new ArrayList<>();
        // The form id comes from the view's show parameter, not from the formId argument.
        filters.add(new QFilter("form", "=", view.getFormShowParameter().getFormId()));
        // A null or FALSE onlyEnable adds no filter, so disabled prompts are returned too.
        if (Boolean.TRUE.equals(onlyEnable)) {
            filters.add(new QFilter("enable", "=", Boolean.TRUE));
        }
        DynamicObject[] prompts = new HRBaseServiceHelper(PromptService.ENTITY)
                .query("controlkey,content", filters.toArray(new QFilter[0]));
        // Sized to the row count. If two rows share a controlkey, the later row in query order
        // overwrites the earlier content.
        Map<String, String> promptMap = new HashMap<>(prompts.length);
        for (DynamicObject prompt : prompts) {
            promptMap.put(prompt.getString("controlkey"), prompt.getString("content"));
        }
        return promptMap;
    }
}
