/*
 * Helpers for the rule custom control. They parse its event arguments and turn the scene's input
 * parameters into the condition's left-side options and into value options grouped by type. They
 * also build dot-joined callback ids and push data maps to the control on the view.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * 规则定制控件：控件请求参数的解析、场景输入参数、向控件推送数据
 */
public final class RuleCusControlService implements RuleCusControlConstants {
    /**
     * 控件setValue的条件转为单据上存的条件值（附所属实体）
     */
    public static String getConvertArgValue(String entityId, String eventArgs) {
        // The event arguments hold the control's JSON condition; the bill's entity id is stamped
        // on it before re-serializing, so the stored value records its entity.
        AccessDto accessDto = SerializationUtils.fromJsonString(eventArgs, AccessDto.class);
        accessDto.setEntityNumber(entityId);
        return SerializationUtils.toJsonString(accessDto);
    }

    public static JSONObject getRequestParams(String eventArgs) {
        JSONObject params = JSON.parseObject(eventArgs);
        // A null parse result becomes an empty object, so callers can read keys without null
        // checks.
        return params == null ? new JSONObject() : params;
    }

    public static DynamicObjectCollection querySceneInputParams(long sceneId) {
        // Reads only the four fields the option builders use, filtered on the scene id.
        return new HRBaseServiceHelper(ENTITY_SCENE_INPUT_PARAM).queryOriginalCollection(
            "number,name,paramtype,entitynumber", new QFilter[]{new QFilter("scene", "=", sceneId)});
    }

    /**
     * 条件左侧可选的参数：编码、名称、类型及基础资料实体
     */
    public static List<Map<String, String>> getInputParam(DynamicObjectCollection inputParams, long createOrgId,
                                                          String conditionValue) {
        // Each option carries value (the number), label (the name), type and entityNumber, and the
        // output keeps the order of inputParams.
        List<Map<String, String>> params = new ArrayList<>(inputParams.size());
        for (DynamicObject inputParam : inputParams) {
            Map<String, String> param = toOption(inputParam);
            param.put("type", inputParam.getString("paramtype"));
            param.put("entityNumber", inputParam.getString("entitynumber"));
            params.add(param);
        }
        return params;
    }

    /**
     * 可作条件值的参数，按参数类型分组
     */
    public static Map<String, List<Map<String, String>>> getInputValueParam(DynamicObjectCollection inputParams) {
        Map<String, List<Map<String, String>>> valueParams = Maps.newHashMap();
        for (DynamicObject inputParam : inputParams) {
            // For example, params A and B of type "number" and C of type "date" give {number: [A,
            // B], date: [C]}, and each option holds only value and label.
            valueParams.computeIfAbsent(inputParam.getString("paramtype"), type -> new ArrayList<>())
                .add(toOption(inputParam));
        }
        return valueParams;
    }

    private static Map<String, String> toOption(DynamicObject inputParam) {
        // Sized for four entries because getInputParam adds type and entityNumber to this same
        // map.
        Map<String, String> option = Maps.newHashMapWithExpectedSize(4);
        option.put("value", inputParam.getString("number"));
        option.put("label", inputParam.getString("name"));
        return option;
    }

    /**
     * 子页面关闭回调标识：各段以“.”相连
     */
    public static String getActionId(String[] parts) {
        // Pairs with RuleCusControlF7Service.getF7CallBack, which splits on "." and reads the
        // third and fourth parts as the row index and the entity, so no part may itself contain a
        // dot.
        return String.join(".", parts);
    }

    public static void updateControlData(IFormView view, String key, Map<String, Object> data) {
        // Does nothing when the key names no control on the view.
        CustomControl control = view.getControl(key);
        if (control != null) {
            control.setData(data);
        }
    }

    public static void updateControlData(IFormView view, String key, String action, Object value) {
        Map<String, Object> data = Maps.newHashMapWithExpectedSize(1);
        // Wraps one action as a single-entry map, for example "date" mapped to a yyyy-MM-dd
        // string.
        data.put(action, value);
        updateControlData(view, key, data);
    }
}
