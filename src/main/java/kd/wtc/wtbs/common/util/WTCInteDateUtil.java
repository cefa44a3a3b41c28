/*
 * Formats dates for the current user. The pattern comes from the user's dateformat field, falling
 * back to yyyy-MM-dd, and the time zone is the JVM default. The user record is loaded again on
 * each call, so a changed setting takes effect on the next call.
 */
package kd.wtc.wtbs.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 国际化日期工具：当前用户的日期格式、系统时区
 */
public final class WTCInteDateUtil {
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 按用户日期格式、系统时区格式化日期，日期为空时返回null
     */
    public static String formatDateBySysTzAndUserFmt(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(getUserDateFormat());
        // The zone is taken from a fresh default-zone calendar, so output follows the JVM default
        // zone.
        format.setTimeZone(getSysTimeZone().getTimeZone());
        return format.format(date);
    }

    /**
     * 用户的日期时间格式：日期格式加时分
     */
    public static SimpleDateFormat getUserDateTimeFormat() {
        // Appends hour and minute to the user pattern, for example yyyy-MM-dd HH:mm. No zone is
        // set here, so the formatter keeps its own default.
        return new SimpleDateFormat(getUserDateFormat() + " HH:mm");
    }

    /**
     * 系统时区的日历
     */
    public static Calendar getSysTimeZone() {
        return Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * 当前用户设置的日期格式，未设置时为 yyyy-MM-dd
     */
    private static String getUserDateFormat() {
        DynamicObject user = new HRBaseServiceHelper("bos_user").loadSingle(RequestContext.get().getCurrUserId());
        String format = user == null ? null : user.getString("dateformat");
        // A missing user, or a missing or empty format field, falls back to the default pattern.
        return HRStringUtils.isEmpty(format) ? DEFAULT_DATE_FORMAT : format;
    }
}
