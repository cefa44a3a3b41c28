// Stand-in for the platform's kd.bos.mutex.DataMutex: in-process locks on (entity, record, operation); a lock is
// refused while anyone holds it.
package kd.bos.mutex;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import standin.Out;

public class DataMutex {
    private static final Map<String, Long> LOCKS = new HashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    public static synchronized void reset() {
        LOCKS.clear();
    }

    private static String key(String dataObjId, String entityKey, String operationKey) {
        return entityKey + "/" + dataObjId + "/" + operationKey;
    }

    /** Takes the lock; false (with the holder in errInfo) when it is held already. */
    public boolean require(String dataObjId, String entityKey, String operationKey, StringBuilder errInfo) {
        synchronized (DataMutex.class) {
            String key = key(dataObjId, entityKey, operationKey);
            Long holder = LOCKS.get(key);
            if (holder != null) {
                if (errInfo != null) {
                    errInfo.append("locked by user ").append(holder);
                }
                Out.line("[mutex] " + key + " refused");
                return false;
            }
            LOCKS.put(key, RequestContext.get().getCurrUserId());
            Out.line("[mutex] " + key + " locked");
            return true;
        }
    }

    public boolean release(String dataObjId, String entityKey, String operationKey) {
        synchronized (DataMutex.class) {
            String key = key(dataObjId, entityKey, operationKey);
            boolean held = LOCKS.remove(key) != null;
            if (held) {
                Out.line("[mutex] " + key + " released");
            }
            return held;
        }
    }
}
