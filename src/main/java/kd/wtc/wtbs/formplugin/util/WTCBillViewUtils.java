/*
 * Takes a per-operation data lock on one bill through the platform's DataMutex. A refusal comes
 * back as false, with the reason appended to the caller's StringBuilder.
 */
package kd.wtc.wtbs.formplugin.util;

import kd.bos.mutex.DataMutex;

/**
 * 单据界面工具
 */
public final class WTCBillViewUtils {
    /**
     * 对单据的操作加数据锁；已被锁定时返回false，原因写入errMsg
     */
    public static boolean requireMutex(String dataId, String entityId, String operationKey, StringBuilder errMsg) {
        return DataMutex.create().require(dataId, entityId, operationKey, errMsg);
    }
}
