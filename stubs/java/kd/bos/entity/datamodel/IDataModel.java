// Stand-in for the platform's kd.bos.entity.datamodel.IDataModel: a form's data, its entries and their rows.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    IDataEntityProperty getProperty(String key);

    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    void setValue(String key, Object value, int row, int parentRow);

    DynamicObjectCollection getEntryEntity(String entryName);

    int[] batchCreateNewEntryRow(String entryName, int count);

    void deleteEntryData(String entryName);

    void setEntryCurrentRowIndex(String entryName, int row);

    void beginInit();

    void endInit();

    void updateCache();

    void updateEntryCache(DynamicObjectCollection rows);

    void setDataChanged(boolean changed);

    Object getContextVariable(String key);
}
