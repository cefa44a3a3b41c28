// Stand-in for the platform's kd.bos.dataentity.entity.DataEntityState: which fields a user changed.
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class DataEntityState implements Serializable {
    public void setBizChanged(int ordinal, boolean changed) {
    }
}
