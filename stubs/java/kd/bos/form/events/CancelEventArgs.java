// Stand-in for the platform's cancelable event arguments.
package kd.bos.form.events;

import java.util.EventObject;

public class CancelEventArgs extends EventObject {
    private boolean cancel;
    private String cancelMessage;

    public CancelEventArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
