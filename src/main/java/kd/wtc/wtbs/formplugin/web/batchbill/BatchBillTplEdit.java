/*
 * Form plugin for a batch leave bill that fills in defaults, checks operations and hands change
 * requests to BatchBillUnifyService. After data binding, a new bill with no admin org that is not
 * a change bill takes the admin org from the current user's attendance file. Before an operation,
 * the plugin blocks unsubmit on an unsaved page. It also blocks save, submit and change when the
 * bill, or the parent of a new change bill, is already marked as changed. After a successful
 * operation it refreshes the custom buttons, and for "change" it opens a new change bill from the
 * current bill.
 */
package kd.wtc.wtbs.formplugin.web.batchbill;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * 申请单表单处理插件
 */

public class BatchBillTplEdit extends HRDataBaseEdit {

    /**
     * Maps an entity id to the change enum that supplies the field and value for the repeat-change
     * check. Both the apply and the update entity map to BATCHVA, so they are checked the same
     * way. An entity that is not listed gets a null enum and skips the check.
     */
    private static Map<String, WTCBillChangeEnum> billChangeEnumMap = new HashMap<>(16);
    static {
        billChangeEnumMap.put("wtabm_batchvaapply", WTCBillChangeEnum.BATCHVA);
        billChangeEnumMap.put("wtabm_batchvaupdate", WTCBillChangeEnum.BATCHVA);
    }
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        BillShowParameter showParameter = (BillShowParameter) getView().getFormShowParameter();
        BillOperationStatus billStatus = showParameter.getBillStatus();
        IDataModel model = this.getModel();
        Object adminOrg = model.getValue("adminorg");
        Object isChangeBill = model.getValue("ischangebill");
        //新增时，默认带入考勤档案的管理组织
        if (BillOperationStatus.ADDNEW.equals(billStatus) && adminOrg == null && Boolean.TRUE != isChangeBill) {
            Long personId = BillUnifyService.getUserId(this.getView());
            // A null or zero id means no user was resolved, so nothing is defaulted.
            if (personId != null && personId != 0) {
                // 构建应用和表单关联对象--用于后续查询使用
                String appId = BillCommonService.getInstance().getAuthAppIdForFormPlugin(this.getView());
                // The attribute always uses the apply entity id, even when this form is the update
                // entity.
                UnifyBillApplyAttr attr = new UnifyBillApplyAttr(appId, "wtabm_batchvaapply");
                String queryProp = "id,boid,adminorg,startdate,enddate";
                // 查询当前人的考勤档案
                Set<Long> personIds = Sets.newHashSet(personId);
                Map<Long, DynamicObject> attFileTopMap = BillCommonService.getInstance()
                        .getAttFileTop1ByPersonIds(personIds, attr, queryProp);

                if (WTCCollections.isNotEmpty(attFileTopMap)) {
                    List<DynamicObject> attFileVList = attFileTopMap.entrySet()
                            .stream()
                            // 获取Dto
                            .map(Map.Entry::getValue)
                            // 转成List处理
                            .collect(Collectors.toList());

                    // Sorts by startdate ascending, and an entry with a null startdate sorts
                    // first. For files A (null), B (earlier) and C (later) the order is A, B, C,
                    // so the last element, C, has the latest start.
                    attFileVList.sort((o1, o2) -> {
                        Date startDate = o1.getDate("startdate");
                        Date startDate02 = o2.getDate("startdate");
                        if (startDate == null) {
                            return -1;
                        }
                        if (startDate02 == null) {
                            return 1;
                        }
                        return startDate.compareTo(startDate02);
                    });
                    // 取开始日期最晚的一条
                    DynamicObject dy = attFileVList.get(attFileVList.size() - 1);
                    long adminOrgId = dy.getLong("adminorg");
                    // setDataChanged(false) follows the default so that the page does not count as
                    // modified by the default alone.
                    model.setValue("adminorg", adminOrgId);
                    model.setDataChanged(false);
                }
            }
        }

        // 混合单据按钮隐藏显示
        BatchBillUnifyService.getInstance().customBatchBillButton(getView());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Runs the local checks after the base class checks, and any of them can cancel args.
        beforeOpValidator(args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A failed or missing result returns here, so neither the button refresh nor the change
        // bill opening happens.
        if (operationResult == null || !operationResult.isSuccess()) return;
        // 混合单按钮显示隐藏
        BatchBillUnifyService.getInstance().customBatchBillButton(getView());
        // 获取操作标识
        String opKey = afterDoOperationEventArgs.getOperateKey();

        switch(opKey){
            case "change" :
                DynamicObject dy = this.getModel().getDataEntity(true);
                // Passes the current bill entity and this form's id to openAddChangeBill, which
                // opens the new change bill.
                BatchBillUnifyService.getInstance().openAddChangeBill(getView(), dy,getView().getFormShowParameter().getFormId());
        }
    }

    /**
     *  校验，包括
     *  1：新增状态点了撤回的校验
     *  2：已变更过的单据阻止重复变更
     */
    private void beforeOpValidator(BeforeDoOperationEventArgs args) {
        BillShowParameter formShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
        BillOperationStatus pageStatus = formShowParameter.getBillStatus();

        AbstractOperate op = (AbstractOperate) args.getSource();
        String operateKey = op.getOperateKey();
        // A page that has never been saved cannot be unsubmitted, so the operation is cancelled
        // with a "save first" tip.
        if(BillOperationStatus.ADDNEW.equals(pageStatus) && HRStringUtils.equals(operateKey, "unsubmit") ) {
            this.getView().showTipNotification(ResManager.loadKDString("请先保存单据。" ,"BatchBillTplEdit_0",
                    "wtc-wtbs-formplugin", new Object[0]));
            args.setCancel(true);
        }else if (StringUtils.equalsAny(operateKey, "save", "submiteffect", "submit", "change")) {
            String entityId = this.getView().getEntityId();
            // Entities that are not in billChangeEnumMap pass through without a check.
            WTCBillChangeEnum billChangeEnum = billChangeEnumMap.get(entityId);
            //判断校验数据
            HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create(entityId);
            if(billChangeEnum !=null) {
                DynamicObject dy = null;
                // For "change", the stored bill is reloaded by its own id. For other operations,
                // only a new change bill reloads its parent through the "parent" field. In every
                // other case dy stays null and nothing is checked.
                if("change".equals(operateKey)){
                    // 判断变更单是否已经操作变更
                    dy = serviceHelper.loadSingle(this.getModel().getDataEntity().getLong("id"));
                }else if((boolean)this.getModel().getValue("ischangebill") && OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())){
                    // 查询上级单据
                    dy = serviceHelper.loadSingle(this.getModel().getDataEntity().getLong("parent"));
                }
                // 获取字段值校验是否已经执行过变更
                if(dy != null && billChangeEnum.getVALUE() == (int)dy.get(billChangeEnum.getFILTER())){
                    args.setCancel(true);
                    this.getView().showTipNotification(BillUnifyKDStringHelper.changeRepeat(ResManager.loadKDString("批量休假","BatchBillTplList_0" ,
                            "wtc-wtbs-formplugin", new Object[0])));
                }
            }

        }
    }
}
