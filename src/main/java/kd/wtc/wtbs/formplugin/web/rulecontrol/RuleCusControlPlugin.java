/*
 * Drives the custom rule-condition controls on a form. After data binding, it reads the scene's
 * control configs from the page cache, loading them first if the view has not been initialised.
 * For each config it shows either the WTC control or the HR control, and pushes an init payload to
 * each enabled WTC control. The front-end control then raises custom events: to cache edited
 * values, to open an F7 list for a parameter value, to open a read-only expression view, or to set
 * the date format, which also syncs the "ruledate" field. F7 results come back through
 * closedCallBack under an action id built from the control key. A page-cache flag stops
 * propertyChanged from reacting to the plugin's own ruledate assignment.
 */
package kd.wtc.wtbs.formplugin.web.rulecontrol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.business.personfilter.enums.RuleParamTypeEnum;
import kd.wtc.wtbs.business.rulecontrol.RuleConditionService;
import kd.wtc.wtbs.business.rulecontrol.RuleCusCacheService;
import kd.wtc.wtbs.business.rulecontrol.RuleCusControlF7Service;
import kd.wtc.wtbs.business.rulecontrol.RuleCusControlService;
import kd.wtc.wtbs.business.rulecontrol.RuleOperatorsTypeService;
import kd.wtc.wtbs.business.rulecontrol.entity.RuleControlCfgInfo;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 规则定制控件
 */
public class RuleCusControlPlugin extends HRDataBaseEdit implements RuleCusControlConstants {
    private static final Log LOG = LogFactory.getLog(RuleCusControlPlugin.class);
    /**
     * Property name sent to a control in setDateFormat to tell it to show its date part.
     */
    private static final String ACTION_SHOWDATE = "showDate";

