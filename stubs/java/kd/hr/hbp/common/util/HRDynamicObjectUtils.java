// Stand-in for the HR layer's kd.hr.hbp.common.util.HRDynamicObjectUtils.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class HRDynamicObjectUtils {
    /** Copies the fields the target type also has, except the primary key. */
    public static void copy(DynamicObject source, DynamicObject target) {
        for (IDataEntityProperty p : source.getDataEntityType().getProperties()) {
            if (!"id".equals(p.getName()) && target.containsProperty(p.getName())) {
                target.set(p.getName(), source.get(p.getName()));
            }
        }
    }
}
