// Stand-in for the platform's kd.bos.entity.datamodel.events.PackageDataEvent: a list cell being packaged.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {
    private final transient DynamicObject rowData;
    private transient Object formatValue;

    public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue) {
        super(source);
        this.rowData = rowData;
        this.formatValue = formatValue;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public Object getFormatValue() {
        return formatValue;
    }
}
