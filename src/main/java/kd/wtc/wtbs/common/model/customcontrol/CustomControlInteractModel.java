/*
 * Mutable message for a custom control, made of an event name, an argument object of any type and
 * a timestamp. The timestamp stays 0 until it is set.
 */
package kd.wtc.wtbs.common.model.customcontrol;

/**
 * 发给自定义控件的数据：事件、参数与时间戳（按 JSON 送达控件）
 */
public class CustomControlInteractModel {
    private String event;
    private Object args;
    private long timestamp;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
