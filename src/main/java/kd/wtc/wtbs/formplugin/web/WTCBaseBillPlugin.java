/*
 * Runs the shared client-side logic of an attendance bill form. Before the form opens it fills in
 * a missing app ID and flags that it did so, which later triggers a tip when data is bound. For a
 * new bill it picks a default attendance management org. After binding it checks whether the
 * archive has a newer version and, if so, asks the user to switch. Archive changes reset the bill
 * status, clear attachments and count changes. State is passed between events through the page
 * cache keys "newAttfile" and "attfilebasef7_changecount", the custom param "wtc_auto_add_app" and
 * the isChangeAttFileVersion field.
 */
package kd.wtc.wtbs.formplugin.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppCustomParam;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.business.util.attfilef7.AttFileF7Utils;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * <p> 单据基类：补全应用ID、设置默认考勤管理组织、档案版本变更提示及附件清理
 *
 */
public class WTCBaseBillPlugin extends WTCBaseBillControlPlugin {

    /**
     * Used only in afterCreateNewData, to log a failed lookup of a permitted org.
     */
    private static final Log LOG = LogFactory.getLog(WTCBaseBillPlugin.class);

    // 确认更新档案版本后置为true，此时不清空附件
    private boolean isChangeAttFileVersion = false;

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        FormShowParameter formShowParameter = event.getFormShowParameter();
        // Unified bill preprocessing runs only when the form is opened as a bill, not through a
        // plain FormShowParameter.
        if (formShowParameter instanceof BillShowParameter){
            BillUnifyService.preOpenForm((BillShowParameter)formShowParameter);
        }
        // 应用ID为空时，设置默认应用ID及checkRightAppId
        String authAppIdForFormPlugin = BillCommonService.getInstance().getAuthAppIdForFormPlugin(formShowParameter);
        // The auth app ID is always computed, but it is applied only when no app ID was passed in.
        // The "wtc_auto_add_app" flag set here is what beforeBindData reads to decide whether to
        // show the missing-app tip.
        if (WTCStringUtils.isEmpty(formShowParameter.getAppId())) {
            formShowParameter.setAppId(authAppIdForFormPlugin);    //设置应用ID
            formShowParameter.setCustomParam("checkRightAppId", authAppIdForFormPlugin);
            formShowParameter.setCustomParam("wtc_auto_add_app", true);
        }
    }
    @Override
    public void afterCreateNewData(EventObject evt){
        super.afterCreateNewData(evt);
        if(HRStringUtils.equals("api",RequestContext.get().getClient())){// webapi 调用时不设置默认考勤管理组织
            return;
        }
        // Boolean.TRUE.equals treats a missing or non-Boolean context variable as false, so only
        // an explicit true skips the default org.
        if(Boolean.TRUE.equals(this.getModel().getContextVariable("MODEL_INIT_BY_WEBAPI"))) {
            return;
        }

        // 设置默认考勤管理组织
        Object org = this.getModel().getValue("org");
        // An org that is already present, for example one copied or passed in, is kept untouched.
        if(org == null) {
            // 优先取传入的组织id，否则取用户有权限的组织id
            long orgId = 0L;
            // The value must be a numeric string: Long.parseLong throws on anything else, and that
            // exception is not caught here.
            String select_org_id = (String) getView().getFormShowParameter().getCustomParam("SELECT_ORG_ID");
            if (HRStringUtils.isNotEmpty(select_org_id)) {
                orgId = Long.parseLong(select_org_id);
            } else {
                String appId = BillCommonService.getInstance().getAuthAppIdForFormPlugin(getView().getFormShowParameter());
                if(WTCStringUtils.isNotEmpty(appId)){
                    // A lookup failure is only logged, so orgId stays 0L and the form still opens.
                    try {
                        orgId = HRAuthService.getInstance().getUserHasPerOrgId(getView().getFormShowParameter().getFormId(), appId);
                    } catch (Exception ex) {
                        LOG.warn("默认选中OrgId时发生异常，不赋值考勤管理组织", ex);
                    }
                }
            }
            // Writes whatever orgId ended at: the passed-in ID, the permitted org, or 0L when
            // neither source produced one.
            this.getModel().setValue("org", orgId);
        }
    }

    /**
     * Reads the "kd_wtc_wtbs_autotip" custom parameter of the app "wtp" from the parameter cache.
     * It returns false only when the value equals "true" fails, that is, for any other stored
     * string such as "false". A null map, a missing key or any exception all fall back to true, so
     * the tip is shown by default.
     */
    private boolean isAutoTip() {
        try {
            AppCustomParam param = new AppCustomParam();
            param.setAppId(AppMetadataCache.getAppInfo("wtp").getId());
            param.setSearchKeySet(Sets.newHashSet("kd_wtc_wtbs_autotip"));
            Map<String, String> paramMap = SystemParamServiceHelper.loadAppCustomParameterFromCache(param);
            if (paramMap != null && paramMap.get("kd_wtc_wtbs_autotip") != null) {
                String dutyDateBatch = paramMap.get("kd_wtc_wtbs_autotip");
                return HRStringUtils.equals("true", dutyDateBatch);
            } else {
                return true;
            }
        } catch (Exception exception) {
            return true;
        }
    }

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Boolean autoAdd = (Boolean)formShowParameter.getCustomParam("wtc_auto_add_app");
        String checkRightAppId = formShowParameter.getCheckRightAppId();
        // The tip appears only when preOpenForm filled the app ID itself and the autotip parameter
        // does not turn it off.
        if(Boolean.TRUE.equals(autoAdd) && isAutoTip()) {
            String appName = ResManager.loadKDString("日常考勤", "WTCBaseBillPlugin_02", "wtc-wtbs-formplugin");
            HRBaseServiceHelper helper =new HRBaseServiceHelper("bos_devportal_bizapp");
            // Looks up the app's display name by the number returned from getCheckRightAppId. If
            // no record matches, the localized default name from the line above is kept.
            DynamicObject appObject = helper.queryOriginalOne("name",new QFilter[] {new QFilter("number", "=", checkRightAppId)});
            if(appObject != null) {
                appName = appObject.getString("name");
            }
            this.getView().showTipNotification(ResManager.loadKDString("打开单据缺少应用ID，已默认设置%1$s的权限，请联系管理员处理。", "WTCBaseBillPlugin_01", "wtc-wtbs-formplugin",
                new Object[]{appName}));
        }
        // Person info is refreshed on every bind, whether or not the tip was shown.
        this.setPersonInfo();
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String parentFormId = formShowParameter.getParentFormId();
        BillUnifyService.customBillButton(this.getView());
        // A parent form ID containing "wf_approval" means the bill is shown inside an approval
        // page, and there the "auditpage" control is hidden.
        if(null!=parentFormId&&parentFormId.contains("wf_approval")){
            this.getView().setVisible(Boolean.FALSE, new String[]{"auditpage"});
        }

        // Runs after the unified buttons are set, so a confirm dialog may open as the last step of
        // binding.
        this.updateAttfileId();
    }

    /**
     * 判断档案最新版本是否变更
     * 变更则提示用户更新
     */
    private void updateAttfileId() {

        // Reads the non-loaded-safe entity here, while the next reads use getDataEntity(true).
        String billStatus = this.getModel().getDataEntity().getString("billstatus");
        BillShowParameter formShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
        BillOperationStatus viewStatus = formShowParameter.getBillStatus();
        // 单据状态为A或G，并且打开状态不是新增时
        List<String> billStatusNeeds = Lists.newArrayList("A", "G");
        // Only saved bills in status A or G are checked; a freshly added bill is skipped because
        // its archive was just chosen.
        if (billStatusNeeds.contains(billStatus) && !viewStatus.equals(BillOperationStatus.ADDNEW)) {
            // attfile holds the archive business object ID, while attfilebasef7 holds the specific
            // version ID the bill points to.
            Long attfileBo = this.getModel().getDataEntity(true).getLong("attfile.id");
            Long attfileId = this.getModel().getDataEntity(true).getLong("attfilebasef7.id");
            BillCommonService service = new BillCommonService();
            UnifyBillApplyAttr unifyBillApplyAttr = new UnifyBillApplyAttr();
            unifyBillApplyAttr.setAttFileF7AuthEntity(getView().getEntityId());
            unifyBillApplyAttr.setAttFileF7AuthAppId(BillCommonService.getInstance().getAuthAppIdForFormPlugin(getView()));
            unifyBillApplyAttr.setAttFileAuthField("attfilebasef7");
            // Fetches the latest permitted version for the business object, using this entity, the
            // auth app and the "attfilebasef7" field for the permission check. Null means nothing
            // is visible, and then no prompt is shown.
            DynamicObject attFileVersion = service.getAttFileBoTop1(attfileBo, unifyBillApplyAttr);
            if (attFileVersion == null) {
                return;
            }
            Long newAttfile = attFileVersion.getLong("id");
            // Example: the bill points to version 201 but the top version is 205; 205 differs from
            // 201, so 205 is cached and the user is prompted.
            if (!newAttfile.equals(attfileId)) {
                getView().getPageCache().put("newAttfile", newAttfile.toString());
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("confirmUpdate", this);
                String message = ResManager.loadKDString("最新档案版本已发生变更，请确认变更。", "WTCBaseBillPlugin_13", "wtc-wtbs-formplugin");
                // Only an OK button is offered, so the dialog's callback always carries the
                // "confirmUpdate" ID.
                getView().showConfirm(message,  MessageBoxOptions.OK, confirmCallBackListener);
            }
        }
    }

    /**
     * Expects "newAttfile" in the page cache, which is written in updateAttfileId before the
     * dialog is shown. Long.parseLong runs before the callback ID is checked, so a missing entry
     * throws here.
     */
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent){
        String newAttfileStr = getView().getPageCache().get("newAttfile");
        Long newAttfile = Long.parseLong(newAttfileStr);
        // 确认后更新为最新档案版本
        if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "confirmUpdate")) {
            // The flag wraps the setValue call so that the attachment clearing in propertyChanged
            // is skipped for a version switch the user confirmed. It is reset right after, so
            // later manual archive changes still clear attachments.
            isChangeAttFileVersion = true;
            this.getModel().setValue("attfilebasef7", newAttfile);
            isChangeAttFileVersion = false;
        }
    }

    private void setPersonInfo() {
        BillUnifyService.setPersonInfo(this.getView());
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);

        // When applytyperadio is false, the org and archive version are unmarked as business
        // changes. The apply date and bill status are unmarked in every case, so the values this
        // plugin fills in itself do not count as edits at close.
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        boolean applyTypeRadio = dataEntity.getBoolean("applytyperadio");
        if (!applyTypeRadio) {
            DataEntityState dataEntityState = dataEntity.getDataEntityState();
            IDataEntityType dataEntityType = dataEntity.getDataEntityType();
            DataEntityPropertyCollection properties = dataEntityType.getProperties();
            IDataEntityProperty orgProperty = (IDataEntityProperty)properties.get("org_id");
            if (orgProperty != null) {
                // setBizChanged works by the property's ordinal, so a property absent from this
                // bill type is simply skipped.
                dataEntityState.setBizChanged(orgProperty.getOrdinal(), false);
            }

            IDataEntityProperty attFileF7 = (IDataEntityProperty)properties.get("attfilebasef7_id");
            if (attFileF7 != null) {
                dataEntityState.setBizChanged(attFileF7.getOrdinal(), false);
            }

        }

        IDataEntityType dataEntityType = dataEntity.getDataEntityType();
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        IDataEntityProperty applyDateProperty = (IDataEntityProperty)properties.get("applydate");
        if (applyDateProperty != null) {
            dataEntityState.setBizChanged(applyDateProperty.getOrdinal(), false);
        }

        IDataEntityProperty billStatusEntityProperty = (IDataEntityProperty)properties.get("billstatus");
        if (billStatusEntityProperty != null) {
            dataEntityState.setBizChanged(billStatusEntityProperty.getOrdinal(), false);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        // 档案变更时，单据状态重置为A并刷新摘要
        if (HRStringUtils.equals(propertyName, "attfile")) {
            String billStatus = this.getModel().getDataEntity(true).getString("billstatus");
            // The status is set only when it differs from A, which avoids a redundant update and
            // summary refresh.
            if (!HRStringUtils.equals("A", billStatus)) {
                this.getModel().setValue("billstatus", "A");
                this.getView().updateView("billstatus");
                super.setSummary();
            }
        }
        if (HRStringUtils.equals(propertyName, "attfilebasef7")) {
            // When the version is cleared, the value is null: attfile and person info are left as
            // they are, but attachments are still cleared and the count still grows.
            DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("attfilebasef7");
            if (dynamicObject != null) {
                Long attFileVid = (Long)dynamicObject.getPkValue();
                // 批量查询boid
                List<Long> boids = AttFileF7Utils.batchQueryAttFileBoidByVid(Collections.singletonList(attFileVid));
                this.getModel().setValue("attfile", boids.get(0));
                this.setPersonInfo();
            }

            // 清空 附件上传控件
            AttachmentPanel attachmentPanel = this.getView().getControl("attachmentpanel");
            // Attachments are dropped on every manual archive change because they belonged to the
            // previous person. The exception is a version switch made from confirmCallBack.
            if (attachmentPanel != null && !isChangeAttFileVersion) {
                List<Map<String, Object>> attachmentDataList = attachmentPanel.getAttachmentData();
                for (Map<String, Object> attachmentData : attachmentDataList) {
                    attachmentPanel.remove(attachmentData);
                }
            }

            // 记录档案变更次数
            String attFileChangeCount = this.getPageCache().get("attfilebasef7_changecount");
            // Counts every attfilebasef7 change in the page cache: an empty entry gives 1, and a
            // stored "2" becomes 3.
            int changeCount = 1;
            if (HRStringUtils.isNotEmpty(attFileChangeCount)) {
                changeCount = Integer.parseInt(attFileChangeCount) + 1;
            }
            this.getPageCache().put("attfilebasef7_changecount", String.valueOf(changeCount));
        }
    }

    /**
     * Registers the two person labels and the "more" label for click, and the toolbar "tbmain" for
     * item clicks handled in beforeItemClick.
     */
    public void registerListener(EventObject event) {
        super.addClickListeners("lab_selectperson");
        super.addClickListeners("lab_changeperson");
        super.addClickListeners("more");
        this.addItemClickListeners("tbmain");
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String billOpenForm = (String)formShowParameter.getCustomParam("billopenfrom");
        String appId = formShowParameter.getAppId();
        // The extra permission check applies only to bills opened with billopenfrom "1" under the
        // app "wtam".
        if ("1".equals(billOpenForm)) {
            if ("wtam".equals(appId)) {
                String operationKey = evt.getOperationKey();
                String entityId = this.getView().getEntityId();
                // The tuple's key tells whether the operation is allowed and its value holds the
                // message. A false key shows that message and cancels the toolbar click.
                Tuple<Boolean, String> tuple = BillUnifyService.checkBillRight(entityId, operationKey, this.getView());
                if (!tuple.getKey()) {
                    this.getView().showErrorNotification(tuple.getValue());
                    evt.setCancel(true);
                }
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        Control ctrl = (Control)evt.getSource();
        String key = ctrl.getKey();
        switch(key){
            case "lab_selectperson":
            case "lab_changeperson":
                // Both person labels open the picker of the "attfilebasef7" field by simulating a
                // click on it.
                BasedataEdit personAddEdit = this.getView().getControl("attfilebasef7");
                personAddEdit.click();
                break;
            case "more":
                this.showForm();
                break;
            default:
                break;
        }
    }

    private void showForm() {
        FormShowParameter formShowParameter = new FormShowParameter();
        // The floating style and right-center direction are set first, but the show type is
        // replaced by Modal before the form is shown.
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Floating);
        openStyle.setFloatingDirection(FloatingDirection.RightCenter);

        formShowParameter.setFormId("wtp_leaderlist");


        List<JSONObject> infoList = new ArrayList<>();
        String depStr = this.getView().getPageCache().get("showdepInfo");
        String superStr = this.getView().getPageCache().get("showSuperInfo");
        String caption = ResManager.loadKDString("更多信息", "BillUnifyService_2", "wtc-wtbs-formplugin");
        // When both superior and department info are cached, both are passed, superior first,
        // under the generic "more info" caption. When only one is cached, the caption names that
        // one. When neither is cached, an empty list is sent with the generic caption.
        if (!HRStringUtils.isEmpty(depStr) && !HRStringUtils.isEmpty(superStr)) {
            infoList.add(JSON.parseObject(superStr));
            infoList.add(JSON.parseObject(depStr));
        } else {
            if (!HRStringUtils.isEmpty(superStr)) {
                caption = ResManager.loadKDString("直接上级", "BillUnifyService_0", "wtc-wtbs-business");
                infoList.add(JSON.parseObject(superStr));
            } else {
                if (!HRStringUtils.isEmpty(depStr)) {
                    caption = ResManager.loadKDString("部门负责人", "BillUnifyService_1", "wtc-wtbs-business");
                    infoList.add(JSON.parseObject(depStr));
                }
            }
        }

        formShowParameter.setCaption(caption);
        // The child form receives the entries as a JSON array string under "allInfo".
        formShowParameter.setCustomParam("allInfo", JSON.toJSONString(infoList));
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formShowParameter);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        OperateOption option = operate.getOption();
        // With no option object, neither the user ID nor checkRightAppId is added to the
        // operation.
        if (option != null){
            BillUnifyService.setOptionUserId(this.getView(), operate.getOption());
            // Passes the same auth app ID used when opening the form, so the server-side operation
            // checks rights against that app.
            option.setVariableValue("checkRightAppId", BillCommonService.getInstance().getAuthAppIdForFormPlugin(getView()));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // The form status is refreshed only after a successful operation; a null or failed result
        // leaves the view as it was.
        if (operationResult != null && operationResult.isSuccess()){
            BillUnifyService.setBillFormStatus(this.getView());
        }
    }

}
