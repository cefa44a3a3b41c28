// Stand-in for the platform's kd.bos.form.control.events.BeforeItemClickEvent: a toolbar item about to run.
package kd.bos.form.control.events;

public class BeforeItemClickEvent extends ItemClickEvent {
    private boolean cancel;

    public BeforeItemClickEvent(Object source, String operationKey) {
        super(source, operationKey);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
