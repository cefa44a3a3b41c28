// Stand-in for the platform's kd.bos.servicehelper.parameter.SystemParamServiceHelper: system, public and app
// custom parameters in one map, set by the host's "sysparam" lines (any app reads the same keys).
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.param.AppCustomParam;
import standin.Out;

public class SystemParamServiceHelper {
    private static final Map<String, Object> PARAMS = new LinkedHashMap<>();

    public static synchronized void reset() {
        PARAMS.clear();
    }

    /** Sets a parameter (the host's sysparam line, or the app writing its own switch). */
    public static synchronized void setParameter(String key, Object value) {
        PARAMS.put(key, value);
        Out.line("[param] " + key + " = " + Out.fmt(value));
    }

    /** The asked keys that are set, as text. */
    public static synchronized Map<String, String> loadAppCustomParameterFromCache(AppCustomParam param) {
        Map<String, String> result = new HashMap<>();
        for (String key : param.getSearchKeySet()) {
            if (PARAMS.containsKey(key)) {
                result.put(key, PARAMS.get(key) == null ? null : String.valueOf(PARAMS.get(key)));
            }
        }
        return result;
    }

    public static synchronized Map<String, Object> loadPublicParametersFromCache() {
        return new HashMap<>(PARAMS);
    }
}
