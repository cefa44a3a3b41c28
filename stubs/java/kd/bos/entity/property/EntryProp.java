// Stand-in for the platform's kd.bos.entity.property.EntryProp: an entry (rows of its own type).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {
    private final DynamicObjectType itemType;

    public EntryProp(String name, DynamicObjectType itemType, int ordinal, DynamicObjectType parent) {
        super(name, "entry", null, ordinal, parent);
        this.itemType = itemType;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }
}
