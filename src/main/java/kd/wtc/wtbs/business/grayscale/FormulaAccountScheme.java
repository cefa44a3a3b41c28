/*
 * Grayscale publish hook that writes the formula accounting switch to the system parameter: true
 * when the feature is opened and false when it is closed.
 */
package kd.wtc.wtbs.business.grayscale;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.wtc.wtbs.common.grayscale.GrayscalePublish;

/**
 * 公式（弹性）核算方案的灰度发布：开关记在应用参数中，发布时打开，撤回时关闭
 */
public class FormulaAccountScheme implements GrayscalePublish {

    /**
     * 公式核算方案开关的参数标识
     */
    public static final String SWITCH_KEY = "formulaaccountscheme";

    @Override
    public void onOpen() {
        SystemParamServiceHelper.setParameter(SWITCH_KEY, Boolean.TRUE);
    }

    @Override
    public void onClose() {
        SystemParamServiceHelper.setParameter(SWITCH_KEY, Boolean.FALSE);
    }
}
