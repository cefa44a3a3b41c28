// Stand-in for the platform's kd.bos.ext.form.control.CustomControl: a front-end control that receives data; its
// lock (the statuses it is locked in) comes from the metadata type "customcontrol:<lock>".
package kd.bos.ext.form.control;

import kd.bos.form.control.Control;

public class CustomControl extends Control {
    public void setData(Object data) {
        effect("data = " + standin.Out.fmt(data));
    }

    public String getLock() {
        return arg;
    }
}
