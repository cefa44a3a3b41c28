// Stand-in for the platform's kd.bos.entity.property.SubEntryProp: an entry inside an entry row.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class SubEntryProp extends EntryProp {
    public SubEntryProp(String name, DynamicObjectType itemType, int ordinal, DynamicObjectType parent) {
        super(name, itemType, ordinal, parent);
    }
}
