// Stand-in for the platform's kd.bos.list.events.BeforeShowBillFormEvent: a list about to open a bill.
package kd.bos.list.events;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.events.CancelEventArgs;

public class BeforeShowBillFormEvent extends CancelEventArgs {
    private final BillShowParameter parameter;

    public BeforeShowBillFormEvent(Object source, BillShowParameter parameter) {
        super(source);
        this.parameter = parameter;
    }

    public BillShowParameter getParameter() {
        return parameter;
    }
}
