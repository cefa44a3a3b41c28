// Stand-in for the platform's kd.bos.form.control.events.ProgressEvent: one tick; the listener sets the percent.
package kd.bos.form.control.events;

import java.util.EventObject;

public class ProgressEvent extends EventObject {
    private int progress;

    public ProgressEvent(Object source, int progress) {
        super(source);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
