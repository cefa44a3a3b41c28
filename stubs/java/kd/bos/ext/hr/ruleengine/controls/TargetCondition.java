// Stand-in for the HR rule engine's kd.bos.ext.hr.ruleengine.controls.TargetCondition: records the date it gets.
package kd.bos.ext.hr.ruleengine.controls;

import kd.bos.form.control.Control;

public class TargetCondition extends Control {
    private String date;

    public void setDate(String date) {
        this.date = date;
        effect("date = " + date);
    }

    public String getDate() {
        return date;
    }
}
