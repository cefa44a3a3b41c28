/*
 * Names the entry field that holds the entry's type; BustripEntityCheckService reads it to reach
 * that type's settings.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 申请单分录校验类型：分录上决定基础设置的类型字段
 */
public enum ApplyBillCheckEnum {
    BUSTRIP("busitriptype");

    private final String typeKey;

    ApplyBillCheckEnum(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeKey() {
        return typeKey;
    }
}
