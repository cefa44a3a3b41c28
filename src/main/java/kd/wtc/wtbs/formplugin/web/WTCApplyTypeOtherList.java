/*
 * Backs the list of attendance applications made for others. Forms opened from it are tagged with
 * billopenfrom "1". List rows are narrowed by an attendance-file level filter and, for the
 * wtabm_vaapply bill form, by a batch filter. Operations get marked as list operations with the
 * user id written into their options, and the list is refreshed afterwards. Opening a bill fills
 * custom params that the edit plugins read, and filter-panel F7s on attfile.id are limited to the
 * file ids BillCommonService returns.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.ArrayList;
import java.util.List;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public class WTCApplyTypeOtherList extends HRDataBaseList {

    /**
     * 查询需要查询的指定动态属性
     */
    private static final String QUERYPROP = WTCStringUtils.joinOnComma("applytyperadio","ischange");

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        // beforeShowBill copies this value into the params of new bills.
        args.getFormShowParameter().setCustomParam("billopenfrom", "1");
    }

    /**
     * Filters are collected first and then appended to the event's custom filters; a null level
     * filter is skipped.
     */
    public void setFilter(SetFilterEvent evt) {
        Long userId = BillUnifyService.getUserId(getView());
        QFilter excludeDepartFileFilter = BillCommonService.getInstance().getExcludeAttFileLevelFilter(getView(), userId, "attfile");
        List<QFilter> qFilterList = new ArrayList<>(4);
        if(excludeDepartFileFilter != null){
            qFilterList.add(excludeDepartFileFilter);
        }
        ListShowParameter formShowParameter = (ListShowParameter) getView().getFormShowParameter();
        String billFormId = formShowParameter.getBillFormId();
        // The batch filter applies only when this list shows wtabm_vaapply bills.
        if ("wtabm_vaapply".equals(billFormId)){
            Tuple<QFilter, Boolean> qFilter = BatchBillUnifyService.getInstance().addBatchVaShowFilter(BatchBillUnifyService::batchVaIsShowInList,
                    BatchBillUnifyService::batchVaShowBillStatus);
            if (qFilter != null){
                // When the tuple's flag is true, rows whose applytyperadio is the SELF or OTHER
                // code are kept, OR-ed with the batch filter. When it is false, only the batch
                // filter applies, so a SELF application that doesn't match it is hidden.
                if (qFilter.getValue()){
                    // 申请类型为代本人，代他人
                    QFilter batchBillFilter = new QFilter("applytyperadio", "in", Lists.newArrayList(BillApplyTypeEnum.SELF.getCode(), BillApplyTypeEnum.OTHER.getCode()));
                    qFilterList.add(batchBillFilter.or(qFilter.getKey()));
                }else {
                    qFilterList.add(qFilter.getKey());
                }
            }
        }
        evt.getCustomQFilters().addAll(qFilterList);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The cast assumes the operation source is a FormOperate.
        FormOperate operate = (FormOperate)args.getSource();
        OperateOption option = operate.getOption();
        if (option != null) {
            // A null option skips both the list-operation mark and the user id.
            option.setVariableValue("BILL_LIST_OP", "BILL_LIST_OP_TRUE");
            BillUnifyService.setOptionUserId(getView(),option);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // The operation result is passed as is and may be null.
        BillUnifyService.refreshListData(getView(),operationResult);
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        BillShowParameter parameter = e.getParameter();

        BillOperationStatus billStatus = parameter.getBillStatus();
        // New bills get applytyperadio "1", personid set to the current user, and a null file and
        // idList.
        if (BillOperationStatus.ADDNEW.equals(billStatus)) {
            Long attperson = BillUnifyService.getUserId(getView());
            // billopenfrom is read from this list's own params, where preOpenForm set it to "1".
            parameter.setCustomParam("billopenfrom", getView().getFormShowParameter().getCustomParam("billopenfrom"));
            showAddNewForm(parameter, "1", null, attperson, null);
        } else {
            Object pkId = parameter.getPkId();
            // Only bills with a primary key get the open-from handling; personid_cache is set
            // either way.
            if (pkId != null) {
                IListView view = (IListView)getView();
                BillUnifyService.getBillListOpenFromId(view,parameter,1);
            }
            parameter.setCustomParam("personid_cache", BillUnifyService.getUserId(getView()));
        }
    }

    /**
     * Unlike WTCApplyTypeList's method, this one shows no form itself; it only fills the parameter
     * that the event will open, and it writes attfilebasef7 instead of attfile.
     */
    private void showAddNewForm(BillShowParameter showParameter, String param, Long attfile, Long personId, List<Long> idList) {
        showParameter.setCustomParam("applytyperadio", param);
        showParameter.setCustomParam("attfilebasef7", attfile);
        showParameter.setCustomParam("personid", personId);
        showParameter.setCustomParam("idList", idList);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        BillCommonService.getInstance().handleFilterContainerInit(args, getView());
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName =args.getFieldName();
        // 考勤档案
        if ("attfile.id".equals(fieldName)) {
            List<Object> attFileBoIds = BillCommonService.getInstance().getAttFileOpenBillListBoIdList(getView());
            // An empty or null id list adds no filter, so the F7 stays unrestricted.
            if (WTCCollections.isNotEmpty(attFileBoIds)) {
                QFilter qFilter = new QFilter("boid", "in", attFileBoIds);
                args.addCustomQFilter(qFilter);
            }
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Flow-chart hyperlinks are handed to BillUnifyService after the base class's handling.
        super.billListHyperLinkClick(args);
        // 查看流程图
        BillUnifyService.handleHyperLinkViewFlowChar(getView(),args);
    }
}
