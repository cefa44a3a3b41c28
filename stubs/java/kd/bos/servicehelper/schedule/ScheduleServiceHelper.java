// Stand-in for the platform's kd.bos.servicehelper.schedule.ScheduleServiceHelper: the scheduler's front door.
package kd.bos.servicehelper.schedule;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.server.ScheduleService;

public class ScheduleServiceHelper {
    /** Runs the job on a thread; returns its schedule task id. */
    public static String dispatch(JobInfo jobInfo) {
        try {
            return ScheduleService.getInstance().dispatch(jobInfo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load job " + jobInfo.getTaskClassname(), e);
        }
    }

    /** A copy of the task's record. */
    public static TaskInfo queryTask(String taskId) {
        return ScheduleService.getInstance().query(taskId);
    }

    public static void stopTask(String taskId) {
        ScheduleService.getInstance().stop(taskId);
    }
}
