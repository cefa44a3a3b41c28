// Stand-in for the platform's kd.bos.dataentity.utils.ArrayUtils: the commons-lang3 array helpers.
package kd.bos.dataentity.utils;

public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {
}
