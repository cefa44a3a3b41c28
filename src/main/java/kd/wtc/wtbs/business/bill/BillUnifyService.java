/*
 * Static helpers that unified attendance bill forms and lists call from their plugin events:
 * opening and status handling, toolbar visibility, person and attendance-file fill-in, permission
 * checks, edit locks and redirecting list operations to the bill. Editability is decided in
 * isEditable alone, so opening, form status and toolbar buttons agree on which bill statuses may
 * be changed. File versions come from BillCommonService.queryAttFileTopVersions, whose ordering by
 * start date lets the last element stand for the newest file. The lock taken in isMutex is
 * remembered in the page cache and released only by handleBeforeClose, so both must run on the
 * same view.
 */
package kd.wtc.wtbs.business.bill;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.mutex.DataMutex;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.Tuple;

/**
 * 考勤单据统一服务
 */
public class BillUnifyService {

    /** 自助列表实体与其数据所在的单据表单 */
    private static final Map<String, String> SELF_LIST_BILL_FORMS = Map.of("wtabm_vaapplyself", "wtabm_vaapply");
    /**
     * Shared by isMutex and handleBeforeClose; the lock is released under the same operation key
     * it was acquired with, and the page cache holds the locked pk.
     */
    private static final String MUTEX_OP = "modify";
    private static final String MUTEX_CACHE_KEY = "wtc_bill_mutex_pk";

