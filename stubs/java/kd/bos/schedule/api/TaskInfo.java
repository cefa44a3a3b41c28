// Stand-in for the platform's kd.bos.schedule.api.TaskInfo: a schedule task's record (status, progress,
// description, data, failure reason).
package kd.bos.schedule.api;

public class TaskInfo {
    private String id;
    private String status;
    private int progress;
    private String desc;
    private String data;
    private String failureReason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Ended: COMPLETED or FAILED. */
    public boolean isTaskEnd() {
        return "COMPLETED".equals(status) || "FAILED".equals(status);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }
}
