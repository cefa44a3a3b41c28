/*
 * Holds one rule condition value: the entity it belongs to and condition rows kept as string maps,
 * which getConditionExpressStr renders as readable text.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;

/**
 * 规则条件值：所属实体与条件行（param、paramName、operator、value、valueName），表达式由条件行拼成
 */
public class AccessDto implements Serializable {
    private String entityNumber;
    private List<Map<String, String>> conditions;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Map<String, String>> getConditions() {
        return conditions;
    }

    public void setConditions(List<Map<String, String>> conditions) {
        this.conditions = conditions;
    }

    /**
     * 条件表达式：每行“参数名 运算符名 值名（无名时为值）”，行间以“且”相连
     */
    public String getConditionExpressStr() {
        List<String> parts = new ArrayList<>();
        if (conditions != null) {
            for (Map<String, String> condition : conditions) {
                String operator = condition.get("operator");
                // Operator codes are replaced by their enum display names; an operator with no
                // matching enum value stays as the raw code.
                for (RuleOperatorEnum each : RuleOperatorEnum.values()) {
                    if (each.getValue().equals(operator)) {
                        operator = each.getName();
                    }
                }
                // The display name wins over the raw value when present.
                String value = condition.get("valueName") != null ? condition.get("valueName") : condition.get("value");
                parts.add(condition.get("paramName") + " " + operator + " " + value);
            }
        }
        // Null or empty conditions give an empty string. Example: two rows give "A op1 x 且 B op2
        // y", with 且 in its localized form.
        return String.join(" " + ResManager.loadKDString("且", "AccessDto_0", "wtc-wtbs-business") + " ", parts);
    }
}
