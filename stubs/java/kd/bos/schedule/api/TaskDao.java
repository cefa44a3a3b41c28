// Stand-in for the platform's kd.bos.schedule.api.TaskDao: writes to the scheduler's task records, each printed.
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.schedule.server.ScheduleService;
import standin.Out;

public class TaskDao {
    public void updateProgress(String taskId, int progress, String desc, Map<String, Object> data) {
        TaskInfo task = ScheduleService.getInstance().task(taskId);
        task.setProgress(progress);
        task.setDesc(desc);
        setData(task, data);
        Out.line("[schedule] " + taskId + " progress " + progress + ": " + desc);
    }

    public void updateProgress(String taskId, int progress) {
        updateProgress(taskId, progress, ScheduleService.getInstance().task(taskId).getDesc(), null);
    }

    public void updateCustomData(String taskId, Map<String, Object> data) {
        setData(ScheduleService.getInstance().task(taskId), data);
        Out.line("[schedule] " + taskId + " data " + Out.fmt(data));
    }

    private static void setData(TaskInfo task, Map<String, Object> data) {
        if (data != null) {
            task.setData(SerializationUtils.toJsonString(data));
        }
    }

    public void updateStatus(String taskId, String status) {
        ScheduleService.getInstance().task(taskId).setStatus(status);
        Out.line("[schedule] " + taskId + " status " + status);
    }
}