    /**
     * 当前登录用户对应的考勤人员ID，无考勤人员时为null
     */
    public static Long getUserId(IFormView view) {
        // Maps the login user to an attendance person through the person's user field; a user with
        // no such person gets null.
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId());
        DynamicObject person = new HRBaseServiceHelper("wtp_attendperson").queryOne("id", filter.toArray());
        return person == null ? null : person.getLong("id");
    }

    /**
     * 单据状态为空（未提交过）、A或G时可编辑
     */
    private static boolean isEditable(String billStatus) {
        // An empty status covers a bill that was never submitted. Example: "A" or "G" is editable,
        // while "B" or "C" is not.
        return HRStringUtils.isEmpty(billStatus) || "A".equals(billStatus) || "G".equals(billStatus);
    }

    /**
     * 打开已有单据：不可编辑状态的单据以查看状态打开
     */
    public static void preOpenForm(BillShowParameter parameter) {
        // A new bill has no pk, so nothing is looked up and it opens as requested.
        if (parameter.getPkId() == null) {
            return;
        }
        DynamicObject bill = new HRBaseServiceHelper(parameter.getFormId()).queryOriginalOne("billstatus", parameter.getPkId());
        // A missing bill leaves the parameter unchanged; only a stored non-editable status forces
        // both the bill status and the form status to view.
        if (bill != null && !isEditable(bill.getString("billstatus"))) {
            parameter.setBillStatus(BillOperationStatus.VIEW);
            parameter.setStatus(OperationStatus.VIEW);
        }
    }

    /**
     * 显示单据考勤档案版本的人员信息，缓存直接上级（showSuperInfo）与部门负责人（showdepInfo）
     */
    public static void setPersonInfo(IFormView view) {
        // With no file version every label is cleared, and the prompt to select a person is shown
        // only in that case.
        DynamicObject version = view.getModel().getDataEntity().getDynamicObject("attfilebasef7");
        DynamicObject person = version == null ? null : version.getDynamicObject("attperson");
        DynamicObject dept = version == null ? null : version.getDynamicObject("adminorg");
        view.setVisible(version == null, "lab_selectperson");
        setLabel(view, "lab_name", person, "name");
        setLabel(view, "lab_number", person, "number");
        setLabel(view, "lab_dept", dept, "name");
        IPageCache pageCache = view.getPageCache();
        // Leaders are cached as JSON under these keys; a missing leader removes its key so data
        // from an earlier person is not left behind.
        cacheLeader(pageCache, "showSuperInfo", person == null ? null : person.getDynamicObject("superior"));
        cacheLeader(pageCache, "showdepInfo", dept == null ? null : dept.getDynamicObject("manager"));
        // The more link shows when at least one leader is cached.
        view.setVisible(pageCache.get("showSuperInfo") != null || pageCache.get("showdepInfo") != null, "more");
    }

    private static void setLabel(IFormView view, String key, DynamicObject row, String prop) {
        Label label = view.getControl(key);
        // Forms without the label are skipped, and a null property value shows as an empty string.
        if (label != null) {
            label.setText(row == null ? "" : HRStringUtils.defaultString(row.getString(prop)));
        }
    }

    private static void cacheLeader(IPageCache pageCache, String key, DynamicObject leader) {
        if (leader == null) {
            pageCache.remove(key);
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", leader.getPkValue());
        info.put("name", leader.getString("name"));
        info.put("number", leader.getString("number"));
        pageCache.put(key, JSON.toJSONString(info));
    }

    /**
     * 工具栏按钮随单据状态显示：可编辑时保存、提交、删除，已提交时撤销
     */
    public static void customBillButton(IFormView view) {
        String billStatus = view.getModel().getDataEntity().getString("billstatus");
        view.setVisible(isEditable(billStatus), "bar_save", "bar_submit", "bar_del");
        // Unsubmit shows only for submitted status B; any other non-editable status, such as C,
        // hides all four buttons.
        view.setVisible("B".equals(billStatus), "bar_unsubmit");
    }

    /**
     * 当前用户在单据的权限应用下是否有该操作的权限，无权时带提示
     */
    public static Tuple<Boolean, String> checkBillRight(String entityId, String operationKey, IFormView view) {
        String appId = BillCommonService.getInstance().getAuthAppIdForFormPlugin(view);
        // Permission is checked in the app resolved for the view, a call that may also set the
        // view's checkRightAppId.
        if (PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, entityId, operationKey)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        // The message names the entity's display name and the raw operation key.
        return new Tuple<>(Boolean.FALSE, ResManager.loadKDString("您没有“%1$s”的“%2$s”权限。", "BillUnifyService_3",
                "wtc-wtbs-business", WtbsBusinessUtils.getMainEntityDisplayName(entityId), operationKey));
    }

    /**
     * 操作参数带上当前用户的考勤人员ID
     */
    public static void setOptionUserId(IFormView view, OperateOption option) {
        Long userId = getUserId(view);
        // The variable is set only when the user maps to a person, so operations reading it must
        // handle its absence.
        if (userId != null) {
            option.setVariableValue("userId", String.valueOf(userId));
        }
    }

    /**
     * 已保存单据的界面状态随单据状态：可编辑为编辑，否则为查看
     */
    public static void setBillFormStatus(IFormView view) {
        DynamicObject bill = view.getModel().getDataEntity();
        // Id 0 marks an unsaved bill, whose status stays as the form was opened.
        if (bill.getLong("id") == 0L) {
            return;
        }
        OperationStatus status = isEditable(bill.getString("billstatus")) ? OperationStatus.EDIT : OperationStatus.VIEW;
        // setStatus is called only when the status actually changes.
        if (status != view.getFormShowParameter().getStatus()) {
            view.setStatus(status);
        }
    }

    public static void initAttFileTopVersion(IFormView view, Long attPerson, String appNumber, String formId, String propKey) {
        // Shows the change-person link by default.
        initAttFileTopVersion(view, attPerson, appNumber, formId, propKey, true);
    }

    /**
     * 单据带入人员及其权限内最新的考勤档案版本；showChangePerson时多于一个档案才显示切换人员
     */
    public static void initAttFileTopVersion(IFormView view, Long attPerson, String appNumber, String formId, String propKey,
                                             boolean showChangePerson) {
        setAttFile(view, attPerson, propKey, showChangePerson, queryTopVersions(attPerson, appNumber, formId, null));
    }

    public static void initAttFileByDate(IFormView view, Long attPerson, String appNumber, String formId, String propKey, Date date) {
        initAttFileByDate(view, attPerson, appNumber, formId, propKey, date, true);
    }

    /**
     * 同initAttFileTopVersion，取date当日有效的档案版本
     */
    public static void initAttFileByDate(IFormView view, Long attPerson, String appNumber, String formId, String propKey, Date date,
                                         boolean showChangePerson) {
        // Only versions effective on date count, so a person whose files all ended before date
        // gets none and the file fields keep their values.
        setAttFile(view, attPerson, propKey, showChangePerson, queryTopVersions(attPerson, appNumber, formId, date));
    }

    private static void setAttFile(IFormView view, Long attPerson, String propKey, boolean showChangePerson, List<DynamicObject> versions) {
        IDataModel model = view.getModel();
        // personid is set even when no permitted version exists.
        model.setValue("personid", attPerson);
        if (!versions.isEmpty()) {
            // The last element is the file whose latest version started most recently. Example:
            // versions of file 9 then file 7 put file 7's version id into propKey and boid 7 into
            // attfile.
            DynamicObject latest = versions.get(versions.size() - 1);
            model.setValue(propKey, latest.getLong("id"));
            model.setValue("attfile", latest.getLong("boid"));
        }
        if (showChangePerson) {
            // Example: two permitted files show the change-person link, while one or none hides
            // it.
            view.setVisible(versions.size() > 1, "lab_changeperson");
        }
    }

    private static List<DynamicObject> queryTopVersions(Long attPerson, String appNumber, String formId, Date date) {
        // appNumber and formId form the apply attribute, so the org filter uses the orgs permitted
        // for that app and form.
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr(appNumber, formId);
        return BillCommonService.getInstance().queryAttFileTopVersions(new QFilter("attperson", "=", attPerson), attr, date);
    }

    /**
     * 人员的全部考勤档案boid（不控权）
     */
    public static List<Long> getAttFileBoIdByAttPersonId(Long attPerson) {
        // No attr is passed, so the org filter is skipped and files in every organization are
        // included.
        List<DynamicObject> versions = BillCommonService.getInstance().queryAttFileTopVersions(new QFilter("attperson", "=", attPerson), null, null);
        return versions.stream().map(version -> version.getLong("boid")).collect(Collectors.toList());
    }

    /**
     * 人员在表单权限内的考勤档案boid
     */
    public static List<Long> getAttFileBoIdByAttPersonId(Long attPerson, String appNumber, String formId, String propKey) {
        // Same permitted query as the file fill-in, reduced to boids in the same start-date order.
        return queryTopVersions(attPerson, appNumber, formId, null).stream().map(version -> version.getLong("boid"))
                .collect(Collectors.toList());
    }

    /**
     * 人员在表单权限内各考勤档案的最新版本id，按版本开始日期升序（最后一个最新）
     */
    public static List<Long> getCurrUserAttFileTop1Ver(Long attPerson, String appNumber, String formId, String propKey) {
        return queryTopVersions(attPerson, appNumber, formId, null).stream().map(version -> version.getLong("id"))
                .collect(Collectors.toList());
    }

    /**
     * 编辑已有单据时加锁；他人已锁定时提示并以查看状态打开，返回true
     */
    public static boolean isMutex(IFormView view) {
        FormShowParameter parameter = view.getFormShowParameter();
        // Locks only when an existing bill is opened for editing; new bills and view openings
        // return false without taking a lock.
        if (!(parameter instanceof BillShowParameter) || ((BillShowParameter) parameter).getPkId() == null
                || ((BillShowParameter) parameter).getBillStatus() != BillOperationStatus.EDIT) {
            return false;
        }
        String pk = String.valueOf(((BillShowParameter) parameter).getPkId());
        StringBuilder errInfo = new StringBuilder();
        // On success the pk is cached so handleBeforeClose can release this page's lock; on
        // failure errInfo carries the text the lock call reported, which the tip shows.
        if (DataMutex.create().require(pk, view.getEntityId(), MUTEX_OP, errInfo)) {
            view.getPageCache().put(MUTEX_CACHE_KEY, pk);
            return false;
        }
        view.showTipNotification(ResManager.loadKDString("单据正在被编辑（%s），已切换为查看状态。", "BillUnifyService_4", "wtc-wtbs-business", errInfo));
        // Switching to view status keeps this page from editing a bill that another session holds.
        view.setStatus(OperationStatus.VIEW);
        return true;
    }

    /**
     * 关闭时释放本页面持有的单据锁
     */
    public static void handleBeforeClose(IFormView view) {
        String pk = view.getPageCache().get(MUTEX_CACHE_KEY);
        // A page that never took the lock has no cached pk and releases nothing; removing the key
        // stops a second close from releasing again.
        if (pk != null) {
            DataMutex.create().release(pk, view.getEntityId(), MUTEX_OP);
            view.getPageCache().remove(MUTEX_CACHE_KEY);
        }
    }

    /**
     * 列表操作后显示结果并刷新
     */
    public static void refreshListData(IFormView view, OperationResult operationResult) {
        // A null result skips both the message and the refresh; the view must be a list view.
        if (operationResult != null) {
            view.showOperationResult(operationResult);
            ((IListView) view).refresh();
        }
    }

    /**
     * 列表打开单据：记录打开来源（0我的申请，1代他人申请），自助列表的单据在其数据所在的表单打开；返回打开的表单
     */
    public static String getBillListOpenFromId(IListView view, BillShowParameter parameter, int openFrom) {
        parameter.setCustomParam("billopenfrom", String.valueOf(openFrom));
        // Lists mapped in SELF_LIST_BILL_FORMS open the bill in its data form, so the leave self
        // list opens wtabm_vaapply; other lists keep the form already set.
        parameter.setFormId(SELF_LIST_BILL_FORMS.getOrDefault(view.getBillFormId(), parameter.getFormId()));
        return parameter.getFormId();
    }

    /**
     * 自助列表上对单张单据的操作，在单据自己的表单上（查看状态）执行；键为是否已执行
     */
    public static Tuple<Boolean, OperationResult> opTargetBillForm(BeforeDoOperationEventArgs args, IListView view, DynamicObject[] bills) {
        String billFormId = SELF_LIST_BILL_FORMS.get(view.getBillFormId());
        // Only single-bill operations from mapped self lists are redirected; the FALSE key tells
        // the caller to carry on with its own handling.
        if (billFormId == null || bills.length != 1) {
            return new Tuple<>(Boolean.FALSE, null);
        }
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(billFormId);
        parameter.setPkId(bills[0].getPkValue());
        parameter.setBillStatus(BillOperationStatus.VIEW);
        parameter.setStatus(OperationStatus.VIEW);
        // The bill form is opened in view status so the operation runs on that page, found by its
        // page id; if the page is not found, the result is null while the key is still TRUE.
        view.showForm(parameter);
        IFormView billView = view.getView(parameter.getPageId());
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        return new Tuple<>(Boolean.TRUE, billView == null ? null : billView.invokeOperation(operateKey));
    }

    /**
     * 单据编号超链接：查看单据的流程图
     */
    public static void handleHyperLinkViewFlowChar(IFormView view, HyperLinkClickArgs args) {
        if (!"billno".equals(args.getFieldName())) {
            return;
        }
        // Cancelling the default link action keeps the bill from opening; clicks on other fields
        // keep their default behaviour.
        args.setCancel(true);
        String billFormId = ((IListView) view).getBillFormId();
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wf_flowchart");
        // The flow chart is looked up under the bill's data form, mapping self lists as above, and
        // keyed by the clicked row's pk.
        parameter.setCustomParam("entityNumber", SELF_LIST_BILL_FORMS.getOrDefault(billFormId, billFormId));
        parameter.setCustomParam("businessKey", String.valueOf(args.getPrimaryKeyValue()));
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
}
