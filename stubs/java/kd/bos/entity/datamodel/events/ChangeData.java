// Stand-in for the platform's kd.bos.entity.datamodel.events.ChangeData: one changed value.
package kd.bos.entity.datamodel.events;

public class ChangeData {
    private final Object newValue;

    public ChangeData(Object newValue) {
        this.newValue = newValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
