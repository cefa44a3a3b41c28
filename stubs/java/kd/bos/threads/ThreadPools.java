// Stand-in for the platform's kd.bos.threads.ThreadPools: runs a task once on a thread of its own. When a scheduled
// job ends, the scheduler's tick waits for these threads (at most 5 s each), so their lines keep their place.
package kd.bos.threads;

import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.Out;

public class ThreadPools {
    private static final List<Thread> THREADS = new ArrayList<>();

    static {
        Host.onReset(THREADS::clear);
    }

    public static synchronized void executeOnce(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        THREADS.add(thread);
        Out.line("[threads] " + name + " started");
        thread.start();
    }

    public static void awaitAll() {
        List<Thread> threads;
        synchronized (ThreadPools.class) {
            threads = new ArrayList<>(THREADS);
        }
        for (Thread thread : threads) {
            try {
                thread.join(5000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
