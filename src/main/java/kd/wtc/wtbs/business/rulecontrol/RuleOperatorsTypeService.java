/*
 * Builds the operator options for every parameter type from RuleParamTypeEnum. It uses
 * LinkedHashMaps so types and operators keep their declaration order when listed by the control.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.business.personfilter.enums.RuleParamTypeEnum;

/**
 * 各参数类型的比较运算符
 */
public final class RuleOperatorsTypeService {
    /**
     * 参数类型 -> 运算符（value、label），每次新建，调用方可修改
     */
    public static Map<String, List<Map<String, String>>> getComparisonOperatorsMap() {
        Map<String, List<Map<String, String>>> operatorsMap = new LinkedHashMap<>();
        for (RuleParamTypeEnum type : RuleParamTypeEnum.values()) {
            List<Map<String, String>> operators = new ArrayList<>();
            for (RuleOperatorEnum operator : type.getOperators()) {
                Map<String, String> item = new LinkedHashMap<>(2);
                item.put("value", operator.getValue());
                // The label is localized when this method runs; an entry for the string type looks
                // like {value: "not in", label: the localized not-in text}.
                item.put("label", operator.getName());
                operators.add(item);
            }
            operatorsMap.put(type.getValue(), operators);
        }
        return operatorsMap;
    }
}
