// Stand-in for the platform's kd.bos.dataentity.resource.ResManager: returns the default text with its arguments
// formatted in ({0} placeholders by MessageFormat, %s placeholders by String.format).
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {
    public static String loadKDString(String text, String resId, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        return text.contains("{0}") ? MessageFormat.format(text, args) : String.format(text, args);
    }
}
