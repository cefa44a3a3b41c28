// Stand-in for the platform's kd.bos.form.control.events.ItemClickEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

public class ItemClickEvent extends EventObject {
    private final String operationKey;

    public ItemClickEvent(Object source, String operationKey) {
        super(source);
        this.operationKey = operationKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
