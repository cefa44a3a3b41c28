// Stand-in for the platform's kd.bos.orm.query.QFilter: a condition evaluated on rows. Nested and/or conditions
// apply in the order they were added, each nested filter as one unit. A path through an entry ("entry.field")
// matches when any row matches.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"AND", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"OR", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** True when every non-null filter lets the row through. */
    public static boolean testAll(DynamicObject row, Iterable<QFilter> filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Evaluates the condition on a row held in memory, testing each nested filter in Java; the
     * platform's QFilter is instead turned into an SQL condition by the ORM and run by the
     * database.
     */
    public boolean test(DynamicObject row) {
        boolean result = matchAny(row, property);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            result = "AND".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matchAny(Object row, String path) {
        if (!(row instanceof DynamicObject)) {
            return match(row);
        }
        DynamicObject obj = (DynamicObject) row;
        int dot = path.indexOf('.');
        String head = dot > 0 ? path.substring(0, dot) : path;
        if (!obj.containsProperty(head)) {
            return match(null);
        }
        Object v = obj.get(head);
        if (v instanceof DynamicObjectCollection) {
            for (DynamicObject each : (DynamicObjectCollection) v) {
                if (matchAny(each, dot > 0 ? path.substring(dot + 1) : "id")) {
                    return true;
                }
            }
            return false;
        }
        if (dot < 0) {
            return match(v);
        }
        return v == null ? match(null) : matchAny(v, path.substring(dot + 1));
    }

    private boolean match(Object left) {
        switch (cp) {
            case "=":
                return compare(left, value) == 0;
            case "!=":
                return compare(left, value) != 0;
            case ">=":
                return left != null && compare(left, value) >= 0;
            case "<=":
                return left != null && compare(left, value) <= 0;
            case "in":
                return in(left);
            case "not in":
                return !in(left);
            case "is null":
                return isEmpty(left);
            default:
                throw new IllegalArgumentException("unknown compare operator " + cp);
        }
    }

    private boolean in(Object left) {
        for (Object each : values(value)) {
            if (compare(left, each) == 0) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> values(Object v) {
        List<Object> list = new ArrayList<>();
        if (v instanceof Collection) {
            list.addAll((Collection<?>) v);
        } else if (v != null && v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                list.add(Array.get(v, i));
            }
        } else {
            list.add(v);
        }
        return list;
    }

    private static boolean isEmpty(Object v) {
        return v == null || "".equals(v) || (v instanceof Number && ((Number) v).longValue() == 0L);
    }

    /** Compares loosely: rows by their id, numbers by value, dates by time, the rest as text; empty is 0/""/false. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        a = DynamicObject.pkOf(a);
        b = DynamicObject.pkOf(b);
        if (a == null || b == null) {
            if (a == null && b == null) {
                return 0;
            }
            Object other = a == null ? b : a;
            Object empty = other instanceof Number ? 0 : other instanceof Boolean ? Boolean.FALSE : other instanceof Date ? null : "";
            if (empty == null) {
                return a == null ? -1 : 1;
            }
            return a == null ? compare(empty, b) : compare(a, empty);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(truth(a), truth(b));
        }
        if (a instanceof Date || b instanceof Date) {
            Date da = a instanceof Date ? (Date) a : DynamicProperty.parseDate(a.toString());
            Date db = b instanceof Date ? (Date) b : DynamicProperty.parseDate(b.toString());
            return da.compareTo(db);
        }
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null && (a instanceof Number || b instanceof Number)) {
            return na.compareTo(nb);
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean truth(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || Boolean.parseBoolean(v.toString());
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + standin.Out.fmt(value));
        for (Object[] nest : nests) {
            sb.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return sb.toString();
    }
}
