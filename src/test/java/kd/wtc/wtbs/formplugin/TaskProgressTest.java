/*
 * Drives the task progress form over the sum task category, opened from the calling form
 * callingapp_sum and advanced with tick lines. The printed lines are checked for start-up,
 * progress per sub-task, stop and background confirmations, start errors, tasks side by side and
 * failure messages. Each test completes OPEN with the size and numbers of its params.
 */
package kd.wtc.wtbs.formplugin;

import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class TaskProgressTest {
    private static final String OPEN = "open wtbs_taskprogress category=sum params=b64:{\"size\":";

    private static List<String> run(String... lines) {
        return new Host().run("open callingapp_sum").run(lines).lines();
    }

    @Test
    void runsTheTaskToItsEndAndReturnsTheTaskInfo() {
        List<String> out = run(OPEN + "2,\"numbers\":[1,2,3,\"x\",4,5]}", "close", "tick 5", "show");
        // Size 2 over 1..5 with one non-number gives sub-tasks [1,2], [3,4] and [5], progress 33,
        // 66 then 99, and total 15. The task id and the skip warning end up in the calling form's
        // page cache, and the first close is cancelled while the task runs.
        assertInOrder(out, "visible false: btnstop, btnmin", "text = 数据校验中", "close cancelled", "dispatch task1",
                "visible true: btnstop", "visible true: btnmin", "[sum] [1, 2] = 3", "text = 正在执行子任务 2/3", "percent = 33",
                "percent = 66", "task1 COMPLETED", "data {\"total\":15,\"parts\":3}", "text = 任务执行完毕", "percent = 99",
                "COMPLETED\\\",\\\"taskEnd\\\":true}\",\"taskend\":\"true\"}", "[wtbs_taskprogress] closed",
                "page cache {\"taskId\":\"100001\",\"warnMsg\":\"跳过 1 个非数字值\"}");
    }

    @Test
    void stopIsConfirmedThenTerminatesTheMainTaskAtTheNextTick() {
        List<String> out = run(OPEN + "2,\"numbers\":[1,2,3,4,5,6,7]}", "tick 2", "click btnstop", "confirm Cancel",
                "close", "confirm Yes", "tick 3");
        // Cancel on the stop prompt restarts the bar. Yes on the later close prompt suspends the
        // task: it finishes [3,4] and terminates with total 10.
        assertInOrder(out, "confirm(continue_stop) OKCancel {2:\"继续执行\",6:\"终止执行\"}", "progressbarap stop",
                "progressbarap start", "confirm(continue_stop)", "close cancelled", "task1 stop asked", "task1 suspended",
                "[sum] [3, 4] = 7", "text = 任务终止中", "task1 COMPLETED", "text = 任务已终止。", "\\\"total\\\\\\\":10", "closed");
        assertNone(out, "[sum] [5, 6]");
    }

    @Test
    void backgroundSubscriberFollowsTheTaskToItsEnd() {
        List<String> out = run(OPEN + "1,\"numbers\":[10,20,30]}", "tick 2", "click btnmin", "confirm Yes", "tick 2");
        // After Yes the form closes and a background monitor follows the task to progress 100 and
        // total 60.
        assertInOrder(out, "confirm(continue_background) OKCancel {2:\"取消\",6:\"后台执行\"}", "[wtbs_taskprogress] closed",
                "task1 in the background: 数字汇总", "task-background-monitor started", "[sum] [30] = 30", "task1 COMPLETED",
                "task1 progress 100", "task1 data {\"total\":60,\"parts\":3}");
    }

    @Test
    void startErrorsGoToTheParentAndCloseTheForm() {
        // No number leaves genTaskForm with an error, which reaches the calling form's page cache,
        // and nothing is scheduled.
        List<String> out = run(OPEN + "1,\"numbers\":[\"a\"]}", "tick", "show");
        assertInOrder(out, "[wtbs_taskprogress] closed", "page cache {\"errMsg\":\"没有可汇总的数字\"}");
        assertNone(out, "[schedule]");
        // Opened with no calling form, the same failure shows as a message.
        out = new Host().run(OPEN + "1,\"numbers\":[\"a\"]}", "tick").lines();
        assertInOrder(out, "message: 任务启动失败。", "[wtbs_taskprogress] closed");
        assertNone(out, "!");
    }

    @Test
    void tasksOfOneCategoryRunSideBySide() {
        // The second task of the category dispatches while the first is still running.
        assertInOrder(run(OPEN + "1,\"numbers\":[1,2]}", "tick", OPEN + "1,\"numbers\":[3]}", "tick 2"),
                "dispatch task1", "dispatch task2", "[sum] [3] = 3");
    }

    @Test
    void failedTaskShowsTheStackTraceOnlyWhenTheParameterSaysSo() {
        // Long.MAX_VALUE plus 1 overflows Math.addExact in the first sub-task, so the task fails.
        String overflow = OPEN + "2,\"numbers\":[9223372036854775807,1]}";
        assertInOrder(run(overflow, "tick 3"), "task1 FAILED", "status FAILED", "error: 任务执行出错，详情请查阅日志",
                "progressbarap stop", "stopped: no tick");
        // With showstacktrace true, the exception text and stack trace are shown instead of the
        // generic message.
        assertInOrder(run("sysparam showstacktrace true", overflow, "tick 2"),
                "error message: java.lang.ArithmeticException: long overflow\\n\tat ", "progressbarap stop");
    }
}
