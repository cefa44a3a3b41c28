/*
 * Page types for the date selection component, each carrying the string value returned by
 * getEvent.
 */
package kd.wtc.wtbs.common.components;

/**
 * 日期选择组件的页面类型（调用方以 pagetype 传入）
 */
public enum TypeSelCusStyleEnum {
    BUSITRIP("busitrip");

    private final String event;

    TypeSelCusStyleEnum(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
