/*
 * Polls the main task every half second on the current thread, after installing the given request
 * context. Once the task ends, it reads the run log's report data and writes it to the schedule
 * task through TaskDao. A run log must exist by then, which endMainTask ensures by writing the log
 * before the end status.
 */
package kd.wtc.wtbs.business.task.base;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.TaskDao;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.server.ScheduleService;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 后台任务跟踪：进度页转入后台后，在发起人的上下文中等到主任务结束，
 * 再把进度100、报告数据与完成状态（已是结束状态时保留）写回调度任务
 */
public class WTCBackgroundTaskSubscriber implements Runnable {
    private static final long INTERVAL_MILLIS = 500L;
    private final long mtId;
    private final RequestContext context;
    private final String taskId;

    public WTCBackgroundTaskSubscriber(long mtId, RequestContext context, JobFormInfo jobFormInfo, String taskId) {
        this.mtId = mtId;
        this.context = context;
        this.taskId = taskId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // Installs the originator's context on this thread so repository and schedule calls run as
        // that user.
        RequestContext.set(context);
        TaskRepositoryImpl repository = TaskRepositoryImpl.getInstance();
        MainTaskDetector detector = new MainTaskDetectorImpl(repository);
        try {
            while (!detector.isEnd(mtId)) {
                Thread.sleep(INTERVAL_MILLIS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and leaves the schedule task untouched.
            Thread.currentThread().interrupt();
            return;
        }
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        String reportData = repository.loadEffectiveMTRL(mtId).getReportData();
        // Empty report data gives null, which is then passed as both the progress data and the
        // custom data.
        Map<String, Object> data = WTCStringUtils.isEmpty(reportData) ? null : (Map<String, Object>) WTCSerializationUtils.deSerializeFromBase64(reportData);
        TaskDao taskDao = ScheduleService.getInstance().getObjectFactory().getTaskDao();
        taskDao.updateProgress(taskId, 100, taskInfo.getDesc(), data);
        taskDao.updateCustomData(taskId, data);
        if (!taskInfo.isTaskEnd()) {
            taskDao.updateStatus(taskId, "COMPLETED");
        }
    }
}
