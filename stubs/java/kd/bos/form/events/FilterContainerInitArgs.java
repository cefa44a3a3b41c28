// Stand-in for the platform's kd.bos.form.events.FilterContainerInitArgs: the filter panel's columns.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.CommonFilterColumn;

public class FilterContainerInitArgs extends EventObject {
    private final transient List<CommonFilterColumn> columns;

    public FilterContainerInitArgs(Object source, List<CommonFilterColumn> columns) {
        super(source);
        this.columns = columns;
    }

    public CommonFilterColumn getFilterColumn(String fieldName) {
        return columns.stream().filter(c -> c.getFieldName().equals(fieldName)).findFirst().orElse(null);
    }
}
