/*
 * Turns this form into a change-confirmation dialog and returns the confirmation to the opening
 * view. The rewrite happens only when the custom parameter "confirmsync" holds the callback
 * marker. In that case a button and three labels are rewritten at bind time. After the
 * "confirmsync" operation succeeds, the dialog hands that key back to its parent and closes. The
 * two handlers are tied only by the shared constant: the button's operation key must equal the key
 * checked after the operation, or the dialog would never return or close.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class WorkSyncConfirmEdit extends HRDataBaseEdit {
    /**
     * The marker value is compared against the value stored under the "confirmsync" custom
     * parameter; the key and the expected value are separate constants.
     */
    private static final String PAGE_CALL_BACK_FROM_CHANGEMODAL = "PAGE_CALL_BACK_FROM_CHANGEMODAL";
    private static final String OPERATE_CONFIRM = "confirmsync";

    @Override
    public void beforeBindData(EventObject env) {
        super.beforeBindData(env);
        Map<String, Object> cusMap = this.getView().getFormShowParameter().getCustomParams();
        // A null or empty parameter map, or any other value, skips the rewrite and leaves the
        // form's designed captions in place.
        if (!CollectionUtils.isEmpty(cusMap) && PAGE_CALL_BACK_FROM_CHANGEMODAL.equals(cusMap.get(OPERATE_CONFIRM))) {
            ButtonAp buttonAp = new ButtonAp();
            buttonAp.setKey(OPERATE_CONFIRM);
            // Control key and operation key are both "confirmsync", so clicking the rebuilt button
            // runs the operation that afterDoOperation checks for.
            buttonAp.setOperationKey(OPERATE_CONFIRM);
            buttonAp.setName(new LocaleString(ResManager.loadKDString("确认变更", "WorkSyncConfirmEdit_0", "wtc-wtbs-formplugin", new Object[0])));
            // updateControlMetadata swaps the metadata of an existing control on the live view, so
            // each key here must match a control already on the form.
            getView().updateControlMetadata(OPERATE_CONFIRM, buttonAp.createControl());
            LabelAp confirmAp = new LabelAp();
            confirmAp.setKey("labelap2");
            confirmAp.setName(new LocaleString(ResManager.loadKDString("变更确认", "WorkSyncConfirmEdit_1", "wtc-wtbs-formplugin", new Object[0])));
            getView().updateControlMetadata("labelap2", confirmAp.createControl());
            LabelAp text = new LabelAp();
            text.setKey("labelap");
            text.setName(new LocaleString(ResManager.loadKDString("变更后已选的日历生成规则将替换当前工作日程", "WorkSyncConfirmEdit_2", "wtc-wtbs-formplugin", new Object[0])));
            getView().updateControlMetadata("labelap", text.createControl());
            LabelAp textLine = new LabelAp();
            textLine.setKey("labelap1");
            textLine.setName(new LocaleString(ResManager.loadKDString("是否继续变更表中的日历生成规则？", "WorkSyncConfirmEdit_3", "wtc-wtbs-formplugin", new Object[0])));
            getView().updateControlMetadata("labelap1", textLine.createControl());
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // A failed confirmsync operation leaves the dialog open so the user sees the result.
        if (HRStringUtils.equals(OPERATE_CONFIRM, operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // The parent receives the string "confirmsync" as return data, which lets it tell a
            // confirmation apart from a plain close.
            this.getView().returnDataToParent(OPERATE_CONFIRM);
            this.getView().close();
        }

    }
}
