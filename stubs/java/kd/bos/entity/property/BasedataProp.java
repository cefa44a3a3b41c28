// Stand-in for the platform's kd.bos.entity.property.BasedataProp: a reference to a row of another entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
    public BasedataProp(String name, String baseEntityId, int ordinal, DynamicObjectType parent) {
        this(name, "basedata", baseEntityId, ordinal, parent);
    }

    protected BasedataProp(String name, String kind, String baseEntityId, int ordinal, DynamicObjectType parent) {
        super(name, kind, baseEntityId, ordinal, parent);
    }

    public String getBaseEntityId() {
        return getTarget();
    }
}
