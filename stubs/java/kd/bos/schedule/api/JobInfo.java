// Stand-in for the platform's kd.bos.schedule.api.JobInfo: a job to dispatch (its name, app, the class that runs it
// and its parameters).
package kd.bos.schedule.api;

import java.util.Map;

public class JobInfo {
    private String name;
    private String appId;
    private String taskClassname;
    private Map<String, Object> params;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTaskClassname() {
        return taskClassname;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
