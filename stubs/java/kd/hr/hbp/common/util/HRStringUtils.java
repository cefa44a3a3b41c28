// Stand-in for the HR layer's kd.hr.hbp.common.util.HRStringUtils: the commons-lang3 string helpers.
package kd.hr.hbp.common.util;

public class HRStringUtils extends org.apache.commons.lang3.StringUtils {
}
