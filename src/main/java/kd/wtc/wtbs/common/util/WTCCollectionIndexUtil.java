/*
 * Array access by index that returns an Optional instead of throwing.
 */
package kd.wtc.wtbs.common.util;

import java.util.Optional;

/**
 * 按下标取元素，越界或为空时为空
 */
public final class WTCCollectionIndexUtil {
    public static <T> Optional<T> getEleFromArr(T[] arr, int index) {
        // A null element also gives empty, so an empty result does not tell an out-of-range index
        // from a null slot.
        return arr == null || index < 0 || index >= arr.length ? Optional.empty() : Optional.ofNullable(arr[index]);
    }
}
