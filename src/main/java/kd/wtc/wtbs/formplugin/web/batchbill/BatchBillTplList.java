/*
 * List plugin for batch leave bills that filters rows, controls how a bill opens and checks or
 * reroutes list operations. The filter shows only rows with islatestbill true, except in the
 * update list. In the operation column, the change-history item is visible only on change bills.
 * Opening a bill switches it to view mode for anyone but its creator, and a change bill opens in
 * the update form. Before an operation, "change" is limited to a single approved bill that has not
 * lost effect. Submit and unsubmit require that all selected rows share the same change flag.
 * Those two operations and the flow chart view are retargeted to the update entity when the rows
 * are change bills. changeEntityMap links the apply and update form ids for handleOp,
 * viewFlowChart and openChangeHis.
 */
package kd.wtc.wtbs.formplugin.web.batchbill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.common.MultiLangEnumBridge;
import kd.wtc.wtbs.common.constants.WTCBaseKDString;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * 申请单表单列表处理插件
 */

public class BatchBillTplList extends HRCoreBaseBillList {

    // 申请单和变更单的formid映射
    private static final Map<String, String> changeEntityMap = new HashMap<>();
    static {
        // Only the apply entity has an update form. Other list forms get null here, which makes
        // handleOp and viewFlowChart return without retargeting and gives openChangeHis a null
        // target.
        changeEntityMap.put("wtabm_batchvaapply", "wtabm_batchvaupdate");
    }
    private static final Map<String, MultiLangEnumBridge> entityNameMap;

    static {
        entityNameMap = new HashMap<>();
        // Provides the bill type name for the submit and unsubmit error tips. A form that is not
        // listed gets an empty name.
        entityNameMap.put("wtabm_batchvaapply", new MultiLangEnumBridge("批量休假", "BatchBillTplList_0", "wtc-wtbs-formplugin"));
    }
    @Override
    public void setFilter(SetFilterEvent evt) {
        super.setFilter(evt);
        String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
        // 变更单直接排除
        if(!"wtabm_batchvaupdate".equals(billFormId)){
            List<QFilter> qFilters = evt.getQFilters();
            qFilters.add(new QFilter("islatestbill", QCP.equals, Boolean.TRUE));
            // 根据创建时，提交时间做倒序排序
            evt.setOrderBy("createtime desc,submittime desc");
        }
    }

