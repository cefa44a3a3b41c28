/*
 * Binds one rule control key to a form view so the control's condition value can be read from or
 * written to the bill. The bill field is found through the scene-use configuration cached on the
 * page. setView must be called before the other methods, and RuleCusCacheService.initSceneUseCfg
 * must already have cached the configuration.
 */
package kd.wtc.wtbs.business.rulecontrol;

import kd.bos.form.IFormView;
import kd.wtc.wtbs.business.rulecontrol.entity.RuleControlCfgInfo;

/**
 * 条件控件控制类：读写控件在单据上所存的条件值（场景适用配置的条件字段），向控件传递规则日期
 */
public class RuleConditionService {
    private final String key;
    private IFormView view;

    private RuleConditionService(String key) {
        this.key = key;
    }

    public static RuleConditionService getInstance(String key) {
        return new RuleConditionService(key);
    }

    public RuleConditionService setView(IFormView view) {
        this.view = view;
        return this;
    }

    public String getValue() {
        String field = getConditionField();
        return field == null ? null : view.getModel().getDataEntity().getString(field);
    }

    public void setValue(String value) {
        String field = getConditionField();
        if (field != null) {
            view.getModel().setValue(field, value);
        }
    }

    /**
     * 规则日期（yyyy-MM-dd）传给控件
     */
    public void setDate(String date) {
        RuleCusControlService.updateControlData(view, key, "date", date);
    }

    /**
     * The first configuration whose WTC control number equals the key wins. When none matches, the
     * result is null, which makes getValue return null and setValue do nothing.
     */
    private String getConditionField() {
        for (RuleControlCfgInfo cfgInfo : RuleCusCacheService.getSceneUseCfg(view)) {
            if (cfgInfo.getWtcControlNumber().equals(key)) {
                return cfgInfo.getConditionField();
            }
        }
        return null;
    }
}
