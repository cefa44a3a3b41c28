/*
 * Deprecated bill plugin that fills person information into the form through WTCFullPersonInfo,
 * once when a new bill is bound and again whenever attfile changes.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

/**
 * 单据基类插件
 *
 */
@Deprecated
public class WTCBaseBillCustomPlugin extends HRCoreBaseBillEdit {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter showParam = this.getView().getFormShowParameter();
        // Bills opened in any status other than new skip this fill.
        if (showParam.getStatus().equals(OperationStatus.ADDNEW)) {
            WTCFullPersonInfo.setPersonInfoForPC(this.getView());
        }

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // Changes to any other property are ignored.
        if (HRStringUtils.equals(propertyName, "attfile")) {
            WTCFullPersonInfo.setPersonInfoForPC(this.getView());
        }
    }
}
