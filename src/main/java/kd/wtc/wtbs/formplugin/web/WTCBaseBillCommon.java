/*
 * Provides a static check that cancels save, submit and submiteffect operations with a tip when
 * the form's attfile value is empty.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * WTC BaseBill 公共业务
 */
public class WTCBaseBillCommon {

    private static final Set<String> CHECK_ATT_FILE_OP = Sets.newHashSet("save", "submit", "submiteffect");

    /**
     * 校验考勤档案是否存在
     */
    public static boolean verifyAttFileExist(BeforeDoOperationEventArgs args, IFormView iFormView) {
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        // Any other operation returns true without looking at attfile.
        if (CHECK_ATT_FILE_OP.contains(operateKey)) {
            if (iFormView.getModel().getValue("attfile") == null) {
                iFormView.showTipNotification(ResManager.loadKDString("请先选择人员。", "WTCBaseBillCommon_0", "wtc-wtbs-formplugin"));
                args.setCancel(true);
                // Returning false tells the caller the operation was already cancelled.
                return false;
            }
        }
        return true;
    }

}