    /**
     * When ruledate changes, reduces it to a yyyy-MM-dd string and passes it to the
     * RuleConditionService instance of the control that last sent setDateFormat.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propKey = args.getProperty().getName();
        if ("ruledate".equals(propKey)) {
            // The flag is set in customEvent just before that method writes ruledate itself. It is
            // removed here, so only that one programmatic change is skipped and later user edits
            // are handled.
            String setDateFormatCache = getPageCache().get("ruledate_value_is_set");
            if ("true".equals(setDateFormatCache)) {
                getPageCache().remove("ruledate_value_is_set");
                return;
            }
            // Takes the first ChangeData of the change set. An empty change set and a cleared date
            // both give null, and both leave the condition service's date as it was.
            Object newValue = WTCCollectionIndexUtil
                .getEleFromArr(args.getChangeSet(), 0)
                .isPresent()
                ? ((ChangeData) WTCCollectionIndexUtil
                .getEleFromArr(args.getChangeSet(), 0)
                .get()).getNewValue()
                : null;
            if (newValue == null) {
                return;
            }
            // 获取日期控件值
            Date date = (Date) newValue;
            // 规化日期格式，到天
            String dateStr = WTCDateUtils.date2Str(date, "yyyy-MM-dd");

            // 更新条件控件控制类中的日期属性值
            String key = RuleCusCacheService.getShowDateControlKey(getView());
            // The key comes from cacheShowDateControlKey in the setDateFormat branch of
            // customEvent, so the date goes to the control that most recently requested a date
            // format.
            RuleConditionService.getInstance(key).setView(getView()).setDate(dateStr);
        }
    }

    /**
     * The scene configs are loaded into the page cache once per view, guarded by the init flag;
     * initControl then runs on every bind.
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        boolean useCfgInited = RuleCusCacheService.isUseCfgInited(getView());
        // 场景适用配置信息初始化（从缓存里边获取减少查询库次数）
        if (!useCfgInited) {
            RuleCusCacheService.initSceneUseCfg(getView());
        }
        // 初始化控件
        initControl();
    }

    /**
     * Dispatches on the event name sent by the front-end control; unrecognised names are handled
     * only by super.
     */
    @Override
    public void customEvent(CustomEventArgs args) {
        super.customEvent(args);
        String eventName = args.getEventName();
        if ("setValue".equals(eventName)) {
            // 存取条件控件参数变更
            RuleCusCacheService.cacheControlValue(getView(), args.getKey(), RuleCusControlService
                .getConvertArgValue(getView().getEntityId(), args.getEventArgs()));

        } else if ("openParamF7".equals(eventName)) {
            openParamF7(args, getCreateOrgId());

        } else if ("openExpressView".equals(eventName)) {
            openExpressView(args);

        } else if ("setDateFormat".equals(eventName)) {
            JSONObject requestParams = RuleCusControlService.getRequestParams(args.getEventArgs());

            // 同步规则日期字段的值
            IDataModel model = getModel();
            DynamicObject dataEntity = model.getDataEntity();
            if (dataEntity.containsProperty("ruledate")) {
                try {
                    Date date = model.getDataEntity().getDate("ruledate");
                    // The stored date is truncated to the start of its day so that it compares
                    // cleanly with the day-only parsed value. For example, a stored time of 15:30
                    // and a paramValue for the same day compare equal, so nothing is written.
                    Date oldDate = date == null ? null : WTCDateUtils.getZeroDate(date);
                    String paramValue = requestParams.getString("paramValue");
                    Date paramDate = HRStringUtils.isEmpty(paramValue) ? null : WTCDateUtils.parseDate(paramValue, "yyyy-MM-dd");
                    // 不满足设置默认日期属性控件的日期值
                    boolean noSetRuleDateValue = oldDate == paramDate
                        || paramDate == null
                        || paramDate.equals(oldDate);
                    if (!noSetRuleDateValue) {
                        // 标记后 propertyChanged 不再处理本次赋值
                        getPageCache().put("ruledate_value_is_set", "true");
                        getModel().setValue("ruledate", paramDate);
                        // Resets the changed flag so that syncing the control's date does not
                        // count as a user modification of the form.
                        getModel().setDataChanged(false);
                    } else if (paramDate == null) {
                        getModel().setValue("ruledate", null);
                    }
                } catch (Exception ex) {
                    LOG.warn("RuleCusControlPlugin.customEvent 时间格式化错误", ex);
                }
            }

            // 设置控件日期格式
            setDateFormat(args, requestParams);

            // 缓存展示日期当前参数变更控件key，用于后边日期参数变更时做刷新业务逻辑用
            RuleCusCacheService.cacheShowDateControlKey(getView(), args.getKey());
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Expects four parts with the marker second, matching the array passed to getActionId in
        // openParamF7 (key, marker, row index, entity number); any other callback is ignored here.
        String[] params = closedCallBackEvent.getActionId().split("\\.");
        if (params.length == 4 && (WTCCollectionIndexUtil.getEleFromArr(params, 1).isPresent()
            ? WTCCollectionIndexUtil.getEleFromArr(params, 1)
            .get()
            : "").equals("openConditionTargetF7CallBack")) {
            Map<String, Object> f7CallBackParamsMap = RuleCusControlF7Service.getF7CallBack(closedCallBackEvent);
            // 直接赋值到控件上
            RuleCusControlService.updateControlData(getView(), params[0], "paramValue", f7CallBackParamsMap);
        }
    }

    /**
     * 初始化控件
     **/
    private void initControl() {
        // An enabled config shows the WTC control, hides the HR control and binds data to it; a
        // disabled config does the reverse and binds nothing.
        List<RuleControlCfgInfo> ruleControlCfgInfos = RuleCusCacheService.getSceneUseCfg(getView());
        for (RuleControlCfgInfo cfgInfo : ruleControlCfgInfos) {
            if (cfgInfo.isEnable()) {
                getView().setVisible(Boolean.TRUE, cfgInfo.getWtcControlNumber());
                getView().setVisible(Boolean.FALSE, cfgInfo.getHrControlNumber());

                bindData(cfgInfo, getCreateOrgId());
            } else {
                getView().setVisible(Boolean.FALSE, cfgInfo.getWtcControlNumber());
                getView().setVisible(Boolean.TRUE, cfgInfo.getHrControlNumber());
            }
        }
    }

    private long getCreateOrgId() {
        // -1 means no organisation is known; openParamF7 then leaves the F7's use-org unset.
        long createOrgId = -1;
        // 扣减配置页面从自定义参数中获取创建组织
        if (HRStringUtils.equals("wtp_timecutconfig", getView().getEntityId())) {
            Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
            if (null != customParams && customParams.containsKey("entry_info")) {
                // On the time-cut config page, the org comes from the entry_info custom parameter;
                // Long.parseLong throws if its createorg value is not numeric text.
                Map<String, Object> entryInfo = (Map<String, Object>) customParams.get("entry_info");
                if (null != entryInfo && entryInfo.containsKey(
                    "createorg") && null != entryInfo.get(
                    "createorg")) {

                    createOrgId = Long.parseLong(entryInfo.get("createorg").toString());
                }
            }
        } else {
            DynamicObject dataEntity = getModel().getDataEntity();
            // On other pages, the org comes from the model's createorg reference, but only when
            // the entity has that property.
            if (dataEntity.containsProperty("createorg")) {
                createOrgId = dataEntity.getLong("createorg.id");
            }
        }
        return createOrgId;
    }

    /**
     * 绑定数据到控件
     *
     * @param cfgInfo       数据参数对象
     * @param createOrgId   当前组织ID
     **/
    private void bindData(RuleControlCfgInfo cfgInfo, long createOrgId) {
        // Builds the init payload for one control; "initing" marks it as the first push rather
        // than a user change.
        Map<String, Object> data = Maps.newHashMapWithExpectedSize(16);
        data.put("initing", "true");
        // 条件控件
        String key = cfgInfo.getWtcControlNumber();
        RuleConditionService instance = RuleConditionService.getInstance(key).setView(getView());
        // The current condition value is read before the input params are built, because
        // getInputParam also takes it.
        String conditionValue = instance.getValue();
        // key：条件值 value：条件值
        data.put("value", conditionValue);

        // key：比较运算符 value：比较运算符
        data.put("comparisonOpt", getComparisonOperatorsMap(key));
        // 条件表达式
        Map<String, String> conditionExpressMap = getConditionExpress(conditionValue);
        data.put("conditionExpress", conditionExpressMap);
        // 不隐藏按钮
        data.put("hideButton", Boolean.FALSE);

        // 初始化行数
        data.put("defaultRows", cfgInfo.getDefaultRows());
        // 是否仅剩一行时隐藏删除按钮
        data.put("showDeleteOnlyOneRow", cfgInfo.isOnlyOneShowDelete());
        // 是否显示取值类型列
        data.put("showValueType", cfgInfo.isShowValueTypeColumn());

        // 页面状态
        String pageStatus = getPageState(key);
        // Tells the control whether it is editable; see getPageState for how VIEW or EDIT is
        // chosen.
        data.put("pageState", pageStatus);

        long sceneId = cfgInfo.getSceneId();
        DynamicObjectCollection inputParams = RuleCusControlService.querySceneInputParams(sceneId);
        // The "param" and "valueParam" keys are sent only when the scene defines input parameters.
        if (!CollectionUtils.isEmpty(inputParams)) {
            data.put("param",
                getInputParam(inputParams, createOrgId, conditionValue));

            data.put("valueParam", getInputValueParam(inputParams));
        }

        // 自定义取值逻辑类型
        List<String> cusAssignLogicType = RuleCusCacheService.getCusAssignLogicType(getView(), key);
        // Custom assignment logic types are sent only when the cache has a non-empty list for this
        // control.
        if (WTCCollections.isNotEmpty(cusAssignLogicType)) {
            data.put("cusAssignLogicType", cusAssignLogicType);
        }

        // The init status is cached after the push so that other code can tell this control has
        // been initialised.
        RuleCusControlService.updateControlData(getView(), key, data);

        // 设置已经完成控件初始化了
        RuleCusCacheService.cacheInitStatus(getView(), key, true);
    }

    /**
     * 申请对象参数值替换F7
     *
     * @param args          消息
     * @param createOrgId   组织ID
     **/
    private void openParamF7(CustomEventArgs args, long createOrgId) {
        // 获取回调参数
        String eventArgs = args.getEventArgs();
        // The event args are JSON holding at least "index" (the row) and "entityNumber", which are
        // also used to build the F7 parameter.
        Map<String, Object> map = JSON.parseObject(eventArgs, Map.class);
        ListShowParameter openF7Parameter = RuleCusControlF7Service.getOpenF7Parameter(map);

        if (-1 != createOrgId) {
            openF7Parameter.setUseOrgId(createOrgId);
        }

        // 设置子页面关闭后回调key
        String key = args.getKey();
        String index = String.valueOf(map.get("index"));
        String entityNumber = (String) map.get("entityNumber");
        // The callback id carries the control key and row index, so closedCallBack can route the
        // selected value back to the right control.
        openF7Parameter.setCloseCallBack(
            new CloseCallBack(this, RuleCusControlService.getActionId(new String[]{key, "openConditionTargetF7CallBack",
                index, entityNumber})));
        try {
            getView().showForm(openF7Parameter);
        } catch (KDException exc) {
            String errMsg = ResManager.loadKDString("打开实体%s列表异常。",
                "RuleCusControlPlugin_0", "wtc-wtbs-formplugin", entityNumber);
            getView().showErrorNotification(errMsg);
            LOG.warn(errMsg, exc);
        }
    }

    /**
     * 打开规则表达式查看页面
     *
     * @param args 表达式
     **/
    private void openExpressView(CustomEventArgs args) {
        // Opens a modal, view-only expression page and passes the raw event args through unchanged
        // as "conditions".
        FormShowParameter bill = new FormShowParameter();
        bill.setStatus(OperationStatus.VIEW);
        bill.setFormId("wtbd_ruleexpressview");
        bill.getOpenStyle().setShowType(ShowType.Modal);
        bill.setHasRight(true);
        String eventArgs = args.getEventArgs();
        bill.setCustomParam("conditions", eventArgs);
        bill.setCustomParam("isIgnoreLicense", Boolean.TRUE);
        getView().showForm(bill);
    }

    /**
     * 设置日期格式
     *
     * @param args
     * @param requestParams
     **/
    private void setDateFormat(CustomEventArgs args, JSONObject requestParams) {
        // 获取日期格式
        String dateFormat = requestParams.getString("dateFormat");
        // An empty format falls back to day precision, the same pattern used to parse paramValue
        // in customEvent.
        if (StringUtils.isEmpty(dateFormat)) {
            dateFormat = "yyyy-MM-dd";
        }
        // 动态更新key为ruledate的日期字段的日期格式
        updateRuleDateFormat(dateFormat);

        // 选择控件适用业务日历后展示标记
        RuleCusControlService.updateControlData(getView(), args.getKey(), ACTION_SHOWDATE, Boolean.TRUE);
    }

    /**
     * 获取比较运算符 通用元素
     *
     * @return 比较运算符
     */
    @SuppressWarnings("unchecked")
    private Map<String, List<Map<String, String>>> getComparisonOperatorsMap(String key) {
        // A scene-specific operator map cached for this control takes priority; only when none
        // exists is the global map used.
        Map<String, List<Map<String, String>>> operatorsMap = RuleCusCacheService.getCusComparisonOperators(getView(),
            key);
        if (CollectionUtils.isEmpty(operatorsMap)) {
            operatorsMap = RuleOperatorsTypeService.getComparisonOperatorsMap();
            List<Map<String, String>> maps = operatorsMap.get(RuleParamTypeEnum.ADMINORG.getValue());
            if (!CollectionUtils.isEmpty(maps)) {
                for (Map<String, String> map : maps) {
                    // IS_OR_IS_SUB is dropped from the admin-org operators; the break right after
                    // the remove prevents the for-each from continuing over a list that has just
                    // been modified.
                    if (RuleOperatorEnum.IS_OR_IS_SUB.getValue().equals(map.get("value"))) {
                        maps.remove(map);
                        break;
                    }
                }
            }
        }
        return operatorsMap;
    }

    private List<Map<String, String>> getInputParam(DynamicObjectCollection inputParams,
                                                    long createOrgId,
                                                    String conditionValue) {
        return RuleCusControlService.getInputParam(inputParams, createOrgId, conditionValue);
    }

    private Map<String, List<Map<String, String>>> getInputValueParam(
        DynamicObjectCollection inputParams) {
        return RuleCusControlService.getInputValueParam(inputParams);
    }

    /**
     * getConditionExpress
     *
     * @param conditionValue 条件值
     * @return 条件值原表达式
     */
    private Map<String, String> getConditionExpress(String conditionValue) {
        // The condition value is JSON for an AccessDto; its expression string is returned under
        // "value", or "" when there is no condition.
        Map<String, String> conditionExpress = Maps.newHashMapWithExpectedSize(2);
        if (StringUtils.isNotEmpty(conditionValue)) {
            AccessDto ruleConditionInfo = SerializationUtils.fromJsonString(conditionValue, AccessDto.class);
            conditionExpress.put("value", ruleConditionInfo.getConditionExpressStr());
        } else {
            conditionExpress.put("value", "");
        }

        return conditionExpress;
    }

    /**
     * 动态更新ruledate字段的日期格式
     *
     * @param dateFormat 日期格式
     */
    private void updateRuleDateFormat(String dateFormat) {
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(2);
        Map<String, Object> itemMap = Maps.newHashMapWithExpectedSize(2);

        // The metadata update takes the shape {"item": {"mask": format}} and is applied to the
        // ruledate field.
        paramMap.put("mask", dateFormat);
        itemMap.put("item", paramMap);

        getView().updateControlMetadata("ruledate", itemMap);
    }

    /**
     * 是否为历史记录界面
     *
     * @return boolean
     */
    private boolean isHisPage() {
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        Object fromPage = params.get("fromPage");
        // Only the exact string "fromHisAction" in the fromPage custom parameter counts as the
        // history page.
        return fromPage != null && "fromHisAction".equals(fromPage);
    }

    /**
     * 获取页面状态 view,edit
     *
     * @param key 条件控件key值
     * @return 页面状态
     */
    private String getPageState(String key) {
        // 页面状态由外部传递
        String pageState = RuleCusCacheService.getPageState(getView(), key);
        if (HRStringUtils.isNotEmpty(pageState)) {
            return pageState;
        }

        // 历史记录界面时，页面状态需要调整为 查看
        if (isHisPage()) {
            pageState = this.getPageCache().get("pageStatus");
            pageState = HRStringUtils.isNotEmpty(pageState) ? pageState : BillOperationStatus.VIEW.name();
        } else {
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            String billStatusName = BillOperationStatus.VIEW.name();
            // Bill pages use the bill status; other forms use their OperationStatus name. Both are
            // compared below as plain names.
            if (formShowParameter instanceof BillShowParameter) {
                BillShowParameter billShowParameter = (BillShowParameter) getView().getFormShowParameter();
                BillOperationStatus billStatus = billShowParameter.getBillStatus();
                billStatusName = billStatus.name();
            } else {
                OperationStatus status = formShowParameter.getStatus();
                billStatusName = status.name();
            }
            // 新增状态对应控件锁定配置中的 new
            if (BillOperationStatus.ADDNEW.name().equals(billStatusName)) {
                // ADDNEW is renamed "new" to match the control's lock list; since "new" is not in
                // the read-only set below, a new bill is editable unless it is locked.
                billStatusName = "new";
            }
            CustomControl customControl = (CustomControl) getControl(key);
            // Lock entries are matched against the lower-cased status name. For example, with lock
            // ["edit"] and status EDIT, "edit" matches and the control becomes VIEW.
            if (customControl != null && customControl.getLock() != null && customControl.getLock().contains(billStatusName.toLowerCase(Locale.ROOT))) {
                pageState = BillOperationStatus.VIEW.name();
            } else {
                // 以下状态不可编辑
                Set<String> billOperationStatuses = Sets.newHashSet(BillOperationStatus.VIEW.name(),
                    BillOperationStatus.SUBMIT.name(), BillOperationStatus.AUDIT.name());
                // VIEW, SUBMIT and AUDIT give VIEW and any other status gives EDIT; for example,
                // an unlocked EDIT status gives EDIT.
                pageState = !billOperationStatuses.contains(billStatusName) ? BillOperationStatus.EDIT.name() : BillOperationStatus.VIEW.name();
            }
        }
        return pageState;
    }

}
