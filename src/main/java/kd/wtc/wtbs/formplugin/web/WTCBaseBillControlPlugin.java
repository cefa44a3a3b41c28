/*
 * Base bill edit plugin that hides the audit page when opened inside an approval page and shows
 * the bill summary after data binding. It caches the bill status before each operation. Afterwards
 * it refreshes the summary only when that status changed or the entity has no status field. An
 * existing summary view is then updated in place and pushed to the client; otherwise the summary
 * is rebuilt after a successful operation.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;

/**
 * 单据基类插件
 */
public class WTCBaseBillControlPlugin extends HRCoreBaseBillEdit {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 判断父容器，将字段设置为隐藏
        String parentFormId = formShowParameter.getParentFormId();
        // The contains check also covers the exact id, so any parent form id containing
        // wf_approval hides auditpage.
        if (HRStringUtils.isNotEmpty(parentFormId)
                && (HRStringUtils.equals(parentFormId, "wf_approvalpage_bac") || parentFormId.contains("wf_approval"))) {
            this.getView().setVisible(Boolean.FALSE, "auditpage");
        }
        setSummary();
    }

    /**
     * The summary is built for the display name of the current form's main entity, and the
     * helper's result is returned to the caller.
     */
    protected String setSummary() {
        // 摘要调用
        // 1.获取需要讲摘要显示的表标识
        String otApplyName = WtbsBusinessUtils.getMainEntityDisplayName(this.getView().getFormShowParameter().getFormId());
        // 2.设置摘要
        return SummaryServiceHelper.showBillDetailSummary(getView(), otApplyName);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        if (dataEntity.containsProperty("billstatus")) {
            String billStatus = dataEntity.getString("billstatus");
            // The status from before the operation is kept in the page cache so afterDoOperation
            // can tell whether it changed.
            this.getPageCache().put("billstatus", billStatus);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        if (dataEntity.containsProperty("billstatus")) {
            String billStatus = dataEntity.getString("billstatus");
            String cacheBillStatus = this.getPageCache().get("billstatus");
            // Example: a save that leaves status A as A returns here and leaves the summary
            // untouched.
            if (HRStringUtils.equals(billStatus, cacheBillStatus)) {
                return;

            }
        }
        String summaryPageId = this.getView().getPageCache().get("summaryPageId");
        if (HRStringUtils.isNotEmpty(summaryPageId)) {
            IFormView summaryView = this.getView().getViewNoPlugin(summaryPageId);
            // If the summary page can no longer be found, nothing is updated.
            if (summaryView != null) {
                String billStatus = dataEntity.containsProperty("billstatus") ? dataEntity.getString("billstatus") : null;
                String billNo = dataEntity.getString("billno");
                SummaryServiceHelper.updateSummaryBillStatus(summaryView, billStatus, billNo);
                this.getView().sendFormAction(summaryView);
            }
        } else {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            if (operationResult != null && operationResult.isSuccess()) {
                setSummary();
            }
        }
    }
}
