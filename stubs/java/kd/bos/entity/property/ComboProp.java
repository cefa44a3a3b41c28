// Stand-in for the platform's kd.bos.entity.property.ComboProp: a combo field with its items (value -> caption).
package kd.bos.entity.property;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class ComboProp extends DynamicProperty {
    private final Map<String, String> items;

    public ComboProp(String name, Map<String, String> items, int ordinal, DynamicObjectType parent) {
        super(name, "combo", null, ordinal, parent);
        this.items = items;
    }

    /** The caption of the item whose value is given, or null. */
    public String getItemByName(String value) {
        return items.get(value);
    }
}
