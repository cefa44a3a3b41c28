/*
 * Keeps rule custom control state in the form's page cache. The scene-use configuration for the
 * view's entity is queried once, stored as a Base64 string and deserialized on each read. Init
 * status and the date control key are stored as plain strings. Operators, assign logic types and
 * page state are only read here, parsed from values stored under a prefix plus the control key.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.rulecontrol.entity.RuleControlCfgInfo;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;

/**
 * 规则定制控件的页面缓存：场景适用配置、控件初始化状态、展示日期的控件，及外部为控件缓存的运算符、取值逻辑类型与页面状态
 */
public final class RuleCusCacheService implements RuleCusControlConstants {
    /**
     * Lets callers skip initSceneUseCfg when this page already holds the configuration.
     */
    public static boolean isUseCfgInited(IFormView view) {
        return view.getPageCache().get(CACHE_SCENE_USE_CFG) != null;
    }

    /**
     * 查询当前实体的场景适用配置并缓存到页面
     */
    public static void initSceneUseCfg(IFormView view) {
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY_SCENE_USE_CFG).query(
            "scene,wtccontrol,hrcontrol,conditionfield,enable,defaultrows,onlyoneshowdelete,showvaluetype",
            new QFilter[]{new QFilter("entity", "=", view.getEntityId())});
        // Each row is wrapped in a serializable RuleControlCfgInfo so the whole list can go into
        // the page cache as one Base64 string.
        ArrayList<RuleControlCfgInfo> cfgInfos = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            cfgInfos.add(new RuleControlCfgInfo(row));
        }
        view.getPageCache().put(CACHE_SCENE_USE_CFG, SerializationUtils.serializeToBase64(cfgInfos));
    }

    @SuppressWarnings("unchecked")
    public static List<RuleControlCfgInfo> getSceneUseCfg(IFormView view) {
        // Deserializes a new list on every call, so changes made to the returned list are not kept
        // in the cache; initSceneUseCfg must have run first.
        return (List<RuleControlCfgInfo>) SerializationUtils.deSerializeFromBase64(view.getPageCache().get(CACHE_SCENE_USE_CFG));
    }

    /**
     * 控件的新条件值写入页面数据，保存单据时一并保存
     */
    public static void cacheControlValue(IFormView view, String key, String value) {
        // Writes into the view's data model rather than the page cache, and nothing is written
        // when no configured field matches the key.
        RuleConditionService.getInstance(key).setView(view).setValue(value);
    }

    public static void cacheInitStatus(IFormView view, String key, boolean inited) {
        // Stored as "true" or "false" under the prefix plus the control key.
        view.getPageCache().put(CACHE_INIT_STATUS + key, String.valueOf(inited));
    }

    public static void cacheShowDateControlKey(IFormView view, String key) {
        view.getPageCache().put(CACHE_SHOW_DATE_KEY, key);
    }

    public static String getShowDateControlKey(IFormView view) {
        return view.getPageCache().get(CACHE_SHOW_DATE_KEY);
    }

    public static List<String> getCusAssignLogicType(IFormView view, String key) {
        // Expects a JSON array of strings stored under the prefix plus the control key.
        return JSON.parseArray(view.getPageCache().get(CACHE_ASSIGN_LOGIC_TYPE + key), String.class);
    }

    public static Map<String, List<Map<String, String>>> getCusComparisonOperators(IFormView view, String key) {
        return JSON.parseObject(view.getPageCache().get(CACHE_COMPARISON_OPT + key),
            new TypeReference<Map<String, List<Map<String, String>>>>() {
            });
    }

    public static String getPageState(IFormView view, String key) {
        return view.getPageCache().get(CACHE_PAGE_STATE + key);
    }
}
