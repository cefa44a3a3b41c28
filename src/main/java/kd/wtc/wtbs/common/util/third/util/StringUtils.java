package kd.wtc.wtbs.common.util.third.util;

/**
 * 字符串工具：commons-lang3 的 StringUtils
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
