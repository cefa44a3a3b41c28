// Stand-in for the platform's kd.bos.form.events.BeforeDoOperationEventArgs: the source is the FormOperate.
package kd.bos.form.events;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class BeforeDoOperationEventArgs extends CancelEventArgs {
    private final transient ListSelectedRowCollection listSelectedData;

    public BeforeDoOperationEventArgs(Object operate, ListSelectedRowCollection listSelectedData) {
        super(operate);
        this.listSelectedData = listSelectedData;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }
}
