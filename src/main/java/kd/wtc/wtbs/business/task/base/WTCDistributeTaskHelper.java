/*
 * Builds, saves and tracks distributed scheduled jobs for a task form. genJobInfo packs the form's
 * task request into the job parameters: the main task id goes under mtId and the Java-serialized
 * request goes under request as base64. saveTask reads that same request key back, stores the task
 * through the shared repository and returns the main task id. terminateTask and isTerminated later
 * write and read that main task's status field by id. Because the request is serialized inside
 * genJobInfo, setLoginIp has to run before it for the IP to reach the job.
 */
package kd.wtc.wtbs.business.task.base;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

/**
 * 分布式任务工具：生成调度作业、保存与终止主任务
 */
public final class WTCDistributeTaskHelper {
    /**
     * One repository instance shared by every static method here, so all task reads and writes go
     * through it.
     */
    private static final TaskRepositoryImpl REPOSITORY = TaskRepositoryImpl.getInstance();

    /**
     * 任务请求记下发起人的登录IP（只有错误信息、没有请求时不处理）
     */
    public static void setLoginIp(WTCTaskForm taskForm) {
        if (taskForm.getTaskRequest() != null) {
            // The IP is read from the current request context and stored on the request, so it
            // travels with the serialized job parameters.
            taskForm.getTaskRequest().setLoginIp(RequestContext.get().getLoginIP());
        }
    }

    /**
     * 调度作业WTCDistributeTask，参数为主任务标识与任务请求的base64串（表单没有任务请求时参数为空）
     */
    public static JobFormInfo genJobInfo(WTCTaskForm taskForm, IFormView view) {
        TaskRequest request = taskForm.getTaskRequest();
        JobInfo jobInfo = new JobInfo();
        // The job is bound to WTCDistributeTask only by its class name string.
        jobInfo.setTaskClassname(WTCDistributeTask.class.getName());
        Map<String, Object> params = new HashMap<>();
        if (request != null) {
            jobInfo.setName(request.getName());
            params.put("mtId", String.valueOf(request.getTaskId()));
            // The request is serialized at this point, and saveTask restores it from this exact
            // key, so the two key names must stay in step.
            params.put("request", WTCSerializationUtils.serializeToBase64(request));
        }
        jobInfo.setParams(params);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        // The stop and background flags come from the form, not from the request, so they are set
        // even when params is empty.
        jobFormInfo.setCanStop(taskForm.isCanStop());
        jobFormInfo.setCanBackground(taskForm.isCanBackground());
        return jobFormInfo;
    }

    /**
     * 保存主任务及子任务，返回主任务标识；没有任务请求可保存时返回0
     */
    public static long saveTask(Map<String, Object> params) {
        // Expects the map built by genJobInfo; a blank request entry deserializes to null and
        // yields 0 rather than an exception.
        TaskRequest request = (TaskRequest) WTCSerializationUtils.deSerializeFromBase64((String) params.get("request"));
        if (request == null) {
            return 0L;
        }
        REPOSITORY.saveTask(request);
        // The id is read from the request after the repository has stored it, so the caller gets
        // whatever id the request carries at that point.
        return request.getTaskId();
    }

    /**
     * 终止主任务：置为终止中，作业在下一个子任务前停下
     */
    public static void terminateTask(long mtId) {
        REPOSITORY.updateMainTask(mtId, "status", TaskRepositoryImpl.TERMINATING);
    }

    public static boolean isTerminated(long mtId) {
        DynamicObject mainTask = REPOSITORY.loadMainTask(mtId);
        // A main task that cannot be loaded counts as not terminated rather than raising an error.
        return mainTask != null && TaskRepositoryImpl.TERMINATED.equals(mainTask.getString("status"));
    }
}
