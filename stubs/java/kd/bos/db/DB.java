// Stand-in for the platform's kd.bos.db.DB: global ids from an in-process counter.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {
    private static final AtomicLong NEXT = new AtomicLong(100000L);

    public static long genGlobalLongId() {
        return NEXT.incrementAndGet();
    }

    /** Restarts the counter (a new host session). */
    public static void reset() {
        NEXT.set(100000L);
    }
}
