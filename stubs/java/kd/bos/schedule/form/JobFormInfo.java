// Stand-in for the platform's kd.bos.schedule.form.JobFormInfo: a job shown on a progress form, and whether the
// user may stop it or send it to the background.
package kd.bos.schedule.form;

import kd.bos.schedule.api.JobInfo;

public class JobFormInfo {
    private JobInfo jobInfo;
    private boolean canStop;
    private boolean canBackground;

    public JobFormInfo() {
    }

    public JobFormInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    public JobInfo getJobInfo() {
        return jobInfo;
    }

    public void setJobInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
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
