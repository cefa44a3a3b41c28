// Stand-in for the platform's kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: an entity (or entry)
// type built from a metadata file, with the form information of that file (model, app, plugins, controls).
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.SubEntryProp;

public class DynamicObjectType implements IDataEntityType, Serializable {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final DynamicObjectType parentType;
    private final JSONObject meta;

    private DynamicObjectType(String name, DynamicObjectType parentType, JSONObject meta) {
        this.name = name;
        this.parentType = parentType;
        this.meta = meta;
    }

    /** Builds an entity type from its metadata file's JSON. */
    public static DynamicObjectType fromMetadata(JSONObject meta) {
        DynamicObjectType type = new DynamicObjectType(meta.getString("id"), null, meta);
        type.add(new DynamicProperty("id", "id", meta.getString("pk"), 0, type));
        type.addFields(meta);
        return type;
    }

    private void addFields(JSONObject def) {
        JSONObject fields = def.getJSONObject("fields");
        if (fields != null) {
            for (Map.Entry<String, Object> f : fields.entrySet()) {
                String spec = String.valueOf(f.getValue());
                String kind = spec.contains(":") ? spec.substring(0, spec.indexOf(':')) : spec;
                String arg = spec.contains(":") ? spec.substring(spec.indexOf(':') + 1) : null;
                if ("basedata".equals(kind)) {
                    add(new BasedataProp(f.getKey(), arg, properties.size(), this));
                    add(new DynamicProperty(f.getKey() + "_id", "refid", f.getKey(), properties.size(), this));
                } else if ("mulbasedata".equals(kind)) {
                    add(new MulBasedataProp(f.getKey(), arg, properties.size(), this));
                } else if ("combo".equals(kind)) {
                    Map<String, String> items = new LinkedHashMap<>();
                    for (String item : arg == null ? new String[0] : arg.split(",")) {
                        int eq = item.indexOf('=');
                        items.put(eq < 0 ? item : item.substring(0, eq), eq < 0 ? item : item.substring(eq + 1));
                    }
                    add(new ComboProp(f.getKey(), items, properties.size(), this));
                } else {
                    add(new DynamicProperty(f.getKey(), kind, null, properties.size(), this));
                }
            }
        }
        JSONObject entries = def.getJSONObject("entries");
        if (entries != null) {
            for (String entryName : entries.keySet()) {
                DynamicObjectType item = new DynamicObjectType(entryName, this, null);
                item.add(new DynamicProperty("id", "id", null, 0, item));
                item.add(new DynamicProperty("seq", "integer", null, 1, item));
                item.addFields(entries.getJSONObject(entryName));
                add(parentType == null ? new EntryProp(entryName, item, properties.size(), this)
                        : new SubEntryProp(entryName, item, properties.size(), this));
            }
        }
    }

    private void add(IDataEntityProperty p) {
        properties.add(p);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getPrimaryKey() {
        return properties.get("id");
    }

    public DynamicProperty getProperty(String propName) {
        return (DynamicProperty) properties.get(propName);
    }

    /** The entry type this entry belongs to, or null for a main entity. */
    public DynamicObjectType getParentType() {
        return parentType;
    }

    /** Finds a field of this type or of any of its entries (at any depth). */
    public DynamicProperty findProperty(String key) {
        DynamicProperty p = getProperty(key);
        if (p != null) {
            return p;
        }
        for (IDataEntityProperty each : properties) {
            if (each instanceof EntryProp) {
                DynamicProperty inner = ((EntryProp) each).getDynamicCollectionItemPropertyType().findProperty(key);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Finds the type of an entry of this type (at any depth). */
    public DynamicObjectType findEntryType(String entryName) {
        DynamicProperty p = findProperty(entryName);
        return p instanceof EntryProp ? ((EntryProp) p).getDynamicCollectionItemPropertyType() : null;
    }

    public String getModel() {
        return meta == null ? null : meta.getString("model");
    }

    public String getCaption() {
        return meta == null ? name : meta.getString("name");
    }

    public String getAppId() {
        return meta == null ? null : meta.getString("app");
    }

    /** The store table of this entity: its own id unless the metadata shares another entity's table. */
    public String getTable() {
        String table = meta == null ? null : meta.getString("table");
        return table == null ? name : table;
    }

    public List<String> getPlugins(boolean list) {
        List<String> result = new ArrayList<>();
        if (meta != null && meta.getJSONArray(list ? "listPlugins" : "plugins") != null) {
            result.addAll(meta.getJSONArray(list ? "listPlugins" : "plugins").toJavaList(String.class));
        }
        return result;
    }

    /** Field -> designed default value of a new row (metadata "defaults"). */
    public Map<String, Object> getDefaults() {
        return meta == null || meta.getJSONObject("defaults") == null ? Map.of() : meta.getJSONObject("defaults");
    }

    /** The field of the form's main org (metadata "mainOrg"), or null. */
    public String getMainOrg() {
        return meta == null ? null : meta.getString("mainOrg");
    }

    /** Control key -> control type of the form. */
    public Map<String, String> getControls() {
        Map<String, String> controls = new LinkedHashMap<>();
        if (meta != null && meta.getJSONObject("controls") != null) {
            meta.getJSONObject("controls").forEach((k, v) -> controls.put(k, String.valueOf(v)));
        }
        return controls;
    }
}
