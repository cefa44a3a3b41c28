// Stand-in for the platform's kd.bos.form.control.events.BeforeItemClickEvent: a toolbar item about to run.
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEventArgs;

public class BeforeItemClickEvent extends CancelEventArgs {
    private static final long serialVersionUID = 1L;
    private final String itemKey;
    private final String operationKey;

    public BeforeItemClickEvent(Object source, String itemKey, String operationKey) {
        super(source);
        this.itemKey = itemKey;
        this.operationKey = operationKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
