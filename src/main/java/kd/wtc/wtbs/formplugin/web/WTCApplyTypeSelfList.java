/*
 * Drives a self-service bill list that shows only the current user's applications and prepares new
 * bills for that user. setFilter limits rows to the user's person id, to self applications, and to
 * applications made for others outside statuses A and G. When no user id resolves, it blocks every
 * row and shows a tip once per page. beforeShowBill fills a new bill with the user's latest
 * attendance file version, or cancels opening with a tip. beforeDoOperation marks each operation
 * as coming from the list, passes the user id on and hands a single-row flow chart view to the
 * shared service; afterDoOperation refreshes the list from the result.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.auth.WTCBizDataPermissionServiceImpl;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.business.util.attfilef7.AttFileF7Utils;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.third.collect.Lists;

public class WTCApplyTypeSelfList extends HRDataBaseList {

    /**
     * Page cache key whose presence means the onboarding tip was already shown on this page, so
     * repeated filter runs do not show it again.
     */
    private static final String UNKNOWN_ATTFILE_TIP_CACHE_KEY = "UNKONW_ATTFILE_TIP_CHACHE_KEY";

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        // 和单据首页的参数区分开来
        super.preOpenForm(args);
        // The value set here is later copied onto the bill parameter in beforeShowBill when a new
        // bill is opened from this list.
        args.getFormShowParameter().setCustomParam("billopenfrom", "0");
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Only the flow chart operation gets extra handling; every operation, including that one,
        // still gets the list flag below.
        if ("viewflowchart".equals(operateKey)) {
            handleViewFlowChart(args);
        }
        // 标识后台单据列表的操作为真
        OperateOption option = operate.getOption();
        // Without an option object there is nowhere to carry the flag or the user id, so both are
        // skipped.
        if (option != null) {
            option.setVariableValue("BILL_LIST_OP", "BILL_LIST_OP_TRUE");
            //传递用户ID
            BillUnifyService.setOptionUserId(this.getView(), option);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        BillUnifyService.refreshListData(this.getView(), operationResult);
    }

    private void handleViewFlowChart(BeforeDoOperationEventArgs args) {
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        List<Long> selectRowIds = listSelectedData.stream().map(item -> (Long) item.getPrimaryKeyValue()).collect(Collectors.toList());
        // With two or more rows selected the method returns and the operation runs unchanged; only
        // one selected row, or none, goes on to load bills.
        if (!CollectionUtils.isEmpty(selectRowIds) && selectRowIds.size() > 1) {
            return;
        }
        QFilter qFilter = new QFilter("id", "in", selectRowIds);
        ListView view = (ListView) this.getView();
        Object source = args.getSource();
        FormOperate operate = (FormOperate) source;
        String entityId = operate.getEntityId();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        DynamicObject[] billDys = serviceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
        // 查看流程操作，成功后会取消原有的事件
        Tuple<Boolean, OperationResult> tuple = BillUnifyService.opTargetBillForm(args, view, billDys);
        // A true key means the service took over the flow chart view; the original operation is
        // then cancelled either way, and only a failed result is shown.
        if (tuple.getKey()) {
            OperationResult operationResult = tuple.getValue();
            if (operationResult != null && !operationResult.isSuccess()) {
                // 失败时，展示出错信息
                view.showOperationResult(operationResult);
            }
            args.setCancel(true);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        //列表查询过滤默认事件，需要将默认管理员组织加上。否则界面上无数据
        List<String> orgFields = Lists.newArrayList("org", "org.id", "org.number", "org.name");
        // Fields are tried in order and only the first that exists as a filter column gets a
        // default; the base handling runs inside that branch and the loop then stops.
        for (String orgField : orgFields) {
            CommonFilterColumn orgFilterColumn = (CommonFilterColumn) args.getFilterColumn(orgField);
            if (orgFilterColumn != null) {
                IListView listView = (ListView) this.getView();
                String billFormId = listView.getBillFormId();
                // The query list form is mapped to its bill form so the permission lookup below
                // uses the bill's id.
                if ("wtpm_supsignselfquery".equals(billFormId)) {
                    billFormId = "wtpm_supsignself";
                }
                String appId = BillCommonService.getInstance().getAuthAppIdForFormPlugin(listView);
                // The default is the id, as text, of an organization the user holds permission on
                // for this bill form and app.
                long userHasPerOrgId = WTCBizDataPermissionServiceImpl.getInstance().getUserHasPerOrgId(billFormId, appId);
                orgFilterColumn.setDefaultValue(String.valueOf(userHasPerOrgId));
                super.filterContainerInit(args);
                break;
            }
        }
    }

    public void setFilter(SetFilterEvent e) {
        // 员工个人组织不能为空
        Long userId = BillUnifyService.getUserId(this.getView());
        // Both null and 0 count as no user; for example, a user id of 0 takes the else branch and
        // gets a filter on id -1 that expects no row.
        if (Objects.nonNull(userId) && userId != 0) {
            List<String> status = new ArrayList<>(4);
            status.add("A");
            status.add("G");
            // 人员id过滤
            QFilter qFilter = new QFilter("personid", "=", userId);
            // 我的申请单据 - 申请类型为本人申请过滤
            QFilter applytypeSelf = new QFilter("applytyperadio", "=", "0");
            // 我的申请单据 - 申请类型为他人申请过滤
            QFilter applytypeOther = new QFilter("applytyperadio", "=", BillApplyTypeEnum.OTHER.getCode()).and("billstatus", "not in", status);
            ListShowParameter formShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
            String billFormId = formShowParameter.getBillFormId();
            // Example: a row with applytyperadio 0 passes at any status, while a row made for
            // another person in status A is dropped.
            QFilter billFilter = applytypeSelf.or(applytypeOther);
            // 如果是假勤申请，需要对批量假勤单据添加特殊过滤
            if ("wtabm_vaapplyself".equals(billFormId)) {
                Tuple<QFilter, Boolean> batchBillFilter = BatchBillUnifyService.getInstance().addBatchVaShowFilter(
                        BatchBillUnifyService::batchVaIsShowInList, BatchBillUnifyService::batchVaShowBillStatus);
                // A true flag widens the list by OR-ing the batch filter into the application
                // filter; a false flag adds it as its own custom filter, so it narrows every row
                // instead.
                if (batchBillFilter != null) {
                    if (batchBillFilter.getValue()) {
                        billFilter = billFilter.or(batchBillFilter.getKey());
                    } else {
                        e.addCustomQFilter(batchBillFilter.getKey());
                    }
                }
            }
            // The person filter is added apart from the application filter, so the OR built above
            // cannot bypass the person id check.
            e.addCustomQFilter(qFilter);
            e.addCustomQFilter(billFilter);

            // 去除单元、部门级别的档案
            QFilter excludeDepartFileFilter = BillCommonService.getInstance().
                    getExcludeAttFileLevelFilter(this.getView(), userId, "attfile");
            e.addCustomQFilter(excludeDepartFileFilter);
        } else {
            // 员工个人组织为空，反馈提示，不允许查询单据
            QFilter qFilter = new QFilter("id", "=", -1);
            // The tip is shown only while the cache key is blank, and the key is stored right
            // after, so the tip appears once per page while the blocking filter is added on every
            // run.
            if (HRStringUtils.isBlank(this.getView().getPageCache().get(WTCApplyTypeSelfList.UNKNOWN_ATTFILE_TIP_CACHE_KEY))) {
                this.getView().showTipNotification(ResManager.loadKDString("您未完成入职，请先完成入职。", "WTCApplyTypeList_1", "wtc-wtbs-formplugin", new Object[0]));
                this.getView().getPageCache().put(WTCApplyTypeSelfList.UNKNOWN_ATTFILE_TIP_CACHE_KEY, WTCApplyTypeSelfList.UNKNOWN_ATTFILE_TIP_CACHE_KEY);
            }
            e.addCustomQFilter(qFilter);
        }
    }

    public void beforeShowBill(BeforeShowBillFormEvent e) {
        BillShowParameter parameter = e.getParameter();
        BillOperationStatus billStatus = parameter.getBillStatus();
        if (BillOperationStatus.ADDNEW.equals(billStatus)) {
            Long userId = BillUnifyService.getUserId(this.getView());
            if (Objects.nonNull(userId) && userId != 0) {
                // 新增操作，自动显示当前人员的考勤档案版本，默认显示当前组织的
                String appNumber = this.getView().getFormShowParameter().getAppId();
                String formId = parameter.getFormId();
                String propKey = "attfilebasef7";
                List<Long> top1IdList = BillUnifyService.getCurrUserAttFileTop1Ver(userId, appNumber, formId, propKey);
                if (!CollectionUtils.isEmpty(top1IdList)) {
                    // The last id in the returned list is taken as the attendance file version to
                    // preset; the whole list is passed on as well.
                    Long attFileId = top1IdList.get(top1IdList.size() - 1);
                    // 可能是弹层打开列表，需要设置打开详情的页面类型
                    parameter.setCustomParam("billopenfrom", this.getView().getFormShowParameter().getCustomParam("billopenfrom"));
                    showAddNewForm(parameter, "0", attFileId, userId, top1IdList);
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("您当前组织下未创建考勤档案，请先创建考勤档案。", "WTCApplyTypeSelfList_0", "wtc-wtbs-formplugin", new Object[0]));
                    // Cancelling stops the bill form from opening when the user has no attendance
                    // file in the current organization.
                    e.setCancel(true);
                }

            } else {
                this.getView().showTipNotification(ResManager.loadKDString("您未完成入职，请先完成入职。", "WTCApplyTypeList_1", "wtc-wtbs-formplugin", new Object[0]));
                e.setCancel(true);
            }
        } else {
            // 写入页面类型
            Object pkId = parameter.getPkId();
            // Bills without a primary key skip this step; for others the apply type is fixed to
            // self before the open-from id is worked out.
            if (pkId != null) {
                IListView view = (IListView) this.getView();
                parameter.setCustomParam("applytyperadio", "0");
                BillUnifyService.getBillListOpenFromId(view, parameter, 0);
            }
        }
        // 记录个人id
        parameter.setCustomParam("personid_cache", BillUnifyService.getUserId(this.getView()));
    }

    /**
     * 获取当前用户
     *
     * @return 返回当前用户id
     */
    @Deprecated
    public Long getUserId() {
        // The id is kept in the page cache as text, so later calls parse it instead of asking the
        // service again.
        String userIdStr = this.getView().getPageCache().get("userId");
        if (HRStringUtils.isNotEmpty(userIdStr)) {
            return Long.parseLong(userIdStr);
        }
        Long userId = BillUnifyService.getUserId(this.getView());
        // A null id is not cached, so every call made while the user is unknown goes back to the
        // service.
        if (userId != null) {
            this.getView().getPageCache().put("userId", userId.toString());
        }
        return userId;
    }

    /**
     * Fills the new-bill parameters from the chosen attendance file version and opens the bill in
     * a new main tab; param is the apply type code, and the only caller here passes 0.
     */
    private void showAddNewForm(BillShowParameter showParameter, String param, Long attfile, Long personId, List<Long> idList) {
        // 申请类型:0-本人申请；1-他人申请
        showParameter.setCustomParam("applytyperadio", param);
        // 考勤档案版本id
        showParameter.setCustomParam("attfilebasef7", attfile);
        // 人员id
        showParameter.setCustomParam("personid", personId);
        // 考勤档案id
        List<Long> boids = AttFileF7Utils.batchQueryAttFileBoidByVid(Collections.singletonList(attfile));
        // The version id is turned into its attendance file id through a batch lookup of one;
        // get(0) means the lookup must return at least one id, or it throws.
        showParameter.setCustomParam("attfile", boids.get(0));
        // 当前人员的考勤档案版本id列表
        showParameter.setCustomParam("idList", idList);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // After the base handling, the link click goes to the shared service that handles flow
        // chart viewing from hyperlinks.
        BillUnifyService.handleHyperLinkViewFlowChar(this.getView(), args);
    }
}
