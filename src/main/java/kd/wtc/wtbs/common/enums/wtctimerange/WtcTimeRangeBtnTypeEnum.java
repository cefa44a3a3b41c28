/*
 * Maps integer codes to time range option types through getEnumByCode.
 */
package kd.wtc.wtbs.common.enums.wtctimerange;

/**
 * 时间范围的选项类型，编码与起止时间方式一致：0 上半天，1 下半天，2 全天，3 时分
 */
public enum WtcTimeRangeBtnTypeEnum {
    HALF_UP(0),
    HALF_DOWN(1),
    DAY(2),
    CUSTOM(3);

    private final int code;

    WtcTimeRangeBtnTypeEnum(int code) {
        this.code = code;
    }

    /**
     * 按编码取类型，无对应时为null
     */
    public static WtcTimeRangeBtnTypeEnum getEnumByCode(Integer code) {
        for (WtcTimeRangeBtnTypeEnum type : values()) {
            // Checking code for null first prevents unboxing a null code. For example, 3 gives
            // CUSTOM, while 7 or null gives null.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return null;
    }
}
