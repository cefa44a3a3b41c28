// Stand-in for the platform's kd.bos.list.events.EnableCustomSumEvent.
package kd.bos.list.events;

import java.util.EventObject;

public class EnableCustomSumEvent extends EventObject {
    private boolean enableCustomSum = true;

    public EnableCustomSumEvent(Object source) {
        super(source);
    }

    public boolean isEnableCustomSum() {
        return enableCustomSum;
    }

    public void setEnableCustomSum(boolean enableCustomSum) {
        this.enableCustomSum = enableCustomSum;
    }
}
