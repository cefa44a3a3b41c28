// Stand-in for the platform's form data model: holds the form's row, sets values (converted to the field's type),
// prints each value set and, outside init, fires propertyChanged for a changed value. An entry field is read and
// set at a row (the entry's current row unless one is given); a sub-entry field under its parent's current row.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import standin.Out;

public class FormDataModel implements IDataModel {
    private final FormView view;
    private final DynamicObjectType type;
    private DynamicObject data;
    private int initDepth;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Map<String, Object> contextVariables = new HashMap<>();

    public FormDataModel(FormView view, DynamicObjectType type) {
        this.view = view;
        this.type = type;
        this.data = new DynamicObject(type);
    }

    void load(DynamicObject row) {
        this.data = row;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * includeEntry is ignored in this stub, which always returns the whole row with its entries,
     * unlike the platform, where true is needed for the entry rows to be included.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        return type.findProperty(key);
    }

    private DynamicProperty property(String key) {
        DynamicProperty p = type.findProperty(key);
        if (p == null) {
            throw new IllegalArgumentException(type.getName() + " has no field " + key);
        }
        return p;
    }

    /** The rows of an entry: of the main row, or of the current row of the parent entry. */
    private DynamicObjectCollection rows(DynamicObjectType entryType, int parentRow) {
        DynamicObjectType owner = entryType.getParentType();
        if (owner == type) {
            return data.getDynamicObjectCollection(entryType.getName());
        }
        DynamicObjectCollection parentRows = rows(owner, -1);
        int index = parentRow >= 0 ? parentRow : getEntryCurrentRowIndex(owner.getName());
        return parentRows.get(index).getDynamicObjectCollection(entryType.getName());
    }

    private DynamicObject target(DynamicProperty p, int row, int parentRow) {
        DynamicObjectType owner = (DynamicObjectType) p.getParent();
        if (owner == type) {
            return data;
        }
        return rows(owner, parentRow).get(row >= 0 ? row : getEntryCurrentRowIndex(owner.getName()));
    }

    @Override
    public Object getValue(String key) {
        DynamicProperty p = property(key);
        return target(p, -1, -1).get(p);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        setValue(key, value, row, -1);
    }

    @Override
    public void setValue(String key, Object value, int row, int parentRow) {
        DynamicProperty p = property(key);
        DynamicObject target = target(p, row, parentRow);
        Object old = target.get(p);
        target.set(p, value);
        Object now = target.get(p);
        int index = row >= 0 ? row : (target == data ? 0 : getEntryCurrentRowIndex(p.getParent().getName()));
        view.print("value " + key + (target == data ? "" : "#" + index) + " = " + Out.fmt(now));
        if (initDepth == 0 && !same(old, now)) {
            ChangeData change = new ChangeData(now);
            view.fire(plugin -> plugin.propertyChanged(new PropertyChangedArgs(p, new ChangeData[]{change})));
        }
    }

    private static boolean same(Object a, Object b) {
        return Objects.equals(DynamicObject.pkOf(a), DynamicObject.pkOf(b));
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryName) {
        return rows(type.findEntryType(entryName), -1);
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryName, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryName);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            rows.addNew();
            indexes[i] = rows.size() - 1;
        }
        view.print("entry " + entryName + " + " + count + " rows");
        return indexes;
    }

    @Override
    public void deleteEntryData(String entryName) {
        getEntryEntity(entryName).clear();
        view.print("entry " + entryName + " cleared");
    }

    @Override
    public void setEntryCurrentRowIndex(String entryName, int row) {
        currentRows.put(entryName, row);
    }

    private int getEntryCurrentRowIndex(String entryName) {
        return currentRows.getOrDefault(entryName, 0);
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth = Math.max(0, initDepth - 1);
    }

    /**
     * Empty in this stub, unlike the platform, where it writes the model's data back to the page's
     * cache.
     */
    @Override
    public void updateCache() {
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection rows) {
    }

    /**
     * Only prints here, unlike the platform, which sets the model's data-changed flag.
     */
    @Override
    public void setDataChanged(boolean changed) {
        view.print("data changed = " + changed);
    }

    @Override
    public Object getContextVariable(String key) {
        return contextVariables.get(key);
    }
}
