// Stand-in for the platform's kd.bos.schedule.server.ScheduleService: the scheduler. It keeps the schedule tasks in
// memory and runs each dispatched job on a thread of its own: COMPLETED when the job returns, FAILED (the stack
// trace as failure reason) when it throws. Time passes on the host's "tick": a job that reports its progress waits
// there for the next tick, so a run prints the same lines every time.
package kd.bos.schedule.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.exception.ExceptionUtils;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskDao;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.threads.ThreadPools;
import standin.Host;
import standin.Out;

public class ScheduleService {
    private static final ScheduleService INSTANCE = new ScheduleService();
    private final ObjectFactory objectFactory = new ObjectFactory();
    private final Map<String, TaskInfo> tasks = new LinkedHashMap<>();
    private final Set<String> stops = new HashSet<>();
    // a running job's gates: [0] lets it go on, [1] tells it waits for a tick or has ended
    private final Map<String, Semaphore[]> running = new LinkedHashMap<>();

    static {
        Host.onReset(INSTANCE::reset);
        Host.onTick(INSTANCE::tick);
    }

    public static class ObjectFactory {
        private final TaskDao taskDao = new TaskDao();

        public TaskDao getTaskDao() {
            return taskDao;
        }
    }

    public static ScheduleService getInstance() {
        return INSTANCE;
    }

    public ObjectFactory getObjectFactory() {
        return objectFactory;
    }

    private synchronized void reset() {
        tasks.clear();
        stops.clear();
        running.clear();
    }

    public synchronized TaskInfo task(String taskId) {
        return tasks.get(taskId);
    }

    public synchronized TaskInfo query(String taskId) {
        return JSON.parseObject(JSON.toJSONString(task(taskId)), TaskInfo.class);
    }

    public synchronized void stop(String taskId) {
        stops.add(taskId);
        Out.line("[schedule] " + taskId + " stop asked");
    }

    public synchronized boolean isStop(String taskId) {
        return stops.contains(taskId);
    }

    /** Starts the job's thread and waits until the job waits for its first tick or ends. */
    public String dispatch(JobInfo job) throws ReflectiveOperationException {
        AbstractTask task = (AbstractTask) Class.forName(job.getTaskClassname()).getDeclaredConstructor().newInstance();
        Semaphore[] gates = {new Semaphore(0), new Semaphore(0)};
        String id;
        synchronized (this) {
            id = "task" + (tasks.size() + 1);
            TaskInfo info = new TaskInfo();
            info.setId(id);
            info.setStatus("BEGIN");
            tasks.put(id, info);
            running.put(id, gates);
        }
        task.setTaskId(id);
        Out.line("[schedule] dispatch " + id + ": " + job.getName() + " (" + job.getTaskClassname() + ") app=" + job.getAppId());
        RequestContext ctx = RequestContext.get();
        Thread thread = new Thread(() -> {
            RequestContext.set(ctx);
            try {
                task.execute(ctx, job.getParams());
                task(id).setStatus("COMPLETED");
            } catch (Throwable e) {
                task(id).setFailureReason(ExceptionUtils.getStackTrace(e));
                task(id).setStatus("FAILED");
            } finally {
                Out.line("[schedule] " + id + " " + task(id).getStatus());
                synchronized (this) {
                    running.remove(id);
                }
                gates[1].release();
            }
        }, "schedule-" + id);
        thread.setDaemon(true);
        thread.start();
        gates[1].acquireUninterruptibly();
        return id;
    }

    /** A running job waits here for the next tick. */
    public void park(String taskId) {
        Semaphore[] gates;
        synchronized (this) {
            gates = running.get(taskId);
        }
        if (gates != null) {
            gates[1].release();
            gates[0].acquireUninterruptibly();
        }
    }

    /** Each running job goes on to its next tick or its end; after an end, the background threads finish. */
    private void tick() {
        List<Semaphore[]> jobs;
        synchronized (this) {
            jobs = new ArrayList<>(running.values());
        }
        for (Semaphore[] gates : jobs) {
            gates[0].release();
            gates[1].acquireUninterruptibly();
        }
        synchronized (this) {
            if (running.size() == jobs.size()) {
                return;
            }
        }
        ThreadPools.awaitAll();
    }
}
