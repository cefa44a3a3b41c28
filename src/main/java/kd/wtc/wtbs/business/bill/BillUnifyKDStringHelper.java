/*
 * Builds localized prompt texts for the unified bill services from the business resource bundle,
 * filling in the bill type name where the text has a placeholder.
 */
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 考勤单据统一服务的提示文本
 */
public final class BillUnifyKDStringHelper {
    /**
     * 单据已变更过，不能再次变更
     *
     * @param billName 单据类型名称
     */
    public static String changeRepeat(String billName) {
        return ResManager.loadKDString("该%s单据已变更过，不能重复变更。", "BillUnifyKDStringHelper_0", "wtc-wtbs-business", billName);
    }
}
