/*
 * Copies the person and administrative org of the newest version of the bill's selected attendance
 * file into the bill.
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.wtc.wtbs.business.bill.BillCommonService;

/**
 * 单据人员信息：按考勤档案（attfile）的最新版本填写人员与部门
 */
public final class WTCFullPersonInfo {
    /**
     * PC端：personid、adminorg取考勤档案最新版本的人员与行政组织，无档案时清空
     */
    public static void setPersonInfoForPC(IFormView view) {
        IDataModel model = view.getModel();
        DynamicObject attFile = (DynamicObject) model.getValue("attfile");
        // With no file selected, or no version found for the file id, version is null.
        DynamicObject version = attFile == null ? null : BillCommonService.getInstance().getAttFileBoTop1(attFile.getLong("id"), null);
        // Both fields are then set to null rather than keeping earlier values.
        model.setValue("personid", version == null ? null : version.getLong("attperson"));
        model.setValue("adminorg", version == null ? null : version.getLong("adminorg"));
    }
}
