/*
 * Defines the comparison operators a rule condition can use. Each one pairs the operator token
 * sent to the control with a localized display label.
 */
package kd.wtc.wtbs.business.personfilter.enums;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 规则条件比较运算符
 */
public enum RuleOperatorEnum {
    EQUAL("=", new MultiLangEnumBridge("等于", "RuleOperatorEnum_0", "wtc-wtbs-business")),
    NOT_EQUAL("!=", new MultiLangEnumBridge("不等于", "RuleOperatorEnum_1", "wtc-wtbs-business")),
    GREATER(">", new MultiLangEnumBridge("大于", "RuleOperatorEnum_2", "wtc-wtbs-business")),
    LESS("<", new MultiLangEnumBridge("小于", "RuleOperatorEnum_3", "wtc-wtbs-business")),
    IN("in", new MultiLangEnumBridge("属于", "RuleOperatorEnum_4", "wtc-wtbs-business")),
    NOT_IN("not in", new MultiLangEnumBridge("不属于", "RuleOperatorEnum_5", "wtc-wtbs-business")),
    IS_OR_IS_SUB("is_or_is_sub", new MultiLangEnumBridge("属于或下级", "RuleOperatorEnum_6", "wtc-wtbs-business"));

    /**
     * Operator token, for example "not in" or "is_or_is_sub", which RuleOperatorsTypeService sends
     * to the control as the option value.
     */
    private final String value;
    private final MultiLangEnumBridge name;

    RuleOperatorEnum(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        // The label is resolved through the bridge on each call, so it follows the language
        // current at that moment.
        return name.loadKDString();
    }
}
