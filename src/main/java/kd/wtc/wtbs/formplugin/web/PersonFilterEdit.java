/*
 * Relays a date into a rule-condition control: when the user picks a value in the ruledate field,
 * the date is formatted as yyyy-MM-dd and passed to the targetconditionap control, and the field
 * is then cleared so the next pick fires again.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Date;

import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 人员范围
 *
 */
public class PersonFilterEdit extends HRDataBaseEdit {

    /**
     * Field whose changes are forwarded; the same key is used to clear it afterwards.
     */
    private static final String NUMBER_DATE = "ruledate";

    private TargetCondition getTargetCondition() {
        return (TargetCondition) this.getControl("targetconditionap");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String key = args.getProperty().getName();
        // Events with no change rows are ignored, because the code below reads index 0 of the
        // change set.
        if (ArrayUtils.isEmpty(args.getChangeSet())){
            return;
        }

        if (HRStringUtils.equals(NUMBER_DATE, key)) {
            Date newData = (Date) args.getChangeSet()[0].getNewValue();
            // A null new value ends the handler; if clearing the field below raises another change
            // event, it stops here.
            if (null == newData){
                return;
            }
            String dateFormat = "yyyy-MM-dd";
            String data = HRDateTimeUtils.format(newData,dateFormat);
            getTargetCondition().setDate(data);
            // Clearing the field means picking the same date again still counts as a change.
            this.getModel().setValue(NUMBER_DATE,null);
        }
    }
}
