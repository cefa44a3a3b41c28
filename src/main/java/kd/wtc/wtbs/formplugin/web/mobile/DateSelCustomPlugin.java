/*
 * Drives a mobile form where the user picks a date range on the customcalendar control and then a
 * start and an end method for it. The methods are the HALF_UP/HALF_DOWN, DAY and CUSTOM options,
 * and custom times are chosen in a modal wtbs_timerange form. The page cache carries state between
 * events: the allowed option types and step from the show parameters, the method codes "0" to "3",
 * the custom times, and whether start and end fall on one day. Calendar picks arrive through
 * customEvent, label clicks through click, and custom times come back through closedCallBack. On
 * btndetermine, pages whose pagetype matches the BUSITRIP event are checked and the result is
 * returned to the parent form.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.applybill.service.BustripEntityCheckService;
import kd.wtc.wtbs.common.components.DateSelCustomConstants;
import kd.wtc.wtbs.common.components.TypeSelCusStyleEnum;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.CalendarChooseTypeEnum;
import kd.wtc.wtbs.common.enums.CustomControlInteractEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.customcontrol.CalendarChooseInitModel;
import kd.wtc.wtbs.common.model.customcontrol.CustomControlInteractModel;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 移动端 时间选择插件
 */
public class DateSelCustomPlugin extends AbstractMobFormPlugin implements RowClickEventListener, DateSelCustomConstants {

    /**
     * Fills the instance map DEFAULT_CHOSE with the start and end label pair that getDefaultType
     * highlights for each option type; HALF_UP and HALF_DOWN share labelap3 with labelap42. The
     * field initializer declared below still runs before this body, so the map already exists
     * here.
     */
    public DateSelCustomPlugin() {
        DEFAULT_CHOSE.put(WtcTimeRangeBtnTypeEnum.HALF_UP, new Tuples.Tuple2("labelap3", "labelap42"));
        DEFAULT_CHOSE.put(WtcTimeRangeBtnTypeEnum.HALF_DOWN, new Tuples.Tuple2("labelap3", "labelap42"));
        DEFAULT_CHOSE.put(WtcTimeRangeBtnTypeEnum.DAY, new Tuples.Tuple2("labelap5", "labelap52"));
        DEFAULT_CHOSE.put(WtcTimeRangeBtnTypeEnum.CUSTOM, new Tuples.Tuple2("labelap6", "labelap621"));
    }

    private static final Log logger = LogFactory.getLog(DateSelCustomPlugin.class);

    /**
     * Click routing: a key in startDateType goes to clickStartDateType and one in endDateType goes
     * to clickEndDateType. The sets hold the start row and end row option labels, in the order of
     * method codes 0 to 3.
     */
    private static Set<String> startDateType = Sets.newHashSet("labelap3", "labelap4", "labelap5", "labelap6");
    private static Set<String> endDateType = Sets.newHashSet("labelap32", "labelap42", "labelap52", "labelap621");
    /**
     * Map a method code string, as cached in starttimetype and endtimetype, to the option label to
     * highlight. initTime uses them to restore an earlier choice; e.g. startmethod "2" highlights
     * labelap5 and endmethod "2" highlights labelap52.
     */
    private static Map<String, String> START_LABEL = new HashMap<String, String>(4);
    private static Map<String, String> END_LABEL = new HashMap<String, String>(4);

    /**
     * Page cache key holding the allowed WtcTimeRangeBtnTypeEnum list as a JSON array, written by
     * initApplyTimeCache and read by getTimeBtnEnumByCache.
     */
    private static final String APPLY_TIME_TYPE_CACHE = "applyTimeType";

    /**
     * Control groups shown or hidden together by hideChoseType; ALL_DAY_CONTROL is also disabled
     * in afterBindData when DAY is the only allowed type.
     */
    private static final Set<String> HALF_DAY_CONTROL = Sets.newHashSet("labelap3", "labelap4", "labelap32", "labelap42",
            "labelap3212", "labelap4212", "labelap321", "labelap421", "labelap3211", "labelap4211");
    private static final Set<String> ALL_DAY_CONTROL = Sets.newHashSet("labelap5", "labelap52121", "labelap52",
            "labelap521", "labelap5211");
    private static final Set<String> CUSTOM_CONTROL = Sets.newHashSet("labelap6", "labelap62",
            "labelap622", "labelap621", "labelap6211");
    /**
     * Per-instance default label pair for each option type, filled by the constructor and read
     * only by getDefaultType.
     */
    private Map<WtcTimeRangeBtnTypeEnum, Tuples.Tuple2<String, String>> DEFAULT_CHOSE = new HashMap<>(16);

    static {
        START_LABEL.put("0", "labelap3");
        START_LABEL.put("1", "labelap4");
        START_LABEL.put("2", "labelap5");
        START_LABEL.put("3", "labelap6");

        END_LABEL.put("0", "labelap32");
        END_LABEL.put("1", "labelap42");
        END_LABEL.put("2", "labelap52");
        END_LABEL.put("3", "labelap621");
    }

