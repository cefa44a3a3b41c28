// Stand-in for the platform's kd.bos.entity.property.MulBasedataProp: references to several rows of another entity
// (metadata type "mulbasedata:<entity>"), held as the list of their ids.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends BasedataProp {
    public MulBasedataProp(String name, String baseEntityId, int ordinal, DynamicObjectType parent) {
        super(name, "mulbasedata", baseEntityId, ordinal, parent);
    }
}
