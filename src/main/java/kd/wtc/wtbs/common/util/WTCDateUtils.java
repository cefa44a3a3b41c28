/*
 * Parses and formats dates with SimpleDateFormat, converts LocalDateTime to Date and truncates
 * dates to midnight, all in the JVM default time zone.
 */
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

/**
 * 考勤日期工具
 */
public final class WTCDateUtils {
    /**
     * 按格式解析日期，文本为空或不符合格式时返回null
     */
    public static Date str2Date(String text, String pattern) {
        try {
            // Only ParseException is caught, so an invalid pattern still throws
            // IllegalArgumentException.
            return text == null || text.isEmpty() ? null : parseDate(text, pattern);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按格式解析日期，不符合格式时抛出异常
     */
    public static Date parseDate(String text, String pattern) throws ParseException {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // over into the next year.
        format.setLenient(false);
        return format.parse(text);
    }

    public static String date2Str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * 当天零点
     */
    public static Date getZeroDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Clearing the hour, minute, second and millisecond gives 0:00 of the same local day; for
        // example, 15:30 on the 5th becomes 0:00 on the 5th.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
