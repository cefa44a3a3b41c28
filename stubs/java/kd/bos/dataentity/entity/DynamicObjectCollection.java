// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObjectCollection: the rows of an entry.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final DynamicObjectType type;
    private final DynamicObject parent;

    public DynamicObjectCollection(DynamicObjectType type, DynamicObject parent) {
        this.type = type;
        this.parent = parent;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObject getParent() {
        return parent;
    }

    /** Appends a new empty row and returns it. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(type);
        row.setParent(parent);
        add(row);
        row.set("seq", size());
        return row;
    }
}
