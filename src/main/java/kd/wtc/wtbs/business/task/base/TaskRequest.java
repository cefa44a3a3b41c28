/*
 * Carries what TaskRepositoryImpl.saveTask needs to create a main task and its subtasks, with the
 * main task id fixed when the request is built.
 */
package kd.wtc.wtbs.business.task.base;

import java.io.Serializable;
import java.util.List;

import kd.bos.db.DB;

/**
 * 任务请求：主任务标识（创建时生成）、类别、名称、各子任务参数与发起人登录IP
 */
public class TaskRequest implements Serializable {
    /**
     * Generated at construction, so each request object gets its own id and the caller can track
     * the task before it is saved.
     */
    private final long taskId = DB.genGlobalLongId();
    private final String category;
    private final String name;
    private final List<Serializable> subTaskParams;
    private String loginIp;

    public TaskRequest(String category, String name, List<Serializable> subTaskParams) {
        this.category = category;
        this.name = name;
        this.subTaskParams = subTaskParams;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public List<Serializable> getSubTaskParams() {
        return subTaskParams;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }
}
