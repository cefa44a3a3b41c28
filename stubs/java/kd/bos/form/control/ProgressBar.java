// Stand-in for the platform's kd.bos.form.control.ProgressBar: while started, each host "tick" asks its
// listeners for the progress.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {
    private final List<ProgresssListener> listeners = new ArrayList<>();
    private boolean started;
    private int percent;

    public void addProgressListener(ProgresssListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        effect("start");
    }

    public void stop() {
        started = false;
        effect("stop");
    }

    public void setPercent(int percent) {
        this.percent = percent;
        effect("percent = " + percent);
    }

    /** One tick of a started bar: the listeners may move the percent. */
    public void tick() {
        if (!started) {
            effect("stopped: no tick");
            return;
        }
        ProgressEvent event = new ProgressEvent(this, percent);
        for (ProgresssListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(event);
        }
        if (event.getProgress() != percent) {
            setPercent(event.getProgress());
        }
    }
}
