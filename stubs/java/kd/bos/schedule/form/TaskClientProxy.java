// Stand-in for the platform's kd.bos.schedule.form.TaskClientProxy: the client's record of the tasks it follows,
// each change printed; a task added to the background is known from then on.
package kd.bos.schedule.form;

import java.util.HashSet;
import java.util.Set;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import standin.Host;
import standin.Out;

public class TaskClientProxy {
    private static final Set<String> BACKGROUND = new HashSet<>();

    static {
        Host.onReset(BACKGROUND::clear);
    }

    public static void setProgressPageId(String taskId, String pageId) {
        Out.line("[taskclient] " + taskId + " progress page = " + pageId);
    }

    public static void suspend(JobFormInfo jobFormInfo, String taskId) {
        Out.line("[taskclient] " + taskId + " suspended");
    }

    public static synchronized boolean isExistTask(String taskId) {
        return BACKGROUND.contains(taskId);
    }

    public static synchronized void addTask(IFormView view, JobFormInfo jobFormInfo, TaskInfo taskInfo) {
        BACKGROUND.add(taskInfo.getId());
        Out.line("[taskclient] " + taskInfo.getId() + " in the background: " + jobFormInfo.getJobInfo().getName()
                + ", from " + view.getFormShowParameter().getFormId());
    }
}
