/*
 * Builds a one-line summary of the open bill from a given name, its bill number and the display
 * text of its status, and shows it in the labsummary label. The second method writes a status and
 * a number straight onto a separate summary view's model.
 */
package kd.wtc.wtbs.business.web;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 单据摘要
 */
public final class SummaryServiceHelper {
    /**
     * 摘要（单据名称、单据编号、单据状态）显示在单据的labsummary，返回摘要
     */
    public static String showBillDetailSummary(IFormView view, String billName) {
        DynamicObject bill = view.getModel().getDataEntity();
        ComboProp statusProp = (ComboProp) view.getModel().getProperty("billstatus");
        // Empty parts are dropped before joining with single spaces, so a bill with no number does
        // not get a double space. The status text comes from the billstatus combo item and is left
        // out when the form has no such property.
        String summary = Stream.of(billName, bill.getString("billno"), statusProp == null ? null : statusProp.getItemByName(bill.getString("billstatus")))
                .filter(HRStringUtils::isNotEmpty).collect(Collectors.joining(" "));
        Label label = view.getControl("labsummary");
        // A form without this label still gets the summary as the return value.
        if (label != null) {
            label.setText(summary);
        }
        return summary;
    }

    /**
     * 独立摘要页面上更新单据状态与编号
     */
    public static void updateSummaryBillStatus(IFormView summaryView, String billStatus, String billNo) {
        summaryView.getModel().setValue("billstatus", billStatus);
        summaryView.getModel().setValue("billno", billNo);
    }
}
