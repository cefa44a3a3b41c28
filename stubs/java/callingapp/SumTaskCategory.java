// Stand-in of a calling app's task category "sum" (registered in stubs/resources/wtc-task.properties): totals the
// numbers of its params ({"numbers": [...], "size": numbers per sub-task}) and reports the total.
package callingapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.wtc.wtbs.business.formtask.TaskFormProcessorService;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.task.base.SubTaskExecutor;
import kd.wtc.wtbs.business.task.base.TaskRequest;
import standin.Out;

@SuppressWarnings("unchecked")
public class SumTaskCategory implements TaskFormProcessorService, SubTaskExecutor {
    @Override
    public void beforeGenTaskForm(Object params) {
        Out.line("[sum] params " + Out.fmt(params));
    }

    @Override
    public WTCTaskForm genTaskForm(Object params) {
        Map<String, Object> map = (Map<String, Object>) params;
        List<Long> numbers = new ArrayList<>();
        int skipped = 0;
        for (Object value : (List<Object>) map.get("numbers")) {
            if (value instanceof Number) {
                numbers.add(((Number) value).longValue());
            } else {
                skipped++;
            }
        }
        WTCTaskForm form = new WTCTaskForm();
        if (numbers.isEmpty()) {
            form.setErrMsg("没有可汇总的数字");
            return form;
        }
        if (skipped > 0) {
            form.setWarnMsg("跳过 " + skipped + " 个非数字值");
        }
        int size = ((Number) map.get("size")).intValue();
        List<Serializable> parts = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i += size) {
            parts.add(new ArrayList<>(numbers.subList(i, Math.min(i + size, numbers.size()))));
        }
        form.setTaskRequest(new TaskRequest("sum", "数字汇总", parts));
        form.setCanStop(true);
        form.setCanBackground(true);
        return form;
    }

    @Override
    public String onStartDistributeFailed(Object params, WTCTaskForm taskForm) {
        return taskForm.getErrMsg();
    }

    @Override
    public void afterGenTaskForm(WTCTaskForm taskForm) {
        Out.line("[sum] task " + taskForm.getTaskRequest().getTaskId() + " started");
    }

    @Override
    public void afterGenTaskForm(WTCTaskForm taskForm, IFormView view) {
        view.showTipNotification("汇总已开始，共 " + taskForm.getTaskRequest().getSubTaskParams().size() + " 个子任务");
    }

    @Override
    public Serializable execute(Serializable subTaskParams) {
        long total = 0L;
        for (Long value : (List<Long>) subTaskParams) {
            total = Math.addExact(total, value);
        }
        Out.line("[sum] " + subTaskParams + " = " + total);
        return total;
    }

    @Override
    public Map<String, Object> report(List<Serializable> results) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("total", results.stream().mapToLong(r -> (Long) r).sum());
        report.put("parts", results.size());
        return report;
    }
}
