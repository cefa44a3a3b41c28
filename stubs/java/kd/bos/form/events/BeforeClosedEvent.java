// Stand-in for the platform's kd.bos.form.events.BeforeClosedEvent.
package kd.bos.form.events;

public class BeforeClosedEvent extends CancelEventArgs {
    public BeforeClosedEvent(Object source) {
        super(source);
    }
}
