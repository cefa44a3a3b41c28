// Stand-in for the platform's kd.bos.dataentity.utils.StringUtils: the commons-lang3 string helpers.
package kd.bos.dataentity.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
