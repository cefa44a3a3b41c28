/*
 * Holds the default text, resource id and project of a localized string, and resolves it through
 * ResManager on every loadKDString call. The result therefore follows the current language rather
 * than the language in effect when the object was built.
 */
package kd.wtc.wtbs.common;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言文本：默认文本、资源ID与所属工程，使用时按当前语言加载
 */
public class MultiLangEnumBridge implements Serializable {
    private final String description;
    private final String resourceId;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType);
    }
}
