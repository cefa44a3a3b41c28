// Stand-in for the HR layer's kd.hr.hbp.business.servicehelper.HRBaseServiceHelper, the front door of the stand-in
// store: an in-memory table per entity (or per the metadata's "table"), rows kept as plain maps (references as
// ids, entries as lists) in insertion order. Queries return full rows of the asked entity; the selected
// properties are not narrowed. The bos_entityobject table starts with a row per metadata file.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, LinkedHashMap<String, Map<String, Object>>> TABLES = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    /** Empties the store (a new host session). */
    public static synchronized void reset() {
        TABLES.clear();
    }

    private DynamicObjectType type() {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type == null) {
            throw new IllegalStateException("no metadata for entity " + entityName);
        }
        return type;
    }

    private static synchronized LinkedHashMap<String, Map<String, Object>> table(DynamicObjectType type) {
        LinkedHashMap<String, Map<String, Object>> table = TABLES.get(type.getTable());
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(type.getTable(), table);
            if ("bos_entityobject".equals(type.getTable())) {
                for (String id : EntityMetadataCache.allIds()) {
                    DynamicObjectType each = EntityMetadataCache.getDataEntityType(id);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", id);
                    row.put("number", id);
                    row.put("name", each.getCaption());
                    row.put("modeltype", each.getModel());
                    table.put(id, row);
                }
            }
        }
        return table;
    }

    /** The referenced row of a basedata field; a row holding only the id when the store has none. */
    public static DynamicObject reference(String entity, Object id) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.loadSingle(id);
        if (row == null) {
            row = helper.generateEmptyDynamicObject();
            row.set("id", id);
        }
        return row;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(type());
    }

    // ---- reading

    private List<DynamicObject> select(QFilter[] filters, String orderBy) {
        DynamicObjectType type = type();
        List<Map<String, Object>> rows;
        synchronized (HRBaseServiceHelper.class) {
            rows = new ArrayList<>(table(type).values());
        }
        List<DynamicObject> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            DynamicObject obj = toObject(type, row);
            if (QFilter.testAll(obj, filters == null ? null : Arrays.asList(filters))) {
                result.add(obj);
            }
        }
        return orderBy(result, orderBy);
    }

    /** Sorts rows by an order-by text such as "createtime desc,modifytime desc" (stable: ties keep their order). */
    public static List<DynamicObject> orderBy(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return rows;
        }
        Comparator<DynamicObject> cmp = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> one = (a, b) -> compareValues(a.get(words[0]), b.get(words[0]));
            cmp = cmp.thenComparing(desc ? one.reversed() : one);
        }
        rows.sort(cmp);
        return rows;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        a = DynamicObject.pkOf(a);
        b = DynamicObject.pkOf(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    public DynamicObject loadSingle(Object pk) {
        if (pk == null) {
            return null;
        }
        DynamicObjectType type = type();
        Map<String, Object> row;
        synchronized (HRBaseServiceHelper.class) {
            row = table(type).get(String.valueOf(pk));
        }
        return row == null ? null : toObject(type, row);
    }

    public DynamicObject queryOne(Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject queryOne(String properties, QFilter[] filters) {
        List<DynamicObject> rows = select(filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(String properties, Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject queryOriginalOne(String properties, QFilter[] filters) {
        return queryOne(properties, filters);
    }

    public DynamicObject queryOriginalOne(String properties, Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject[] query(String properties, QFilter[] filters) {
        return select(filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String properties, QFilter[] filters, String orderBy) {
        return select(filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] queryOriginalArray(String properties, QFilter[] filters) {
        return query(properties, filters);
    }

    public DynamicObject[] queryOriginalArray(String properties, QFilter[] filters, String orderBy) {
        return query(properties, filters, orderBy);
    }

    public DynamicObjectCollection queryOriginalCollection(String properties, QFilter[] filters) {
        return queryOriginalCollection(properties, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String properties, QFilter[] filters, String orderBy) {
        DynamicObjectCollection result = new DynamicObjectCollection(type());
        result.addAll(select(filters, orderBy));
        return result;
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    // ---- writing

    /** Saves rows (new ids for rows and entry rows without one) and returns their ids. */
    public Object[] save(DynamicObject[] objects) {
        Object[] ids = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            ids[i] = saveOne(objects[i]);
        }
        return ids;
    }

    public Object saveOne(DynamicObject obj) {
        assignIds(obj);
        DynamicObjectType type = obj.getDataEntityType();
        synchronized (HRBaseServiceHelper.class) {
            Map<String, Object> row = table(type).computeIfAbsent(String.valueOf(obj.getPkValue()), k -> new LinkedHashMap<>());
            row.putAll(toRow(obj));
        }
        return obj.getPkValue();
    }

    private static void assignIds(DynamicObject obj) {
        Object pk = obj.getPkValue();
        if (pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0L)) {
            obj.set("id", DB.genGlobalLongId());
        }
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            if (p instanceof EntryProp) {
                int seq = 1;
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    row.set("seq", seq++);
                    assignIds(row);
                }
            }
        }
    }

    public void delete(Object[] pks) {
        for (Object pk : pks) {
            deleteOne(pk);
        }
    }

    public void deleteOne(Object pk) {
        synchronized (HRBaseServiceHelper.class) {
            table(type()).remove(String.valueOf(pk));
        }
    }

    /** Inserts a row given as JSON (references as ids, entries as arrays); returns its id. */
    public Object insert(JSONObject json) {
        DynamicObject obj = generateEmptyDynamicObject();
        fill(obj, json);
        return saveOne(obj);
    }

    /** Sets a row's fields from JSON (references as ids, entries as arrays of rows). */
    public static void fill(DynamicObject obj, JSONObject json) {
        for (Map.Entry<String, Object> e : json.entrySet()) {
            DynamicProperty p = obj.getDataEntityType().getProperty(e.getKey());
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(e.getKey());
                for (Object each : (JSONArray) e.getValue()) {
                    fill(rows.addNew(), (JSONObject) each);
                }
            } else {
                obj.set(e.getKey(), e.getValue());
            }
        }
    }

    // ---- row <-> object

    private static Map<String, Object> toRow(DynamicObject obj) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if ("refid".equals(dp.getKind())) {
                continue;
            }
            Object v = obj.get(dp);
            if (dp instanceof EntryProp) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (DynamicObject each : (DynamicObjectCollection) v) {
                    rows.add(toRow(each));
                }
                v = rows;
            } else if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).getPkValue();
            }
            row.put(dp.getName(), v);
        }
        return row;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toObject(DynamicObjectType type, Map<String, Object> row) {
        DynamicObject obj = new DynamicObject(type);
        for (IDataEntityProperty p : type.getProperties()) {
            DynamicProperty dp = (DynamicProperty) p;
            if ("refid".equals(dp.getKind()) || !row.containsKey(dp.getName())) {
                continue;
            }
            if (dp instanceof EntryProp) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(dp.getName());
                for (Map<String, Object> each : (List<Map<String, Object>>) row.get(dp.getName())) {
                    rows.add(toObject(rows.getDynamicObjectType(), each));
                }
            } else {
                obj.set(dp, row.get(dp.getName()));
            }
        }
        return obj;
    }
}
