// Stand-in for the platform's kd.bos.form.events.BeforeClosedEvent.
package kd.bos.form.events;

public class BeforeClosedEvent extends CancelEventArgs {
    private static final long serialVersionUID = 1L;

    public BeforeClosedEvent(Object source) {
        super(source);
    }
}