    @Override
    public void packageData(PackageDataEvent evt) {
        super.packageData(evt);
        // packageData is raised per cell, and only column cells are handled here.
        if(!(evt.getSource() instanceof ColumnDesc)){
            return;
        }
        // 操作列的操作
        String key = ((ColumnDesc)evt.getSource()).getKey();
        if("openchangehis".equals(key)){
            DynamicObject rowData = evt.getRowData();
            // Rows without the ischangebill property keep their operation items as they are.
            if(rowData.containsProperty("ischangebill")) {
                Object formatValue = evt.getFormatValue();
                // The formatted value of the operation column is its list of items, and only the
                // openchangehis item is shown or hidden.
                ArrayList<OperationColItem> operationColItems = (ArrayList<OperationColItem>) formatValue;
                for (OperationColItem operationColItem : operationColItems) {
                    String operationKey = operationColItem.getOperationKey();
                    if("openchangehis".equals(operationKey)){
                        boolean isChangeBill = rowData.getBoolean("ischangebill");
                        // 如果是变更单，则显示变更历史按钮
                        operationColItem.setVisible(isChangeBill);
                    }
                }
            }
        }

    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent evt) {
        super.beforeShowBill(evt);
        BillShowParameter parameter = evt.getParameter();
        // Bills opened in any status other than new are read again by primary key. The code uses
        // the first result and so expects the record to exist.
        if (BillOperationStatus.ADDNEW != parameter.getBillStatus()) {
            String formId = parameter.getFormId();
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(formId);
            QFilter qFilter = new QFilter("id", "=", parameter.getPkId());
            DynamicObject[] batchBillDy = serviceHelper.query("id,billstatus,creator,ischangebill", qFilter.toArray());
            long createUserId = WTCDynamicObjectUtils.getBaseDataId(batchBillDy[0], "creator");
            long currUserId = RequestContext.get().getCurrUserId();
            // 列表查看单据 非创建人为浏览状态
            if (!(createUserId == currUserId)  ) {
                parameter.setBillStatus(BillOperationStatus.VIEW);
                parameter.setStatus(OperationStatus.VIEW);
            }
            // A change bill is opened with the fixed update form id, whatever changeEntityMap
            // holds.
            if(batchBillDy[0].getBoolean("ischangebill")){
                // 变更单要切换单据类型
                parameter.setFormId("wtabm_batchvaupdate");
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object source = args.getSource();
        // Only form operations that carry an option reach the switch. Any other source returns
        // unchanged.
        if (!(source instanceof FormOperate)) return;

        FormOperate operate = (FormOperate)source;
        OperateOption option = operate.getOption();
        if(option == null){
            return;
        }
        String opKey = operate.getOperateKey();
        // Operation keys that are not listed fall through with no extra handling.
        switch (opKey){
            case "change" :
                // 变更操作的限制
                checkChangeRight(args);
                break;
            case "unsubmit" :
            case "submit":
                // 当前只考虑反提交和提交操作改变审批流单据标识
                handleOp(args, operate);
                break;
            case "viewflowchart" :
                // 根据选中单据是否变更单切换查看流程的单据标识
                viewFlowChart(args);
                break;
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // 超链接跳转流程图
        BillUnifyService.handleHyperLinkViewFlowChar(getView(), args);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 处理查询区的默认带出
        BillCommonService.getInstance().handleFilterContainerInit(args,getView());
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        // 对查询方案中的人员控制进行精细化，仅应用绑定的考勤人员
        String fieldName = args.getFieldName();
        // Both the entry-level and the header-level attendance file fields are limited to the
        // boids from getAttFileOpenBillListBoIdList. An empty list adds no filter, so the picker
        // is left unrestricted.
        if("entryentity.attfile.id".equals(fieldName) || "attfile.id".equals(fieldName)){
            List<Object> attFileBoIds = BillCommonService.getInstance().getAttFileOpenBillListBoIdList(getView());
            // 获取当前用户的有效考勤档案BOID，进行过滤设置
            if (WTCCollections.isNotEmpty(attFileBoIds)) {
                QFilter qFilter = new QFilter("boid",QCP.in, attFileBoIds);
                args.addCustomQFilter(qFilter);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        // 获取操作标识
        String opKey = evt.getOperateKey();
        // 非操作不执行

        if (evt.getOperationResult() == null || !evt.getOperationResult().isSuccess()) return;
        switch (opKey) {
            case "openchangehis":
                openChangeHis();
                break;
            case "change":
                ListSelectedRowCollection selectedRows = this.getSelectedRows();
                // Uses the first selected row. This relies on the single-bill check that
                // checkChangeRight performs before the operation.
                Long pk = (Long)selectedRows.get(0).getPrimaryKeyValue();
                // 获取选中行
                DynamicObject dy =
                        HRBaseServiceHelper.create(((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId()).queryOne(pk);
                BatchBillUnifyService.getInstance().openAddChangeBill(getView(), dy,((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId());
                break;
            default:
                break;
        }
    }
    /**
     * 变更操作做限制
     */
    protected void checkChangeRight(BeforeDoOperationEventArgs evt) {
        ListSelectedRowCollection selectedRows = this.getSelectedRows();

        // The primary keys are collected into a set, so several selected rows of the same bill
        // count as one. For example, two rows with the same key give a size of 1 and pass.
        Set<Object> collect = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toSet());

        // 不允许多个变更的情况,获取pkId
        if(!WTCCollections.isEmpty(collect) && collect.size() == 1) {
            Long pk = (Long)selectedRows.get(0).getPrimaryKeyValue();
            // 获取选中行
            DynamicObject dy = HRBaseServiceHelper.create(((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId()).queryOne(pk);
            int changeType = dy.getInt("changetype");

            // 1：非审核不允许发起变更
            if(!"C".equals(dy.getString("billstatus"))){
                this.getView().showTipNotification(WTCBaseKDString.checkBillPass());
                evt.setCancel(true);
                return;
            }

            // 2：校验是否是已经失效的单据
            if(dy.getBoolean("ischangebill") && changeType == 2){
                this.getView().showTipNotification(WTCBaseKDString.loseEfficacy());
                evt.setCancel(true);
                return;
            }
        }else{
            // 只能变更一条单据
            this.getView().showTipNotification(WTCBaseKDString.onlyChangeOne());
            evt.setCancel(true);
        }
    }

    /**
     * 对查看流程的做限制
     */
    private void viewFlowChart(BeforeDoOperationEventArgs args) {
        String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
        FormOperate operate = (FormOperate)args.getSource();
        ListSelectedRowCollection selectedRows = args.getListSelectedData();
        // Exactly one selected row is required, and the tip reports the count. For example,
        // selecting 3 rows shows "[3]" and cancels.
        if (selectedRows.size() != 1) { // 判断是否只选中了一行
            String message = String.format(Locale.ROOT, ResManager.loadKDString("请选择一行数据，您当前选择了[%1$s]行。",
                    "BatchBillTplList_1", "wtc-wtbs-formplugin"), selectedRows.size());
            getView().showTipNotification(message);
            args.setCancel(true);
            return;
        }

        // 执行打开流程图，根据选中行的单据变更标识进行跳转
        Object primaryKeyValue = selectedRows.get(0).getPrimaryKeyValue();
        DynamicObject dynamicObject = HRBaseServiceHelper.create(billFormId).queryOne(primaryKeyValue);
        // If the record is not found, the entity id is left unchanged.
        if(dynamicObject != null){
            //查找当前选中行单据是否是变更单
            boolean isChange = dynamicObject.getBoolean("ischangebill");
            // 获取对应变更单的formkey
            String updateFormId = changeEntityMap.get(billFormId);
            // A change bill is routed to the mapped update form and other bills keep the list's
            // form. If the chosen id is empty, the operation is left as it is.
            String formId = isChange ? updateFormId : billFormId;
            if(WTCStringUtils.isEmpty(formId)) {
                return;
            }

            // 修改页面标识
            operate.setEntityId(formId);
        }
    }

    /**
     * 对审批流的提交和反提交的调整 ，选中行的变更状态一样
     */
    private void handleOp(BeforeDoOperationEventArgs args, FormOperate formOperate) {
        String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
        String changeFormId = changeEntityMap.get(billFormId);

        String operateKey = formOperate.getOperateKey();

        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        // The selected rows are read in one query for ischangebill and billno, filtered by their
        // ids.
        List<Long> selectRowIds = listSelectedData.stream().map(item -> (Long) item.getPrimaryKeyValue()).collect(Collectors.toList());

        QFilter qFilter = new QFilter("id", QCP.in, selectRowIds);
        String properties = String.join(",", "ischangebill", "billno");
        DynamicObject[] queryRes = HRBaseServiceHelper.create(billFormId).query(properties, new QFilter[] {qFilter});

        // Grouping by the primitive flag gives at most two keys, true and false.
        Map<Boolean, List<DynamicObject>> groupedResult = Arrays.stream(queryRes).collect(Collectors.groupingBy(dynamicObject -> {

            return dynamicObject.getBoolean("ischangebill");
        }));

        // Two groups mean change and non-change bills are mixed. For example, rows A (change) and
        // B (not a change) give keys {true, false} and a size of 2, so the operation is cancelled
        // with the submit or unsubmit tip for this bill type.
        if (WTCCollections.isNotEmpty(groupedResult) && groupedResult.size() > 1) {

            MultiLangEnumBridge billNameMulti = entityNameMap.get(billFormId);
            String billTypeName = billNameMulti != null ? billNameMulti.loadKDString() : "";
            String errorTips;

            if (StringUtils.equals(operateKey, "submit")) {
                errorTips = WTCBaseKDString.submitTips(billTypeName);
            } else {
                errorTips = WTCBaseKDString.unSubmitTips(billTypeName);
            }
            this.getView().showTipNotification(errorTips);
            args.setCancel(true);
            return;
        }

        // 上面已限制选中行的变更标识一致，key最多只有一个值
        Set<Boolean> booleans = groupedResult.keySet();

        // The emptiness check on changeFormId runs only after the mixed-selection check, so lists
        // without a mapped update form still have mixed selections rejected.
        if (WTCStringUtils.isEmpty(changeFormId)) {
            return;
        }
        if (WTCCollections.isNotEmpty(booleans)) {
            // Only a selection made up entirely of change bills is retargeted to the update
            // entity. An empty selection gives no keys and changes nothing.
            if (booleans.contains(true)) {
                formOperate.setEntityId(changeFormId);
            }
        }
    }

    private void openChangeHis(){
        // Reads the selection from the "billlistap" control and uses its first row as the bill
        // whose history is shown.
        BillList billListAp = this.getView().getControl("billlistap");
        ListSelectedRowCollection selectedRows =billListAp.getSelectedRows();
        // 获取pkId
        Long focusRowId = (Long)selectedRows.get(0).getPrimaryKeyValue();
        String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
        // 获取选中行
        DynamicObject dy = HRBaseServiceHelper.create(billFormId).loadSingle(focusRowId);
        // Passes the loaded bill and the mapped update form id, which is null for unmapped lists,
        // to loadHisBill together with the flag true.
        BatchBillUnifyService.getInstance().loadHisBill(this.getView(),dy, changeEntityMap.get(billFormId),true);
    }
}
