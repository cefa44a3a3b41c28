/*
 * Reads the id of the base-data object a field references, giving 0 when the field is empty.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 数据对象工具
 */
public final class WTCDynamicObjectUtils {
    /**
     * 基础资料字段引用的数据id，未填时为0
     */
    public static long getBaseDataId(DynamicObject dy, String key) {
        DynamicObject baseData = dy.getDynamicObject(key);
        return baseData == null ? 0L : baseData.getLong("id");
    }
}
