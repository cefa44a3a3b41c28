// Stand-in for the platform's kd.bos.schedule.executor.AbstractTask: a job the scheduler runs on a thread.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.server.ScheduleService;

public abstract class AbstractTask {
    private String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public abstract void execute(RequestContext ctx, Map<String, Object> params);

    /** Writes the progress to the schedule task; the job goes on at the scheduler's next tick. */
    public void feedbackProgress(int progress, String desc, Map<String, Object> data) {
        ScheduleService.getInstance().getObjectFactory().getTaskDao().updateProgress(taskId, progress, desc, data);
        ScheduleService.getInstance().park(taskId);
    }
}
