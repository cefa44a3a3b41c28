/*
 * Forwards the map check to WTCCollections, so null counts as empty.
 */
package kd.wtc.wtbs.common.util;

import java.util.Map;

/**
 * Map 判空工具
 */
public final class WTCMaps {
    public static boolean isNotEmpty(Map<?, ?> map) {
        return WTCCollections.isNotEmpty(map);
    }
}
