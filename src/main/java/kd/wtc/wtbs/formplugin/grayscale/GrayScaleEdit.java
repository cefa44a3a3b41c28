/*
 * This edit-form plugin keeps the number and name fields in step with the combofun combo. On a
 * save or delete of the record numbered "elasticity", it calls onOpen or onClose on the
 * FormulaAccountScheme bean, depending on the blackswitch flag.
 */
package kd.wtc.wtbs.formplugin.grayscale;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.grayscale.FormulaAccountScheme;
import kd.wtc.wtbs.common.grayscale.GrayscalePublish;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public class GrayScaleEdit extends HRDataBaseEdit {

    private static final String BLACKSWITCH = "blackswitch";

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String fieldKey = args.getProperty().getName();
        // Choosing a combofun value copies that value into number, and copies the combo item
        // looked up by that value into name, so number always follows the combo choice.
        if (WTCStringUtils.equals(fieldKey, "combofun")) {
            String combofunName = (String)getModel().getValue(fieldKey);
            ComboProp comboProp = (ComboProp)getModel().getProperty(fieldKey);
            getModel().setValue("number", combofunName);
            getModel().setValue("name", comboProp.getItemByName(combofunName));
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Values are read from the form's current data before the operation runs, so a save sees
        // the flag as edited on the form.
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        String number = dynamicObject.getString("number");
        boolean isBlackSwitch = dynamicObject.getBoolean(BLACKSWITCH);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if ((WTCStringUtils.equals(operateKey, "delete")
            || WTCStringUtils.equals(operateKey, "save"))
                && WTCStringUtils.equals("elasticity", number)) {
            List<GrayscalePublish> formulaList = Lists.newArrayListWithExpectedSize(16);
            GrayscalePublish accountSchemeFormula = (GrayscalePublish)WTCAppContextHelper
                .getBean(FormulaAccountScheme.class);
            formulaList.add(accountSchemeFormula);
            // Only a save with blackswitch on calls onOpen; a save with it off, or any delete,
            // calls onClose. For example, saving "elasticity" with blackswitch false closes it.
            if (isBlackSwitch && WTCStringUtils.equals(operateKey, "save")) {
                formulaList.forEach(GrayscalePublish::onOpen);
            } else {
                formulaList.forEach(GrayscalePublish::onClose);
            }
        }

    }
}
