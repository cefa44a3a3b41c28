/*
 * Singleton store for main tasks, their ordered subtasks and their run logs, plus the status
 * strings shared by the detector, the distribute job and the background subscriber. saveTask
 * writes a waiting main task and its serialized subtasks. The job then changes status and progress
 * through updateMainTask, and endMainTask writes the run log before the final status.
 */
package kd.wtc.wtbs.business.task.base;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

/**
 * 任务仓储：主任务（wtbs_maintask）、子任务（wtbs_subtask）与主任务运行日志（wtbs_maintaskrunlog）
 */
public final class TaskRepositoryImpl {
    /**
     * Lifecycle: waiting on save, running when the job starts, then completed, terminated or
     * failed. No method here sets terminating; MainTaskDetectorImpl.isStop checks for it.
     */
    public static final String WAITING = "waiting";
    public static final String RUNNING = "running";
    public static final String COMPLETED = "completed";
    public static final String FAILED = "failed";
    public static final String TERMINATING = "terminating";
    public static final String TERMINATED = "terminated";

    private static final TaskRepositoryImpl INSTANCE = new TaskRepositoryImpl();
    private final HRBaseServiceHelper mainTasks = new HRBaseServiceHelper("wtbs_maintask");
    private final HRBaseServiceHelper subTasks = new HRBaseServiceHelper("wtbs_subtask");
    private final HRBaseServiceHelper runLogs = new HRBaseServiceHelper("wtbs_maintaskrunlog");

    private TaskRepositoryImpl() {
    }

    public static TaskRepositoryImpl getInstance() {
        return INSTANCE;
    }

    public DynamicObject loadMainTask(long mtId) {
        return mainTasks.loadSingle(mtId);
    }

    /**
     * 保存待执行的主任务及其子任务，子任务按请求中的顺序编号
     */
    public void saveTask(TaskRequest request) {
        DynamicObject mainTask = mainTasks.generateEmptyDynamicObject();
        // The id comes from TaskRequest, so the caller knows the main task id before it is saved.
        mainTask.set("id", request.getTaskId());
        mainTask.set("category", request.getCategory());
        mainTask.set("name", request.getName());
        mainTask.set("status", WAITING);
        mainTasks.saveOne(mainTask);
        int seq = 0;
        for (Serializable params : request.getSubTaskParams()) {
            DynamicObject subTask = subTasks.generateEmptyDynamicObject();
            subTask.set("maintask", request.getTaskId());
            // seq starts at 1 and follows list order, so three params get 1, 2 and 3; loadSubTasks
            // sorts on it.
            subTask.set("seq", ++seq);
            subTask.set("params", WTCSerializationUtils.serializeToBase64(params));
            subTasks.saveOne(subTask);
        }
    }

    /**
     * 只改主任务的一个字段，其他字段以库中为准
     */
    public synchronized void updateMainTask(long mtId, String field, Object value) {
        // Synchronized on the singleton so concurrent status and progress writes in this JVM do
        // not overwrite each other from stale rows; loading first keeps every other field as
        // stored.
        DynamicObject mainTask = loadMainTask(mtId);
        mainTask.set(field, value);
        mainTasks.saveOne(mainTask);
    }

    public DynamicObject[] loadSubTasks(long mtId) {
        // Sorted by seq, so subtasks run in the order they were requested.
        return subTasks.query(null, new QFilter("maintask", "=", mtId).toArray(), "seq");
    }

    public void saveSubTask(DynamicObject subTask) {
        subTasks.saveOne(subTask);
    }

    /**
     * 主任务结束：写入运行日志，再置主任务的结束状态
     */
    public void endMainTask(long mtId, String status, String reportData) {
        // Writing the log first means a watcher that sees the end status can already load the log,
        // as WTCBackgroundTaskSubscriber does.
        DynamicObject log = runLogs.generateEmptyDynamicObject();
        log.set("maintask", mtId);
        log.set("status", status);
        log.set("reportdata", reportData);
        runLogs.saveOne(log);
        updateMainTask(mtId, "status", status);
    }

    /**
     * 有效的运行日志（主任务结束时写入），没有时为null
     */
    public MainTaskRunLog loadEffectiveMTRL(long mtId) {
        DynamicObject log = runLogs.queryOne(null, new QFilter("maintask", "=", mtId).toArray());
        return log == null ? null : new MainTaskRunLog(log.getString("reportdata"));
    }
}
