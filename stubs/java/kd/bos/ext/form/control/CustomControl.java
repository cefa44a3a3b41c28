// Stand-in for the platform's kd.bos.ext.form.control.CustomControl: a front-end control that receives data; its
// lock (the statuses it is locked in) comes from the metadata type "customcontrol:<lock>".
package kd.bos.ext.form.control;

import kd.bos.form.control.Control;

public class CustomControl extends Control {
    private Object data;

    public void setData(Object data) {
        this.data = data;
        effect("data = " + standin.Out.fmt(data));
    }

    public Object getData() {
        return data;
    }

    public String getLock() {
        return arg;
    }
}
