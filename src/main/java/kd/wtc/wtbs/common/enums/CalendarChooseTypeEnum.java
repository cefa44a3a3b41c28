package kd.wtc.wtbs.common.enums;

/**
 * 日历控件的选择方式
 */
public enum CalendarChooseTypeEnum {
    /** 选择一段日期 */
    RANGE
}
