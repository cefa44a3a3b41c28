/*
 * Maps each rule parameter type to the operators allowed on it. RuleOperatorsTypeService walks
 * these types and their operators in declaration order to build the per-type option lists for the
 * rule control.
 */
package kd.wtc.wtbs.business.personfilter.enums;

import static kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum.EQUAL;
import static kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum.GREATER;
import static kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum.IN;
import static kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum.IS_OR_IS_SUB;
import static kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum.LESS;
import static kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum.NOT_EQUAL;
import static kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum.NOT_IN;

/**
 * 规则参数类型及其可用的比较运算符
 */
public enum RuleParamTypeEnum {
    /**
     * Operator order here is the order offered to the user; for example, number offers =, !=, >
     * and <, while basedata offers only in and not in.
     */
    STRING("string", EQUAL, NOT_EQUAL, IN, NOT_IN),
    NUMBER("number", EQUAL, NOT_EQUAL, GREATER, LESS),
    DATE("date", EQUAL, NOT_EQUAL, GREATER, LESS),
    BASEDATA("basedata", IN, NOT_IN),
    ADMINORG("adminorg", IN, NOT_IN, IS_OR_IS_SUB);

    private final String value;
    private final RuleOperatorEnum[] operators;

    RuleParamTypeEnum(String value, RuleOperatorEnum... operators) {
        this.value = value;
        this.operators = operators;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the enum's own array rather than a copy, so writing into it changes the operators
     * every later caller sees for this type.
     */
    public RuleOperatorEnum[] getOperators() {
        return operators;
    }
}
