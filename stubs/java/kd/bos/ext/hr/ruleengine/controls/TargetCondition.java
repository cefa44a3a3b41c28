// Stand-in for the HR rule engine's kd.bos.ext.hr.ruleengine.controls.TargetCondition: records the date it gets.
package kd.bos.ext.hr.ruleengine.controls;

import kd.bos.form.control.Control;

public class TargetCondition extends Control {
    public void setDate(String date) {
        effect("date = " + date);
    }
}
