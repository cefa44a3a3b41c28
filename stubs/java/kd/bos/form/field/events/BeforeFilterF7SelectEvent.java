// Stand-in for the platform's kd.bos.form.field.events.BeforeFilterF7SelectEvent: a list filter field's F7.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.CancelEventArgs;
import kd.bos.orm.query.QFilter;

public class BeforeFilterF7SelectEvent extends CancelEventArgs {
    private final String fieldName;
    private final transient List<QFilter> customQFilters = new ArrayList<>();

    public BeforeFilterF7SelectEvent(Object source, String fieldName) {
        super(source);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }
}
