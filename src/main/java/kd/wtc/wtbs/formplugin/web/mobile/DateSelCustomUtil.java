/*
 * Helpers for a date selection form. setEntityReturnData reads the start and end dates from the
 * model, and the time strings and time types from the page cache. It writes each one into both
 * returnData and entityData, under field names the caller supplies. showTipCheck reads exactly the
 * keys that method writes, so it runs after it and reports true when the selection is incomplete
 * or reversed.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.components.DateSelCustomConstants;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;

public class DateSelCustomUtil implements DateSelCustomConstants {

    /**
     * Returns false, after showing a tip, when time type "3" has no cached HH:mm text. By then the
     * dates and earlier fields are already written, so a false result can leave entityData partly
     * updated. The model's startdate and enddate must be set, because their string forms are
     * parsed as yyyy-MM-dd.
     */
    public static boolean setEntityReturnData(IDataModel model, IFormView formView, Map<String,String> returnData,
                                              DynamicObject entityData, String startDateSign, String endDateSign,
                                              String startStr, String endStr, String startType, String endType) {
        Date startDate = WTCDateUtils.str2Date(model.getValue("startdate").toString(), "yyyy-MM-dd");
        returnData.put("startdate", WTCInteDateUtil.formatDateBySysTzAndUserFmt(startDate));
        entityData.set(startDateSign, startDate);
        Date endDate = WTCDateUtils.str2Date(model.getValue("enddate").toString(), "yyyy-MM-dd");
        returnData.put("enddate", WTCInteDateUtil.formatDateBySysTzAndUserFmt(endDate));
        entityData.set(endDateSign, endDate);
        // Free-text times come from the page cache keys firsttime and secondtime, which this
        // method only reads.
        String startDateStr = formView.getPageCache().get("firsttime");
        String endDateStr = formView.getPageCache().get("secondtime");
        if (startDateStr != null) {
            returnData.put("startdatestr", startDateStr);
            entityData.set(startStr, startDateStr);
        }
        if (endDateStr != null) {
            returnData.put("enddatestr", endDateStr);
            entityData.set(endStr, endDateStr);
        }
        // Used only for type "3" results, so those dates are rendered in the user's date-time
        // format but in the system time zone.
        SimpleDateFormat sdf = WTCInteDateUtil.getUserDateTimeFormat();
        sdf.setTimeZone(WTCInteDateUtil.getSysTimeZone().getTimeZone());
        if (formView.getPageCache().get("starttimetype") != null) {
            returnData.put("startmethod", formView.getPageCache().get("starttimetype"));
            entityData.set(startType, formView.getPageCache().get("starttimetype"));
            // For type "3" the date and the cached time are joined. A model date D with cached
            // 09:30 gives "D 09:30", which is parsed as yyyy-MM-dd HH:mm and overwrites the
            // date-only value set above.
            if ("3".equals(formView.getPageCache().get("starttimetype"))) {
                if (StringUtils.isEmpty(startDateStr)) {
                    formView.showTipNotification(ResManager.loadKDString("请填写时分。", "DateSelCustomPlugin_6", "wtc-wtbs-formplugin", new Object[0]));
                    return false;
                }
                startDate = WTCDateUtils.str2Date(model.getValue("startdate").toString() + " " + startDateStr, "yyyy-MM-dd HH:mm");
                entityData.set(startDateSign, startDate);
                returnData.put("startdate", sdf.format(startDate));
            }
        }
        // Mirrors the start handling for the end date, using endtimetype and secondtime.
        if (formView.getPageCache().get("endtimetype") != null) {
            returnData.put("endmethod", formView.getPageCache().get("endtimetype"));
            entityData.set(endType, formView.getPageCache().get("endtimetype"));
            if ("3".equals(formView.getPageCache().get("endtimetype"))) {
                if (StringUtils.isEmpty(endDateStr)) {
                    formView.showTipNotification(ResManager.loadKDString("请填写时分。", "DateSelCustomPlugin_6", "wtc-wtbs-formplugin", new Object[0]));
                    return false;
                }
                endDate = WTCDateUtils.str2Date(model.getValue("enddate").toString() + " " + endDateStr, "yyyy-MM-dd HH:mm");
                entityData.set(endDateSign, endDate);
                returnData.put("enddate", sdf.format(endDate));
            }
        }
        return true;
    }
    /**
     * Returns true when a tip was shown and the selection should not be accepted, and false when
     * it passes. Empty dates are checked first, then empty time types, and only after that the
     * order.
     */
    public static boolean showTipCheck(IFormView formView, Map<String, String> returnData, DynamicObject entityData,
                                       String startDateSign, String endDateSign) {
        if (HRStringUtils.isEmpty(returnData.get("startdate")) || HRStringUtils.isEmpty(returnData.get("enddate"))) {
            //返回日期为空，提示
            formView.showTipNotification(ResManager.loadKDString("请选择完整的日期及时间。", "DateSelCustomPlugin_1", "wtc-wtbs-formplugin", new Object[0]));
            return true;
        } else if (HRStringUtils.isEmpty(returnData.get("startmethod")) || HRStringUtils.isEmpty(returnData.get("endmethod"))) {
            //返回时间类型为空，提示
            formView.showTipNotification(ResManager.loadKDString("请选择完整的日期及时间。", "DateSelCustomPlugin_1", "wtc-wtbs-formplugin", new Object[0]));
            return true;
        } else {
            // The order check runs only when the start type is "3", whatever the end type is. It
            // compares the entity dates written by setEntityReturnData.
            if ("3".equals(returnData.get("startmethod"))) {
                Date startDate = entityData.getDate(startDateSign);
                Date endDate = entityData.getDate(endDateSign);
                // Only a strictly later start fails. Start 10:00 and end 09:00 on the same day
                // show the tip, while equal times pass.
                if (startDate.getTime() > endDate.getTime()) {
                    //开始时间晚于结束时间，提示
                    formView.showTipNotification(ResManager.loadKDString("结束时间不能早于开始时间，请重新选择。",
                            "DateSelCustomPlugin_5", "wtc-wtbs-formplugin", new Object[0]));
                    return true;
                }
            }
        }
        return false;
    }

}
