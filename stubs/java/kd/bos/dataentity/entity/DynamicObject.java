// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObject: a row of an entity type. A basedata field
// holds the referenced row (read from the store when first asked for); "x.y" paths read through references.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DynamicObject implements Serializable {
    private final DynamicObjectType type;
    private final Object[] values;
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        this.values = new Object[type.getProperties().size()];
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            values[p.getOrdinal()] = dp instanceof EntryProp
                    ? new DynamicObjectCollection(((EntryProp) dp).getDynamicCollectionItemPropertyType())
                    : dp.defaultValue();
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object getPkValue() {
        return get("id");
    }

    /** The id of a row; any other value as it is (rows compare by their ids). */
    public static Object pkOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    public Object get(IDataEntityProperty property) {
        DynamicProperty p = (DynamicProperty) property;
        if ("refid".equals(p.getKind())) {
            Object ref = get(p.getTarget());
            return ref == null ? 0L : ((DynamicObject) ref).getPkValue();
        }
        Object v = values[p.getOrdinal()];
        if ("basedata".equals(p.getKind()) && v != null && !(v instanceof DynamicObject)) {
            v = HRBaseServiceHelper.reference(p.getTarget(), v);
            values[p.getOrdinal()] = v;
        }
        return v;
    }

    /** The value of a field, or of a path through references ("attfile.id"). */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        return get(p);
    }

    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        set(p, value);
    }

    public void set(IDataEntityProperty property, Object value) {
        DynamicProperty p = (DynamicProperty) property;
        if ("refid".equals(p.getKind())) {
            set(p.getTarget(), value);
            return;
        }
        if (p instanceof EntryProp) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values[p.getOrdinal()];
            rows.clear();
            if (value != null) {
                for (DynamicObject row : (Iterable<DynamicObject>) value) {
                    rows.add(row);
                }
            }
            return;
        }
        values[p.getOrdinal()] = p.convert(value);
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null || "".equals(v) ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public int getInt(String name) {
        Object v = get(name);
        return v == null || "".equals(v) ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || Boolean.parseBoolean(v.toString()));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return type.getName() + "#" + getPkValue();
    }
}
