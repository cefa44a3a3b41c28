/*
 * Localized messages for bill change, submit and unsubmit checks. Each one is loaded from the
 * wtc-wtbs-common resource project on every call, so the current language applies.
 */
package kd.wtc.wtbs.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * 考勤单据通用提示文本
 */
public final class WTCBaseKDString {
    private static final String PROJECT = "wtc-wtbs-common";

    public static String loseEfficacy() {
        return ResManager.loadKDString("单据已失效，不能变更。", "WTCBaseKDString_0", PROJECT);
    }

    public static String checkBillPass() {
        return ResManager.loadKDString("只能变更已审核的单据。", "WTCBaseKDString_1", PROJECT);
    }

    public static String onlyChangeOne() {
        return ResManager.loadKDString("请选择一张单据进行变更。", "WTCBaseKDString_2", PROJECT);
    }

    /**
     * @param billName 单据类型名称
     */
    public static String submitTips(String billName) {
        // The bill name fills the %s placeholder, so the same message can serve each bill type;
        // unsubmitTips below works the same way.
        return ResManager.loadKDString("%s的原单与变更单不能一起提交，请分开选择。", "WTCBaseKDString_3", PROJECT, billName);
    }

    /**
     * @param billName 单据类型名称
     */
    public static String unSubmitTips(String billName) {
        return ResManager.loadKDString("%s的原单与变更单不能一起撤销，请分开选择。", "WTCBaseKDString_4", PROJECT, billName);
    }
}
