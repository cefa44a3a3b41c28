/*
 * Handles the two new-application operations of an attendance application list. After a successful
 * newowner, it opens a new bill for the logged-in user, provided that user has attendance files.
 * After newother, it opens a bill with no person preset. In both cases the bill opens in a new
 * main tab, carrying custom params that WTCApplyTypeEdit.afterCreateNewData reads back.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.List;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.bill.BillUnifyService;

/**
 * 类说明：考勤类统一申请单入口单据的业务处理
 */
@Deprecated
public class WTCApplyTypeList extends HRDataBaseList {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A missing operation result counts as failure, so neither branch below runs.
        boolean success = false;
        if (operationResult != null) {
            success = operationResult.isSuccess();
        }
        if (success && "newowner".equals(operateKey)) {
            Long userId = BillUnifyService.getUserId(getView());
            if (Objects.nonNull(userId)) {
                // 存在考勤人员档案才可新增申请
                List<Long> idList = BillUnifyService.getAttFileBoIdByAttPersonId(userId);
                if (!CollectionUtils.isEmpty(idList)) {
                    // The first file id becomes the default file, and the whole list is passed so
                    // the edit form can show the change-person link when there is more than one.
                    Long attfileBo = idList.get(0);
                    showAddNewForm("0", attfileBo, userId, idList);
                } else {
                    getView().showTipNotification(
                            ResManager.loadKDString("您未创建考勤档案，请先创建考勤档案。", "WTCApplyTypeList_0", "wtc-wtbs-formplugin", new Object[0]));
                }
            } else {
                // 当前登录用户无对应考勤人员
                getView().showTipNotification(ResManager.loadKDString("您未完成入职，请先完成入职。", "WTCApplyTypeList_1", "wtc-wtbs-formplugin", new Object[0]));
            }
        }
        if (success && "newother".equals(operateKey)) {
            // Type "1" is passed with null file, person and idList, so the opened form receives
            // personid null.
            showAddNewForm("1", null, null, null);
        }
    }

    private void showAddNewForm(String param, Long attfileBo, Long personId, List<Long> idList) {
        BillShowParameter showParameter = new BillShowParameter();
        // A form id cached under billentityformid wins; an empty or missing one falls back to the
        // list view's bill form id.
        String billEntityFormId = getPageCache().get("billentityformid");
        if (HRStringUtils.isEmpty(billEntityFormId)){
            billEntityFormId = ((ListView)getView()).getBillFormId();
        }
        showParameter.setFormId(billEntityFormId);
        // Both the bill status and the operation status are set to add-new.
        showParameter.setBillStatus(BillOperationStatus.ADDNEW);
        showParameter.setCustomParam("applytyperadio", param);
        showParameter.setCustomParam("attfile", attfileBo);
        showParameter.setCustomParam("personid", personId);
        showParameter.setCustomParam("idList", idList);
        showParameter.setStatus(OperationStatus.ADDNEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        getView().showForm(showParameter);
    }

}
