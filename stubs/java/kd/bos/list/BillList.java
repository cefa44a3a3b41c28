// Stand-in for the platform's kd.bos.list.BillList: the grid of a list form (key billlistap).
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;

public class BillList extends Control {
    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) view).getSelectedRows();
    }
}
