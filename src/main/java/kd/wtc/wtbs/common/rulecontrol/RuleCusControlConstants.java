/*
 * Page cache keys and entity numbers used by the rule customization control.
 */
package kd.wtc.wtbs.common.rulecontrol;

/**
 * 规则定制控件常量：页面缓存键与配置实体
 */
public interface RuleCusControlConstants {
    /** 场景适用配置（已初始化时存在） */
    String CACHE_SCENE_USE_CFG = "rulecus_scenecfg";
    /** 展示日期的控件 */
    String CACHE_SHOW_DATE_KEY = "rulecus_showdatekey";
    /** 以下各键后接控件key */
    String CACHE_INIT_STATUS = "rulecus_init_";
    /**
     * These prefixes only become full cache keys once a control key is appended; for example,
     * CACHE_PAGE_STATE with control k gives rulecus_pagestate_k.
     */
    String CACHE_ASSIGN_LOGIC_TYPE = "rulecus_assignlogictype_";
    String CACHE_COMPARISON_OPT = "rulecus_comparisonopt_";
    String CACHE_PAGE_STATE = "rulecus_pagestate_";

    /** 场景适用配置 */
    String ENTITY_SCENE_USE_CFG = "wtbs_rulecontrolcfg";
    /** 规则场景输入参数 */
    String ENTITY_SCENE_INPUT_PARAM = "wtbs_rulesceneparam";
}
