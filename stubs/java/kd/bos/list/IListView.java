// Stand-in for the platform's kd.bos.list.IListView: a list form.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    String getBillFormId();

    ListSelectedRowCollection getSelectedRows();

    void refresh();
}
