// Stand-in for the platform's kd.bos.form.events.SetFilterEvent: the filters and order of a list's rows.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {
    private final transient List<QFilter> qFilters = new ArrayList<>();
    private transient List<QFilter> customQFilters = new ArrayList<>();
    private transient QFilter mainOrgQFilter;
    private String orderBy;

    public SetFilterEvent(Object source) {
        super(source);
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void setCustomQFilters(List<QFilter> customQFilters) {
        this.customQFilters = customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public void setMainOrgQFilter(QFilter mainOrgQFilter) {
        this.mainOrgQFilter = mainOrgQFilter;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /** Every filter that applies: the list's own, the custom ones and the main org one. */
    public List<QFilter> allFilters() {
        List<QFilter> all = new ArrayList<>(qFilters);
        all.addAll(customQFilters);
        all.add(mainOrgQFilter);
        return all;
    }
}
