// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: one field of an entity
// type, with the conversion of raw values (script text, JSON, store rows) into the field's Java type.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicProperty implements IDataEntityProperty, Serializable {
    /** text, largetext, integer, long, decimal, boolean, date, datetime, combo, basedata, mulbasedata (a list of ids),
     * entry, id, refid. */
    protected final String kind;
    private final String name;
    private final int ordinal;
    private final DynamicObjectType parent;
    /** The referenced entity of a basedata field, or the field a refid companion ("org_id") stands for. */
    private final String target;

    public DynamicProperty(String name, String kind, String target, int ordinal, DynamicObjectType parent) {
        this.name = name;
        this.kind = kind;
        this.target = target;
        this.ordinal = ordinal;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public String getKind() {
        return kind;
    }

    public String getTarget() {
        return target;
    }

    /** The type of a primary key's values (text or long, by the metadata's "pk"): no other field's type is asked for. */
    @Override
    public Class<?> getPropertyType() {
        return "text".equals(target) ? String.class : Long.class;
    }

    public Object defaultValue() {
        switch (kind) {
            case "integer":
                return 0;
            case "long":
                return 0L;
            case "id":
                return "text".equals(target) ? "" : 0L;
            case "decimal":
                return BigDecimal.ZERO;
            case "boolean":
                return Boolean.FALSE;
            case "text":
            case "largetext":
            case "combo":
                return "";
            default:
                return null;
        }
    }

    /** Converts a raw value into this field's type; a basedata value becomes its id (or stays a row). */
    public Object convert(Object v) {
        if (v == null) {
            return defaultValue();
        }
        switch (kind) {
            case "integer":
                return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
            case "long":
                return toLong(v);
            case "id":
                return "text".equals(target) ? v.toString() : toLong(v);
            case "decimal":
                return v instanceof BigDecimal ? v : new BigDecimal(v.toString().trim());
            case "boolean":
                return v instanceof Boolean ? v : ("1".equals(v.toString()) || Boolean.parseBoolean(v.toString()));
            case "date":
            case "datetime":
                return v instanceof Date ? v : parseDate(v.toString());
            case "basedata":
            case "refid":
                if (v instanceof DynamicObject) {
                    return v;
                }
                Long id = toLong(v);
                return id == null || id == 0L ? null : id;
            case "entry":
                return v;
            case "mulbasedata":
                List<Long> ids = new ArrayList<>();
                for (Object each : v instanceof Object[] ? Arrays.asList((Object[]) v) : (Collection<?>) v) {
                    ids.add(toLong(each));
                }
                return ids;
            default:
                return v.toString();
        }
    }

    private static Long toLong(Object v) {
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = v.toString().trim();
        return s.isEmpty() ? null : Long.valueOf(s.endsWith("L") ? s.substring(0, s.length() - 1) : s);
    }

    /** Parses yyyy-MM-dd, yyyy-MM-dd HH:mm or yyyy-MM-dd HH:mm:ss. */
    public static Date parseDate(String s) {
        String text = s.trim();
        if (text.isEmpty()) {
            return null;
        }
        String pattern = text.length() <= 10 ? "yyyy-MM-dd" : text.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }
}
