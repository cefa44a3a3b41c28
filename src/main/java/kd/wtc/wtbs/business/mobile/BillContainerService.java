/*
 * Opens a bill's mobile detail inside a container, driven by the container's custom parameters.
 * getBill loads the bill from the entity of its type, and getDetailFormId picks the detail form
 * from the apply type and the change flag. checkRight, getCaption and openBill all build on these
 * two helpers. Each call reloads the bill, so each works on its stored state.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;

/**
 * 手机端单据容器服务。容器参数：billType 单据类型（1-出差 2-休假 3-加班 4-补签 5-换班），
 * billapplyType 申请类型（0-本人申请 1-他人申请），billpkid 单据id
 */
public class BillContainerService {
    private static final BillContainerService INSTANCE = new BillContainerService();
    private static final String PERM_ITEM_VIEW = "view";
    /** 单据类型 -> 单据实体、本人/他人申请详情、本人/他人变更详情 */
    private static final Map<Integer, String[]> BILL_FORMS = new HashMap<>(8);

    static {
        // Types 1 to 4 list five forms; type 5 lists only the entity and two detail forms, so it
        // has no change details and getBill does not query ischange for it.
        BILL_FORMS.put(1, new String[]{"wtam_busitripbill", "wtam_busitripselfdetail", "wtam_busitripdetail",
            "wtam_buchangeselfdetail", "wtam_busibillchangdeta"});
        BILL_FORMS.put(2, new String[]{"wtabm_vaapply", "wtabm_vaapplyappro_self", "wtabm_vaapplyappro",
            "wtabm_vaupdateappro_self", "wtabm_vaupdateappro"});
        BILL_FORMS.put(3, new String[]{"wtom_overtimeapplybill", "wtom_overtimeselapply", "wtom_otapplyotherdetail",
            "wtom_otselfbillchange_md", "wtom_otbillchange_md"});
        BILL_FORMS.put(4, new String[]{"wtpm_supsignpc", "wtpm_supsignself_tempm", "wtpm_supsignpc_tempm",
            "wtpm_supsignselfch_tempm", "wtpm_supsignpcchan_tempm"});
        BILL_FORMS.put(5, new String[]{"wts_swshiftbill", "wts_swshiftselfbil_mv", "wts_swshiftbill_mv"});
    }

    private BillContainerService() {
    }

    public static BillContainerService getInstance() {
        return INSTANCE;
    }

    /**
     * 容器标题：将打开的单据详情的名称
     */
    public String getCaption(FormShowParameter parameter) {
        // Null when the bill type is unknown; a missing bill still yields the non-change detail
        // name.
        String formId = getDetailFormId(parameter, getBill(parameter));
        return formId == null ? null : WtbsBusinessUtils.getMainEntityDisplayName(formId);
    }

    /**
     * 查看权限：本人创建的单据可查看，其他单据需有单据的查看权限
     * @return 无权查看时的提示，可查看时为null
     */
    public String checkRight(FormShowParameter parameter) {
        DynamicObject bill = getBill(parameter);
        if (bill == null) {
            return ResManager.loadKDString("单据不存在或已被删除。", "BillContainerService_0", "wtc-wtbs-business");
        }
        long userId = RequestContext.get().getCurrUserId();
        String entityId = bill.getDataEntityType().getName();
        // The creator check runs first, so the creator needs no permission; anyone else needs view
        // permission in the bill entity's own app.
        if (bill.getLong("creator") == userId
            || PermissionServiceHelper.checkPermission(userId, bill.getDataEntityType().getAppId(), entityId, PERM_ITEM_VIEW)) {
            return null;
        }
        return ResManager.loadKDString("您没有“%s”的查看权限。", "BillContainerService_1", "wtc-wtbs-business",
            WtbsBusinessUtils.getMainEntityDisplayName(entityId));
    }

    /**
     * 在容器中以查看状态打开单据的手机详情
     */
    public void openBill(IFormView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        DynamicObject bill = getBill(parameter);
        if (bill == null) {
            // An unknown type or a missing bill opens nothing.
            return;
        }
        MobileBillShowParameter billParameter = new MobileBillShowParameter();
        billParameter.setFormId(getDetailFormId(parameter, bill));
        billParameter.setPkId(bill.getPkValue());
        billParameter.setBillStatus(BillOperationStatus.VIEW);
        billParameter.setStatus(OperationStatus.VIEW);
        // Opens in view status in the container's flexpanelap panel, so the detail cannot be
        // edited there.
        billParameter.getOpenStyle().setShowType(ShowType.InContainer);
        billParameter.getOpenStyle().setTargetKey("flexpanelap");
        view.showForm(billParameter);
    }

    private DynamicObject getBill(FormShowParameter parameter) {
        String[] forms = BILL_FORMS.get(parameter.getCustomParam("billType"));
        Object pkId = parameter.getCustomParam("billpkid");
        // Null when the type or the pk parameter is missing; a non-numeric pk makes parseLong
        // throw NumberFormatException.
        if (forms == null || pkId == null) {
            return null;
        }
        QFilter filter = new QFilter("id", "=", Long.parseLong(pkId.toString()));
        // ischange is queried only for types that have change forms, matching the length check in
        // getDetailFormId.
        return HRBaseServiceHelper.create(forms[0])
            .queryOriginalOne(forms.length > 3 ? "id,creator,ischange" : "id,creator", filter.toArray());
    }

    /**
     * 单据详情表单：按申请类型选本人或他人详情，变更单选变更详情
     */
    private String getDetailFormId(FormShowParameter parameter, DynamicObject bill) {
        String[] forms = BILL_FORMS.get(parameter.getCustomParam("billType"));
        if (forms == null) {
            return null;
        }
        // An apply type equal to Integer 1 (others) selects index 2, and any other value selects
        // index 1; a change bill adds 2. Example: type 2, apply type 1 and a changed bill give
        // index 4, wtabm_vaupdateappro.
        int index = Integer.valueOf(1).equals(parameter.getCustomParam("billapplyType")) ? 2 : 1;
        return forms[bill != null && forms.length > 3 && bill.getBoolean("ischange") ? index + 2 : index];
    }
}
