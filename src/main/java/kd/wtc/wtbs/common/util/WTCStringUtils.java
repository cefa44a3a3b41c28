/*
 * Adds a comma join to the inherited string helpers; with no arguments the join returns an empty
 * string.
 */
package kd.wtc.wtbs.common.util;

import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * 考勤字符串工具
 */
public class WTCStringUtils extends StringUtils {

    /**
     * 以英文逗号连接，如 "id,name"
     */
    public static String joinOnComma(String... values) {
        return String.join(",", values);
    }
}
