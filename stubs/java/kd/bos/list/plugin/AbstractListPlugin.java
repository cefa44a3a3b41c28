// Stand-in for the platform's kd.bos.list.plugin.AbstractListPlugin: the events a list plugin hears, all empty.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.EnableCustomSumEvent;

public class AbstractListPlugin extends AbstractFormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    public void filterContainerInit(FilterContainerInitArgs e) {
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void setEnableCustomSum(EnableCustomSumEvent e) {
    }

    public void packageData(PackageDataEvent e) {
    }

    public void beforeShowBill(BeforeShowBillFormEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs e) {
    }

    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent e) {
    }
}
