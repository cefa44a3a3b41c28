// Stand-in for the platform's kd.bos.schedule.executor.TaskHelper: whether a stop was asked for a schedule task.
package kd.bos.schedule.executor;

import kd.bos.schedule.server.ScheduleService;

public class TaskHelper {
    public static boolean isStop(String taskId) {
        return ScheduleService.getInstance().isStop(taskId);
    }
}
