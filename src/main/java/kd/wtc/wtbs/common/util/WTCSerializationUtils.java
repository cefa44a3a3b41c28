/*
 * Thin wrappers over the platform serialization helpers. Base64 decoding returns null for a blank
 * string instead of calling through.
 */
package kd.wtc.wtbs.common.util;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * 序列化工具：base64（Java序列化）与JSON
 */
public final class WTCSerializationUtils {
    /**
     * The output is the form deSerializeFromBase64 reads back.
     */
    public static String serializeToBase64(Object obj) {
        return SerializationUtils.serializeToBase64(obj);
    }

    /**
     * 空串为null
     */
    public static Object deSerializeFromBase64(String str) {
        return WTCStringUtils.isBlank(str) ? null : SerializationUtils.deSerializeFromBase64(str);
    }

    public static String toJsonString(Object obj) {
        return SerializationUtils.toJsonString(obj);
    }
}
