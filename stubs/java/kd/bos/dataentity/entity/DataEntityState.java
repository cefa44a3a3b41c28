// Stand-in for the platform's kd.bos.dataentity.entity.DataEntityState: which fields a user changed.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.BitSet;

public class DataEntityState implements Serializable {
    private final BitSet bizChanged = new BitSet();

    public void setBizChanged(int ordinal, boolean changed) {
        bizChanged.set(ordinal, changed);
    }

    public boolean isBizChanged(int ordinal) {
        return bizChanged.get(ordinal);
    }

    public boolean isBizChanged() {
        return !bizChanged.isEmpty();
    }
}