    /**
     * 移动端 注册监听
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Only these eight option labels and the two buttons below are registered, so no other
        // control reaches click.
        addClickListeners("labelap3", "labelap4", "labelap5", "labelap6");
        addClickListeners("labelap32", "labelap42", "labelap52", "labelap621");
        addClickListeners("btndetermine");
        addClickListeners("btnempty");
    }

    /**
     * 加载数据前事件
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        // Must run before hideChoseType and before any calendar event, since both read the allowed
        // type list and the step from the page cache.
        initApplyTimeCache();
        super.beforeBindData(eventObject);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // 初始化自定义控件
        this.initCalendar(customParams);

        // A previous choice is restored only when both startdate and startmethod are passed;
        // initTime then overrides the panel visibility that setPageDate set inside initCalendar.
        // Without them the time panels and alllableflex stay hidden until the user picks a range.
        if (customParams.size() > 0 && customParams.get("startdate") != null && customParams.get("startmethod") != null) {
            this.initTime(customParams);
        } else {
            this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapend");
            this.getView().setVisible(false, "alllableflex");
        }
        // Runs last, so the allowed type list decides which option groups are visible regardless
        // of what initTime or the calendar setup showed.
        hideChoseType();

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        List<WtcTimeRangeBtnTypeEnum> timeBtnEnumByCache = getTimeBtnEnumByCache();

        // With DAY as the only allowed type, the whole-day controls are shown but disabled, so
        // they cannot be clicked away from. For example, APPLY_TIME_TYPE holding only the DAY code
        // gives a one-element list and takes this branch.
        if (null != timeBtnEnumByCache && timeBtnEnumByCache.size() == 1
                && timeBtnEnumByCache.get(0) == WtcTimeRangeBtnTypeEnum.DAY) {
            this.getView().setEnable(false, ALL_DAY_CONTROL.toArray(new String[0]));
        }
    }

    private void hideChoseType() {
        List<WtcTimeRangeBtnTypeEnum> timeBtnEnumByCache = this.getTimeBtnEnumByCache();
        // Half-day controls appear only when both HALF_UP and HALF_DOWN are allowed. For example,
        // a cached list of HALF_UP and DAY hides the half-day and custom groups and shows only the
        // whole-day group.
        boolean containsHalf = timeBtnEnumByCache.contains(WtcTimeRangeBtnTypeEnum.HALF_DOWN)
                && timeBtnEnumByCache.contains(WtcTimeRangeBtnTypeEnum.HALF_UP);
        boolean containsAll = timeBtnEnumByCache.contains(WtcTimeRangeBtnTypeEnum.DAY);
        boolean containsCustom = timeBtnEnumByCache.contains(WtcTimeRangeBtnTypeEnum.CUSTOM);
        this.getView().setVisible(containsHalf, HALF_DAY_CONTROL.toArray(new String[0]));
        this.getView().setVisible(containsAll, ALL_DAY_CONTROL.toArray(new String[0]));
        this.getView().setVisible(containsCustom, CUSTOM_CONTROL.toArray(new String[0]));
    }

    /**
     * Copies APPLY_TIME_TYPE, a list of integer codes, and APPLY_TIME_STEP from the show
     * parameters into the page cache.
     */
    private void initApplyTimeCache() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        List<WtcTimeRangeBtnTypeEnum> initType = new ArrayList<>(10);
        if (WTCCollections.isNotEmpty(customParams)) {
            List<Integer> applyTypes = (List<Integer>) customParams.get("APPLY_TIME_TYPE");
            if (WTCCollections.isNotEmpty(applyTypes)) {
                for (Integer btnEnum : applyTypes) {
                    // Each code is mapped through WtcTimeRangeBtnTypeEnum.getEnumByCode with the
                    // list order kept; the first entry later picks the default selection in
                    // getDefaultType.
                    initType.add(WtcTimeRangeBtnTypeEnum.getEnumByCode(btnEnum));
                }
            }
            // The step defaults to 1, and a non-numeric APPLY_TIME_STEP makes Integer.parseInt
            // throw NumberFormatException. It is cached as a string and handed to the time-range
            // form by showTimeRange; with no custom params at all, nothing is cached for it.
            int step = 1;
            Object stepObj = customParams.get("APPLY_TIME_STEP");
            if (stepObj != null && HRStringUtils.isNotEmpty(stepObj + "")) {
                step = Integer.parseInt(stepObj + "");
            }
            this.getView().getPageCache().put("APPLY_TIME_STEP", step + "");

        }
        // No usable codes means every type is allowed, in the order HALF_UP, HALF_DOWN, DAY,
        // CUSTOM. The default selection is then the labelap3 and labelap42 pair.
        if (WTCCollections.isEmpty(initType)) {
            initType = Lists.newArrayList(WtcTimeRangeBtnTypeEnum.HALF_UP, WtcTimeRangeBtnTypeEnum.HALF_DOWN,
                    WtcTimeRangeBtnTypeEnum.DAY, WtcTimeRangeBtnTypeEnum.CUSTOM);
        }
        this.getView().getPageCache().put(APPLY_TIME_TYPE_CACHE, JSON.toJSONString(initType));
    }

    private List<WtcTimeRangeBtnTypeEnum> getTimeBtnEnumByCache() {
        String applyType = this.getView().getPageCache().get(APPLY_TIME_TYPE_CACHE);
        // A missing or empty cache entry yields an empty list instead of null, so callers can test
        // membership without a null check.
        if (HRStringUtils.isEmpty(applyType)) {
            return Collections.emptyList();
        }
        return JSON.parseArray(applyType, WtcTimeRangeBtnTypeEnum.class);
    }

    /**
     * 日历控件自定义事件回调
     */
    public void customEvent(CustomEventArgs cea) {
        // An empty argument string is ignored. Otherwise the arguments are a JSON array of date
        // strings that setPageDate later parses as yyyy-MM-dd.
        if ("".equals(cea.getEventArgs())) {
            return;
        }
        List<String> dateChoose = SerializationUtils.fromJsonString(cea.getEventArgs(), List.class);
        setPageDate(dateChoose);
    }

    /**
     * 日历控件选择数据回调
     */
    private void setPageDate(List<String> dateChoose) {
        // Acts only when the calendar reports exactly two dates; a list of any other size leaves
        // the page unchanged.
        if (dateChoose.size() == 2) {
            Map<String, Object> unCheckedMap = this.getUnCheckedMap();
            // A new range discards every earlier time choice and unhighlights both option rows, so
            // no selection from the previous range carries over.
            this.getView().getPageCache().put("firsttime", null);
            this.getView().getPageCache().put("secondtime", null);
            this.getView().getPageCache().put("starttimetype", null);
            this.getView().getPageCache().put("endtimetype", null);
            this.getView().updateControlMetadata("labelap3", unCheckedMap);
            this.getView().updateControlMetadata("labelap4", unCheckedMap);
            this.getView().updateControlMetadata("labelap5", unCheckedMap);
            this.getView().updateControlMetadata("labelap6", unCheckedMap);
            this.getView().updateControlMetadata("labelap32", unCheckedMap);
            this.getView().updateControlMetadata("labelap42", unCheckedMap);
            this.getView().updateControlMetadata("labelap52", unCheckedMap);
            this.getView().updateControlMetadata("labelap621", unCheckedMap);
            // setPageDate below rewrites isSameDate to 0 or 1 from the actual dates, and the
            // default clicks that follow read that value.
            this.getView().getPageCache().put("isSameDate", "1");
            this.setStartOptionDate();
            this.setEndOptionDate();
            this.setPageDate(dateChoose.get(0), dateChoose.get(1));

            // The default start option is clicked before the end option. clickStartDateType resets
            // both rows and may mirror or clear endtimetype; clickEndDateType then sets the end
            // label and endtimetype. With DAY first in the cache, this leaves starttimetype 2 and
            // endtimetype 2 with labelap5 and labelap52 highlighted; with CUSTOM first, both calls
            // reach showTimeRange.
            Tuples.Tuple2<String, String> defaultType = getDefaultType();
            this.clickStartDateType(defaultType.item1, this.getSelectMap(), this.getUnCheckedMap());
            this.clickEndDateType(defaultType.item2, this.getSelectMap(), this.getUnCheckedMap());
        }
    }

    /**
     * Returns the label pair for the first allowed type. It falls back to the DAY pair when no
     * type is cached or the mapped pair has a null label.
     */
    private Tuples.Tuple2<String, String> getDefaultType() {
        List<WtcTimeRangeBtnTypeEnum> timeBtnEnumByCache = getTimeBtnEnumByCache();
        if (WTCCollections.isEmpty(timeBtnEnumByCache)) {
            Tuples.Tuple2<String, String> val = DEFAULT_CHOSE.get(WtcTimeRangeBtnTypeEnum.DAY);
            return new Tuples.Tuple2<>(val.item1, val.item2);
        }
        WtcTimeRangeBtnTypeEnum defaultType = timeBtnEnumByCache.get(0);
        Tuples.Tuple2<String, String> defaultShow = DEFAULT_CHOSE.get(defaultType);
        if (defaultShow.item1 == null || defaultShow.item2 == null) {
            Tuples.Tuple2<String, String> val = DEFAULT_CHOSE.get(WtcTimeRangeBtnTypeEnum.DAY);
            return new Tuples.Tuple2<>(val.item1, val.item2);
        }
        return defaultShow;
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        Map<String, Object> selectMap = this.getSelectMap();
        Map<String, Object> unCheckedMap = this.getUnCheckedMap();

        // Start-row and end-row option labels are routed by set membership before the button keys
        // are checked.
        if (startDateType.contains(key)) {
            this.clickStartDateType(key, selectMap, unCheckedMap);
        } else if (endDateType.contains(key)) {
            this.clickEndDateType(key, selectMap, unCheckedMap);
        } else {
            switch (key) {
                case "btndetermine":
                    Map<String, String> returnData = new HashMap<String, String>(16);
                    // The two timestamps logged around submitCheck show how long the checks took.
                    logger.info("DateSelCustomPlugin.click.DETERMINE.starttime:{}", System.currentTimeMillis());
                    // submitCheck returns true to keep the form open, both for a failed check and
                    // for a pagetype other than BUSITRIP. Only on false is returnData, filled
                    // inside the check, sent to the parent and the form closed.
                    if (this.submitCheck(returnData)) {
                        return;
                    }
                    logger.info("DateSelCustomPlugin.click.DETERMINE.endtime:{}", System.currentTimeMillis());
                    this.getView().returnDataToParent(returnData);
                    this.getView().close();
                    break;
                case "btnempty":
                    // An empty list tells the calendar to drop its selection; setDateTimeComp then
                    // clears the option state and model dates.
                    List<String> dateList = new ArrayList<String>(1);
                    this.sendToCustomControl(dateList);
                    this.setDateTimeComp();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // firstTimeRange answers the picker opened from labelap6 and secondTimeRange the one
        // opened from labelap621. Null return data means the picker closed without a value.
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "firstTimeRange")) {
            if (null != closedCallBackEvent.getReturnData()) {
                Map<String, List<String>> returnData = (Map<String, List<String>>) closedCallBackEvent.getReturnData();
                List<String> list = returnData.get("text");
                // One element fills firsttime only; two elements fill firsttime and secondtime,
                // and the label shows them joined by a dash, e.g. 09:00 and 18:00 display as
                // 09:00-18:00.
                if (list.size() == 1) {
                    this.getView().getPageCache().put("firsttime", list.get(0));
                } else {
                    this.getView().getPageCache().put("firsttime", list.get(0));
                    this.getView().getPageCache().put("secondtime", list.get(1));
                }
                Label label = this.getView().getControl("labelap6");
                label.setText(StringUtils.join(list.toArray(), "-"));
            } else {
                // On cancel, a same-day range drops both method codes and both times, because
                // clickStartDateType made the end follow the start. Otherwise only the start code
                // and time are dropped and the end choice is kept. labelap6 then returns to its
                // default text.
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("starttimetype", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("secondtime", null);
                } else {
                    this.getView().getPageCache().put("starttimetype", null);
                    this.getView().getPageCache().put("firsttime", null);
                }
                this.setStartOptionDate();
            }
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "secondTimeRange")) {
            if (null != closedCallBackEvent.getReturnData()) {
                Map<String, List<String>> returnData = (Map<String, List<String>>) closedCallBackEvent.getReturnData();
                List<String> list = returnData.get("text");
                // Only a single returned value is cached as secondtime, but the label always shows
                // the first value.
                if (list.size() == 1) {
                    this.getView().getPageCache().put("secondtime", list.get(0));
                }
                Label label = this.getView().getControl("labelap621");
                label.setText(list.get(0));
            } else {
                // Cancelling the end picker clears only the end method and time and resets the
                // default text of labelap621.
                this.getView().getPageCache().put("endtimetype", null);
                this.getView().getPageCache().put("secondtime", null);
                this.setEndOptionDate();
            }
        }
    }

    /**
     * Unhighlights all eight option labels, not just the start row, then highlights key and stores
     * its method code 0 to 3 in starttimetype. flexpanelapsta stays open for labelap3 and
     * labelap4; labelap5 and labelap6 swap it for their own panel.
     */
    private void clickStartDateType(String key, Map<String, Object> selectMap, Map<String, Object> unCheckedMap) {
        this.getView().updateControlMetadata("labelap3", unCheckedMap);
        this.getView().updateControlMetadata("labelap4", unCheckedMap);
        this.getView().updateControlMetadata("labelap5", unCheckedMap);
        this.getView().updateControlMetadata("labelap6", unCheckedMap);
        this.getView().updateControlMetadata("labelap32", unCheckedMap);
        this.getView().updateControlMetadata("labelap42", unCheckedMap);
        this.getView().updateControlMetadata("labelap52", unCheckedMap);
        this.getView().updateControlMetadata("labelap621", unCheckedMap);
        this.getView().setVisible(true, "flexpanelapsta");
        this.getView().setVisible(false, "flexpanelapend", "flexpanelapallday", "flexpanelapnotdis");
        this.getView().updateControlMetadata(key, selectMap);
        switch (key) {
            case "labelap3":
                this.getView().getPageCache().put("starttimetype", "0");
                // For a same-day range the end mirrors the start method; e.g. clicking labelap3
                // sets both codes to 0. For a multi-day range the end choice and custom times are
                // cleared, so the user must pick the end again.
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("endtimetype", "0");
                } else {
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setStartOptionDate();
                    this.setEndOptionDate();
                }
                break;
            case "labelap4":
                this.getView().getPageCache().put("starttimetype", "1");
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("endtimetype", "1");
                } else {
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setStartOptionDate();
                    this.setEndOptionDate();
                }
                break;
            case "labelap5":
                this.getView().setVisible(true, "flexpanelapallday");
                this.getView().setVisible(false, "flexpanelapsta", "flexpanelapend", "flexpanelapnotdis");
                this.getView().getPageCache().put("starttimetype", "2");
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("endtimetype", "2");
                } else {
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setStartOptionDate();
                    this.setEndOptionDate();
                }
                break;
            case "labelap6":
                this.getView().setVisible(true, "flexpanelapend");
                this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapnotdis");
                this.getView().getPageCache().put("starttimetype", "3");
                // The picker gets timeType 2 for a same-day range and 1 otherwise. For a multi-day
                // range secondtime was just cleared, so only an existing firsttime is passed as
                // prefill; a same-day range passes both cached times.
                String timeType = "1";
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("endtimetype", "3");
                    timeType = "2";
                } else {
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setEndOptionDate();

                }
                List<String> timeRange = new ArrayList<String>(2);
                if (this.getView().getPageCache().get("firsttime") != null) {
                    timeRange.add(this.getView().getPageCache().get("firsttime"));
                }
                if (this.getView().getPageCache().get("secondtime") != null) {
                    timeRange.add(this.getView().getPageCache().get("secondtime"));
                }
                // The action id firstTimeRange routes the picker's result to the first branch of
                // closedCallBack.
                CloseCallBack firstCloseCallBack = new CloseCallBack(this, "firstTimeRange");
                this.showTimeRange(timeType, timeRange, firstCloseCallBack);
                break;
            default:
                break;
        }
    }

    /**
     * Unhighlights only the end row, so the start selection stays highlighted, then stores the end
     * method code 0 to 3 in endtimetype.
     */
    private void clickEndDateType(String key, Map<String, Object> selectMap, Map<String, Object> unCheckedMap) {
        this.getView().updateControlMetadata("labelap32", unCheckedMap);
        this.getView().updateControlMetadata("labelap42", unCheckedMap);
        this.getView().updateControlMetadata("labelap52", unCheckedMap);
        this.getView().updateControlMetadata("labelap621", unCheckedMap);
        this.getView().updateControlMetadata(key, selectMap);
        switch (key) {
            case "labelap32":
                this.getView().getPageCache().put("endtimetype", "0");
                break;
            case "labelap42":
                this.getView().getPageCache().put("endtimetype", "1");
                break;
            case "labelap52":
                this.getView().getPageCache().put("endtimetype", "2");
                break;
            case "labelap621":
                this.getView().getPageCache().put("endtimetype", "3");
                // The end picker always gets timeType 1, with at most secondtime as prefill; its
                // result returns through closedCallBack under secondTimeRange.
                List<String> timeRange = new ArrayList<String>(2);
                if (this.getView().getPageCache().get("secondtime") != null) {
                    timeRange.add(this.getView().getPageCache().get("secondtime"));
                }
                CloseCallBack secondCloseCallBack = new CloseCallBack(this, "secondTimeRange");
                this.showTimeRange("1", timeRange, secondCloseCallBack);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the custom start label to the localized default text shown while no custom time is
     * chosen.
     */
    private void setStartOptionDate() {
        Label label = this.getView().getControl("labelap6");
        label.setText(ResManager.loadKDString("时分", "DateSelCustomPlugin_0", "wtc-wtbs-formplugin"));
    }

    private void setEndOptionDate() {
        Label label = this.getView().getControl("labelap621");
        label.setText(ResManager.loadKDString("时分", "DateSelCustomPlugin_0", "wtc-wtbs-formplugin"));
    }

    /**
     * Returns true when closing must be blocked and false when returnData holds the result. The
     * only path to false is a BUSITRIP page that passes every check below.
     */
    private boolean submitCheck(Map<String, String> returnData) {
        String pageType = (String) this.getView().getFormShowParameter().getCustomParam("pagetype");
        if (TypeSelCusStyleEnum.BUSITRIP.getEvent().equals(pageType)) {
            // attFileBo and entryentity come from the caller's show parameters. entryentity is a
            // Base64-serialized DynamicObject that is passed to each check below.
            Long attFileBo = (Long) this.getView().getFormShowParameter().getCustomParam("attFileBo");
            String entryEntityStr = (String) this.getView().getFormShowParameter().getCustomParam("entryentity");
            DynamicObject entryEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(entryEntityStr);
            UnifyBillEnum infoEnum = UnifyBillEnum.TP;
            ApplyBillCheckEnum checkEnum = ApplyBillCheckEnum.BUSTRIP;
            // 出差选择的时间转换
            boolean entryReturnDataSuccess = DateSelCustomUtil.setEntityReturnData(this.getModel(),
                    this.getView(), returnData, entryEntity, "startdate",
                    "enddate", "startdatestr", "enddatestr",
                    "startmethod", "endmethod");
            // A false result from DateSelCustomUtil.setEntityReturnData blocks closing. It
            // receives the model, view, returnData and the field names for the start and end
            // dates, their display texts and their methods.
            if (!entryReturnDataSuccess) {
                return true;
            }
            logger.info("DateSelCustomPlugin.submitCheck.BUSITRIP.attFileBo:{}", attFileBo);
            logger.info("DateSelCustomPlugin.submitCheck.BUSITRIP.entryEntity:{}", entryEntity);
            // A true result from showTipCheck blocks closing before the parent form is looked up.
            if (DateSelCustomUtil.showTipCheck(this.getView(), returnData, entryEntity, "startdate",
                    "enddate")) {
                return true;
            }
            // The parent view is fetched without plugins only to supply its entity id to
            // BustripEntityCheckService; if it cannot be found, closing is blocked.
            String parentPageId = this.getView().getFormShowParameter().getParentPageId();
            IFormView viewNoPlugin = this.getView().getViewNoPlugin(parentPageId);
            if (viewNoPlugin == null) {
                return true;
            }
            BustripEntityCheckService billCommonCheckHelper = new BustripEntityCheckService(attFileBo, infoEnum, checkEnum,
                    entryEntity, viewNoPlugin.getEntityId(), this.getView().getFormShowParameter().getAppId());
            // An entry with busitriptype set runs checkBaseSet, and one without it runs
            // checkStartDateAndEndDate. Either way, a failure shows the first message as a tip,
            // logs it and blocks closing.
            if (null != entryEntity.get("busitriptype")) {
                logger.info("DateSelCustomPlugin.submitCheck.busitriptype.starttime:{}", System.currentTimeMillis());
                BillResponse billResponse = billCommonCheckHelper.checkBaseSet();
                logger.info("DateSelCustomPlugin.submitCheck.busitriptype.endtime:{}", System.currentTimeMillis());
                if (!billResponse.isSuccess()) {
                    this.getView().showTipNotification(billResponse.getMessage().get(0));
                    logger.info("DateSelCustomPlugin.submitCheck.BUSITRIP.Message:{}", (Object) billResponse.getMessage().get(0));
                    return true;
                }
            } else {
                BillResponse billResponse = billCommonCheckHelper.checkStartDateAndEndDate();
                logger.info("DateSelCustomPlugin.submitCheck.NOTYPE.billResponse:{}", billResponse);
                if (!billResponse.isSuccess()) {
                    this.getView().showTipNotification(billResponse.getMessage().get(0));
                    logger.info("DateSelCustomPlugin.submitCheck.NOTYPE.Message:{}", (Object) billResponse.getMessage().get(0));
                    return true;
                }
            }
        } else {
            // No other pagetype can pass, so btndetermine leaves the form open for it.
            return true;
        }
        return false;
    }

    /**
     * Opens wtbs_timerange as a modal mobile form with the time type, the prefill times and the
     * cached step. The given callback's action id decides which closedCallBack branch handles the
     * result.
     */
    private void showTimeRange(String timeType, List<String> timeRange, CloseCallBack firstCloseCallBack) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId("wtbs_timerange");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("timeType", timeType);
        showParameter.setCustomParam("timeRange", timeRange);
        showParameter.setCustomParam("APPLY_TIME_STEP", this.getView().getPageCache().get("APPLY_TIME_STEP"));
        showParameter.setCloseCallBack(firstCloseCallBack);
        this.getView().showForm(showParameter);
    }

    /**
     * Parses both yyyy-MM-dd strings and lays out the page for a same-day range, a range with days
     * in between, or a range with none in between.
     */
    private void setPageDate(String startDateStr, String endDateStr) {
        Date startDate = WTCDateUtils.str2Date(startDateStr, "yyyy-MM-dd");
        Date endDate = WTCDateUtils.str2Date(endDateStr, "yyyy-MM-dd");

        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        // days counts the whole days strictly between start and end: the millisecond difference
        // divided by one day, minus 1. Start on the 1st and end on the 4th gives 3 - 1 = 2; end on
        // the 2nd gives 0 and takes the last branch.
        int days = (int) ((endTime - startTime) / (60 * 60 * 24 * 1000)) - 1;
        this.getView().setVisible(true, "alllableflex");
        this.getView().setVisible(true, "flexpanelapnotdis");
        this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapend");
        // isSameDate defaults to 0 and becomes 1 only when the two strings are equal;
        // clickStartDateType and closedCallBack read it.
        this.getView().getPageCache().put("isSameDate", "0");
        if (startDateStr.equals(endDateStr)) {
            this.getView().getPageCache().put("isSameDate", "1");
            this.getModel().setValue("startdate", startDateStr);
            this.getModel().setValue("enddate", endDateStr);
            this.setDateText(startDateStr, "startdatestr");
            this.setDateText(endDateStr, "enddatestr");
            // A same-day range hides labelap1, labelap2 and the four row panels that the other
            // branches show.
            this.getView().setVisible(false, "labelap1", "labelap2", "flexpanelap31", "flexpanelap41", "flexpanelap311", "flexpanelap42");

        } else if (days > 0) {
            this.getView().setVisible(true, "labelap1", "labelap2", "flexpanelap31", "flexpanelap41", "flexpanelap311", "flexpanelap42");
            this.getModel().setValue("startdate", startDateStr);
            this.getModel().setValue("enddate", endDateStr);
            this.setDateText(startDateStr, "startdatestr");
            this.setDateText(endDateStr, "enddatestr");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // 中间日期的第一天与最后一天
            Calendar calendarStr = Calendar.getInstance();
            calendarStr.setTime(startDate);
            calendarStr.add(Calendar.DATE, 1);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endDate);
            calendarEnd.add(Calendar.DATE, -1);
            // middate holds the first and last day between start and end: one date when they
            // coincide, first~last otherwise. Start on the 1st and end on the 3rd gives just the
            // 2nd; end on the 5th gives 2nd~4th. middatestr shows the same days in the user's
            // format.
            if (calendarStr.getTime().getTime() == calendarEnd.getTime().getTime()) {
                this.getModel().setValue("middate", dateFormat.format(calendarStr.getTime()));
                this.setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(calendarStr.getTime()), "middatestr");
            } else {
                this.getModel().setValue("middate", dateFormat.format(calendarStr.getTime()) + "~" + dateFormat.format(calendarEnd.getTime()));
                this.setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(calendarStr.getTime()) + "~"
                    + WTCInteDateUtil.formatDateBySysTzAndUserFmt(calendarEnd.getTime()), "middatestr");
            }
        } else {
            // With no day in between, including an end before the start, all six are shown and
            // then flexpanelap31 and flexpanelap41 are hidden again. Only labelap1, labelap2,
            // flexpanelap311 and flexpanelap42 stay visible, and middate is not written.
            this.getView().setVisible(true, "labelap1", "labelap2", "flexpanelap31", "flexpanelap41", "flexpanelap311", "flexpanelap42");
            this.getView().setVisible(false, "flexpanelap31", "flexpanelap41");
            this.getModel().setValue("startdate", startDateStr);
            this.getModel().setValue("enddate", endDateStr);
            this.setDateText(startDateStr, "startdatestr");
            this.setDateText(endDateStr, "enddatestr");

        }
    }

    /**
     * Shows a yyyy-MM-dd value in the system time zone and user date format. Null or empty clears
     * the label, a string that str2Date turns into null leaves the text unchanged, and a missing
     * control is ignored.
     */
    private void setDateText(Object startDateStr, String labelKey) {
        Label label = this.getView().getControl(labelKey);
        if (label != null) {
            String dateStr = startDateStr != null ? startDateStr.toString() : "";
            if (HRStringUtils.isNotEmpty(dateStr)) {
                Date date = WTCDateUtils.str2Date(dateStr, "yyyy-MM-dd");
                if (date != null) {
                    label.setText(WTCInteDateUtil.formatDateBySysTzAndUserFmt(date));
                }
            } else {
                label.setText("");
            }
        }
    }

    /**
     * Sets plain text, treating null as empty and ignoring a missing control.
     */
    private void setText(Object text, String labelKey) {
        Label label = this.getView().getControl(labelKey);
        if (label != null) {
            String textStr = text != null ? text.toString() : "";
            label.setText(textStr);
        }
    }

    /**
     * Style metadata for a highlighted option, applied through updateControlMetadata. fc gets the
     * theme color, bc a light fill, and s.b holds the same themed one-pixel border under keys r,
     * l, t and b. A new map is built on each call.
     */
    private Map<String, Object> getSelectMap() {
        Map<String, Object> mainMap = new HashMap<String, Object>(3);
        Map<String, Object> sMap = new HashMap<String, Object>(1);
        Map<String, Object> bMap = new HashMap<String, Object>(4);
        bMap.put("r", "1px_solid_var(--kd-cq-theme-color, #276ff5)");
        bMap.put("l", "1px_solid_var(--kd-cq-theme-color, #276ff5)");
        bMap.put("t", "1px_solid_var(--kd-cq-theme-color, #276ff5)");
        bMap.put("b", "1px_solid_var(--kd-cq-theme-color, #276ff5)");
        sMap.put("b", bMap);
        mainMap.put("fc", "var(--kd-cq-theme-color, #276ff5)");
        mainMap.put("bc", "#F2F9FF");
        mainMap.put("s", sMap);
        return mainMap;
    }

    /**
     * Counterpart of getSelectMap with the same keys, using grey borders and fill and dark text
     * for an unselected option.
     */
    private Map<String, Object> getUnCheckedMap() {
        Map<String, Object> mainMap = new HashMap<String, Object>(3);
        Map<String, Object> sMap = new HashMap<String, Object>(1);
        Map<String, Object> bMap = new HashMap<String, Object>(4);
        bMap.put("r", "1px_solid_#F2F2F2");
        bMap.put("l", "1px_solid_#F2F2F2");
        bMap.put("t", "1px_solid_#F2F2F2");
        bMap.put("b", "1px_solid_#F2F2F2");
        sMap.put("b", bMap);
        mainMap.put("fc", "#212121");
        mainMap.put("bc", "#F2F2F2");
        mainMap.put("s", sMap);
        return mainMap;
    }

    /**
     * Sends the INIT event to customcalendar in RANGE mode. When startdate is passed, the range is
     * preselected, the calendar opens on the start date's month, and setPageDate lays out the page
     * and sets isSameDate for later clicks.
     */
    private void initCalendar(Map<String, Object> customParams) {
        List<String> value = new ArrayList<String>(2);
        CustomControl customcontrol = (CustomControl) this.getView().getControl("customcalendar");
        CustomControlInteractModel customControlModel = new CustomControlInteractModel();
        customControlModel.setEvent(CustomControlInteractEnum.INIT.getEvent());
        CalendarChooseInitModel calendarChooseInitModel = new CalendarChooseInitModel();
        calendarChooseInitModel.setCalendarType(CalendarChooseTypeEnum.RANGE);
        if (customParams.size() > 0 && customParams.get("startdate") != null) {
            value.add(customParams.get("startdate").toString());
            // enddate must accompany startdate; both are taken as yyyy-MM-dd strings, as
            // setPageDate parses them.
            value.add(customParams.get("enddate").toString());
            calendarChooseInitModel.setDateList(value);
            this.setPageDate(customParams.get("startdate").toString(), customParams.get("enddate").toString());
            calendarChooseInitModel.setCurrentMonth(value.get(0));
        }
        customControlModel.setArgs(calendarChooseInitModel);
        // Each payload gets the current time as its timestamp, as in sendToCustomControl.
        customControlModel.setTimestamp(System.currentTimeMillis());
        customcontrol.setData(customControlModel);
    }

    /**
     * Pushes a DATE_DATA event with the given dates to the calendar; btnempty sends an empty list.
     */
    private void sendToCustomControl(List<String> dateList) {
        CustomControl customcontrol = (CustomControl) this.getView().getControl("customcalendar");
        CustomControlInteractModel customControlModel = new CustomControlInteractModel();
        customControlModel.setEvent(CustomControlInteractEnum.DATE_DATA.getEvent());
        customControlModel.setArgs(dateList);
        customControlModel.setTimestamp(System.currentTimeMillis());
        customcontrol.setData(customControlModel);
    }

    /**
     * Clears both rows' highlighting, the custom label texts, method codes, model dates and date
     * labels, and hides the time panels. firsttime, secondtime and isSameDate stay cached until
     * the next two-date pick clears them in setPageDate.
     */
    private void setDateTimeComp() {
        Map<String, Object> unCheckedMap = this.getUnCheckedMap();
        this.getView().updateControlMetadata("labelap3", unCheckedMap);
        this.getView().updateControlMetadata("labelap4", unCheckedMap);
        this.getView().updateControlMetadata("labelap5", unCheckedMap);
        this.getView().updateControlMetadata("labelap6", unCheckedMap);
        this.getView().updateControlMetadata("labelap32", unCheckedMap);
        this.getView().updateControlMetadata("labelap42", unCheckedMap);
        this.getView().updateControlMetadata("labelap52", unCheckedMap);
        this.getView().updateControlMetadata("labelap621", unCheckedMap);
        this.setStartOptionDate();
        this.setEndOptionDate();
        this.getView().getPageCache().put("starttimetype", null);
        this.getView().getPageCache().put("endtimetype", null);
        this.getModel().setValue("startdate", null);
        this.getModel().setValue("enddate", null);
        this.setDateText("", "startdatestr");
        this.setDateText("", "enddatestr");
        this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapend");
        this.getView().setVisible(false, "alllableflex");

    }

    /**
     * Restores a choice passed back by the caller: model dates and date labels, the method codes
     * in the page cache and, for method 3, the custom times carried in startdatestr and
     * enddatestr.
     */
    private void initTime(Map<String, Object> customParams) {
        this.getModel().setValue("startdate", customParams.get("startdate").toString());
        this.getModel().setValue("enddate", customParams.get("enddate").toString());
        this.setDateText(customParams.get("startdate"), "startdatestr");
        this.setDateText(customParams.get("enddate"), "enddatestr");
        this.getView().getPageCache().put("starttimetype", customParams.get("startmethod").toString());
        this.getView().getPageCache().put("endtimetype", customParams.get("endmethod").toString());
        if ("3".equals(customParams.get("startmethod").toString())) {
            this.getView().getPageCache().put("firsttime", customParams.get("startdatestr").toString());
            this.getView().getPageCache().put("secondtime", customParams.get("enddatestr").toString());
        }
        Map<String, Object> selectMap = this.getSelectMap();
        // START_LABEL and END_LABEL have String keys, so startmethod and endmethod must arrive as
        // the strings "0" to "3"; any other value finds no label and nothing is highlighted.
        this.getView().updateControlMetadata(START_LABEL.get(customParams.get("startmethod")), selectMap);
        this.getView().updateControlMetadata(END_LABEL.get(customParams.get("endmethod")), selectMap);
        this.getView().setVisible(true, "alllableflex");
        // All detail panels are hidden first, and one is reopened below only for a multi-day
        // range; a same-day range shows none of them.
        this.getView().setVisible(false, "flexpanelapend", "flexpanelapsta", "flexpanelapallday", "flexpanelapnotdis");
        if (customParams.get("startdate").toString().equals(customParams.get("enddate").toString())) {
            if (customParams.get("startmethod").toString().equals("3")) {
                // For a same-day custom choice the start label shows both times, e.g. 09:00 and
                // 18:00 as 09:00-18:00, matching what closedCallBack writes for two returned
                // times.
                String time = customParams.get("startdatestr") + "-" + customParams.get("enddatestr");
                Label label = this.getView().getControl("labelap6");
                label.setText(time);
            }
            this.getView().setVisible(false, "labelap1");
        } else {
            // Multi-day: method 3 puts the start and end times on their own labels and shows
            // flexpanelapend, method 2 shows flexpanelapallday, and any other code shows
            // flexpanelapsta. The panel follows startmethod only.
            if (customParams.get("startmethod").toString().equals("3")) {
                Label label = this.getView().getControl("labelap6");
                label.setText(customParams.get("startdatestr").toString());
                Label endLabel = this.getView().getControl("labelap621");
                endLabel.setText(customParams.get("enddatestr").toString());
                this.getView().setVisible(true, "flexpanelapend");
            } else if (customParams.get("startmethod").toString().equals("2")) {
                this.getView().setVisible(true, "flexpanelapallday");
            } else {
                this.getView().setVisible(true, "flexpanelapsta");
            }
        }

    }

}
