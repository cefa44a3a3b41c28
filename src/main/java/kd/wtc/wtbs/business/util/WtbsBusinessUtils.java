/*
 * Two small form helpers: one resolves an entity's caption from cached metadata, and the other
 * opens a form under a given app.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

/**
 * 假勤基础业务工具
 */
public final class WtbsBusinessUtils {
    /**
     * 主实体的显示名称，实体不存在时为表单标识
     */
    public static String getMainEntityDisplayName(String formId) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(formId);
        // Falling back to the id means callers never get null here; for example, an unknown id
        // "abc" returns "abc".
        return type == null ? formId : type.getCaption();
    }

    /**
     * 以应用appName打开目标表单
     */
    public static void openTargetFormView(IFormView view, FormShowParameter parameter, String appName) {
        // The app id is set on the parameter before showForm reads it.
        parameter.setAppId(appName);
        view.showForm(parameter);
    }
}
