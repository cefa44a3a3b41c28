/*
 * Immutable snapshot of one scene-use configuration row, read once from the queried DynamicObject.
 * It is serializable so a list of these can be kept Base64-encoded in the page cache.
 */
package kd.wtc.wtbs.business.rulecontrol.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 规则条件控件的场景适用配置：场景、WTC控件与其替换的HR控件、存条件值的字段、是否启用及控件展示设置
 */
public class RuleControlCfgInfo implements Serializable {
    private final long sceneId;
    private final String wtcControlNumber;
    private final String hrControlNumber;
    private final String conditionField;
    private final boolean enable;
    private final int defaultRows;
    private final boolean onlyOneShowDelete;
    private final boolean showValueTypeColumn;

    /**
     * cfg is expected to carry the fields queried in RuleCusCacheService.initSceneUseCfg. scene is
     * read as its id, and wtccontrol is later matched against control keys by
     * RuleConditionService.
     */
    public RuleControlCfgInfo(DynamicObject cfg) {
        this.sceneId = cfg.getLong("scene");
        this.wtcControlNumber = cfg.getString("wtccontrol");
        this.hrControlNumber = cfg.getString("hrcontrol");
        // Name of the bill field through which RuleConditionService reads and writes the condition
        // value.
        this.conditionField = cfg.getString("conditionfield");
        this.enable = cfg.getBoolean("enable");
        this.defaultRows = cfg.getInt("defaultrows");
        this.onlyOneShowDelete = cfg.getBoolean("onlyoneshowdelete");
        this.showValueTypeColumn = cfg.getBoolean("showvaluetype");
    }

    public long getSceneId() {
        return sceneId;
    }

    public String getWtcControlNumber() {
        return wtcControlNumber;
    }

    public String getHrControlNumber() {
        return hrControlNumber;
    }

    public String getConditionField() {
        return conditionField;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getDefaultRows() {
        return defaultRows;
    }

    public boolean isOnlyOneShowDelete() {
        return onlyOneShowDelete;
    }

    public boolean isShowValueTypeColumn() {
        return showValueTypeColumn;
    }
}
