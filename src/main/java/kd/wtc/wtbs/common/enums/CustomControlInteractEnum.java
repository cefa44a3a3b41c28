/*
 * Events sent to a custom control, each carrying the string returned by getEvent, such as init or
 * dateData.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 发给自定义控件的事件
 */
public enum CustomControlInteractEnum {
    /** 初始化 */
    INIT("init"),
    /** 设置所选日期 */
    DATE_DATA("dateData");

    private final String event;

    CustomControlInteractEnum(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
