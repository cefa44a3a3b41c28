/*
 * Mutable carrier passed between a task processor and the task start flow: the request to run,
 * error and warning text, and two flags.
 */
package kd.wtc.wtbs.business.formtask;

import kd.wtc.wtbs.business.task.base.TaskRequest;

/**
 * 任务表单：任务请求、错误与警告信息，以及任务能否终止、能否转入后台
 */
public class WTCTaskForm {
    private TaskRequest taskRequest;
    private String errMsg;
    private String warnMsg;
    /**
     * Both flags are primitives and stay false until a processor sets them.
     */
    private boolean canStop;
    private boolean canBackground;

    public TaskRequest getTaskRequest() {
        return taskRequest;
    }

    public void setTaskRequest(TaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    public void setWarnMsg(String warnMsg) {
        this.warnMsg = warnMsg;
    }

    public boolean isCanStop() {
        return canStop;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    public boolean isCanBackground() {
        return canBackground;
    }

    public void setCanBackground(boolean canBackground) {
        this.canBackground = canBackground;
    }
}
