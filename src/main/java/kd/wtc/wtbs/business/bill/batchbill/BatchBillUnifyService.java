/*
 * Supports batch attendance bills. It reads the app parameters that decide whether batch-generated
 * leave bills appear in bill lists and with which statuses, and turns them into a list filter. It
 * also adds the change button to the toolbar and opens change bills and their history. A change
 * bill points at the bill it changes through its parent field, and loadHisBill follows that chain
 * upward.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.Tuple;

/**
 * 批量单据统一服务
 */
public class BatchBillUnifyService {
    private static final BatchBillUnifyService INSTANCE = new BatchBillUnifyService();
    /** 申请单与其变更单的表单 */
    private static final Map<String, String> CHANGE_FORMS = Map.of("wtabm_batchvaapply", "wtabm_batchvaupdate");

    public static BatchBillUnifyService getInstance() {
        return INSTANCE;
    }

    /**
     * 应用参数：批量休假生成的单据是否显示在单据列表
     */
    public static boolean batchVaIsShowInList() {
        // Only the exact string "true" turns display on; a missing parameter means off.
        return "true".equals(SystemParamQueryUtil.getAppCustomParameter("kd_wtc_wtbs_batchvashowinlist"));
    }

    /**
     * 应用参数：显示的批量休假单据状态（逗号分隔，空为全部状态）
     */
    public static List<String> batchVaShowBillStatus() {
        String status = SystemParamQueryUtil.getAppCustomParameter("kd_wtc_wtbs_batchvashowstatus");
        // A blank parameter gives an empty list, which addBatchVaShowFilter treats as no status
        // restriction. Example: "B,C" gives [B, C].
        return HRStringUtils.isBlank(status) ? Collections.emptyList() : Arrays.asList(status.split(","));
    }

    /**
     * 批量休假单据的列表过滤：显示时为“批量生成且状态符合”（值true，与其他单据取或），不显示时为“非批量生成”（值false，与其他条件取且）
     */
    public Tuple<QFilter, Boolean> addBatchVaShowFilter(BooleanSupplier isShowInList, Supplier<List<String>> showBillStatus) {
        // Example: with display on and statuses [C], the filter is applytyperadio = batch and
        // billstatus in [C] with flag TRUE, to be OR-ed with other bills; with display off it is
        // applytyperadio != batch with flag FALSE, to be AND-ed.
        String batch = BillApplyTypeEnum.BATCH.getCode();
        if (!isShowInList.getAsBoolean()) {
            return new Tuple<>(new QFilter("applytyperadio", "!=", batch), Boolean.FALSE);
        }
        QFilter filter = new QFilter("applytyperadio", "=", batch);
        // The status supplier is called only when display is on.
        List<String> status = showBillStatus.get();
        if (!status.isEmpty()) {
            filter.and("billstatus", "in", status);
        }
        return new Tuple<>(filter, Boolean.TRUE);
    }

    /**
     * 批量单据工具栏按钮随单据状态：同考勤单据，另已审核时可变更
     */
    public void customBatchBillButton(IFormView view) {
        BillUnifyService.customBillButton(view);
        // Change is offered only for audited status C, on top of the common buttons.
        view.setVisible("C".equals(view.getModel().getDataEntity().getString("billstatus")), "bar_change");
    }

    /**
     * 新开单据的变更单（申请单在其变更单表单，变更单在本表单），父单据为bill
     */
    public void openAddChangeBill(IFormView view, DynamicObject bill, String formId) {
        BillShowParameter parameter = new BillShowParameter();
        // A form mapped in CHANGE_FORMS opens its change form; an unmapped form, such as the
        // change form itself, opens again, so a change of a change is a new bill of the same form.
        parameter.setFormId(CHANGE_FORMS.getOrDefault(formId, formId));
        parameter.setBillStatus(BillOperationStatus.ADDNEW);
        parameter.setStatus(OperationStatus.ADDNEW);
        parameter.setAppId(view.getFormShowParameter().getAppId());
        // The parent pk links the new change bill to bill.
        parameter.setCustomParam("parent", String.valueOf(bill.getPkValue()));
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }

    /**
     * 变更历史：在变更单列表中显示单据的各上级单据（containSelf时连同单据本身）
     */
    public void loadHisBill(IFormView view, DynamicObject bill, String changeFormId, boolean containSelf) {
        List<Object> ids = new ArrayList<>();
        if (containSelf) {
            ids.add(bill.getPkValue());
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(bill.getDataEntityType().getName());
        // Walks parent links until a parent of 0 or a missing row, collecting each ancestor id.
        // Example: bill 30 with parent 20, whose parent is 10 with parent 0, gives [20, 10], or
        // [30, 20, 10] when containSelf is set.
        for (long parentId = bill.getLong("parent"); parentId != 0L; ) {
            ids.add(parentId);
            DynamicObject parent = helper.queryOne("id,parent", parentId);
            parentId = parent == null ? 0L : parent.getLong("parent");
        }
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(changeFormId);
        parameter.setCaption(ResManager.loadKDString("变更历史", "BatchBillUnifyService_0", "wtc-wtbs-business"));
        // The collected ids become the list filter, so the modal list of changeFormId shows only
        // this chain.
        parameter.getListFilterParameter().setFilter(new QFilter("id", QCP.in, ids));
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
}
