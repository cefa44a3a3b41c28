/*
 * Runs as a scheduled job that receives the main task id under "mtId". The executor is found
 * through TaskConfig by the stored category and sees subtasks in seq order. Any runtime error
 * marks the main task failed with no report data and is rethrown.
 */
package kd.wtc.wtbs.business.task.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.schedule.executor.AbstractTask;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

/**
 * 分布式任务作业：按类别逐个执行主任务的子任务、推进其进度，主任务被终止时在下一个子任务前停下；
 * 结束时写入含报告数据的运行日志，再置主任务为已完成、已终止或失败
 */
public class WTCDistributeTask extends AbstractTask {

    @Override
    public void execute(RequestContext ctx, Map<String, Object> params) {
        TaskRepositoryImpl repository = TaskRepositoryImpl.getInstance();
        MainTaskDetector detector = new MainTaskDetectorImpl(repository);
        // mtId may arrive as a number or a string, and going through String.valueOf accepts both.
        long mtId = Long.parseLong(String.valueOf(params.get("mtId")));
        String category = repository.loadMainTask(mtId).getString("category");
        try {
            repository.updateMainTask(mtId, "status", TaskRepositoryImpl.RUNNING);
            SubTaskExecutor executor = TaskConfig.getExecutor(category);
            DynamicObject[] subTasks = repository.loadSubTasks(mtId);
            List<Serializable> results = new ArrayList<>();
            for (int i = 0; i < subTasks.length; i++) {
                // Shows progress before subtask i, so four subtasks give 0, 25, 50 and 75. The
                // stored progress after each subtask is (i + 1) * 100 / n, which reaches 100 on
                // the last one.
                feedbackProgress(i * 100 / subTasks.length, ResManager.loadKDString("正在执行子任务 {0}/{1}",
                        "WTCDistributeTask_0", "wtc-wtbs-business", i + 1, subTasks.length), null);
                // Checked before each subtask, so a stop request lets the current subtask finish
                // and skips the rest.
                if (detector.isStop(mtId)) {
                    break;
                }
                DynamicObject subTask = subTasks[i];
                results.add(executor.execute((Serializable) WTCSerializationUtils.deSerializeFromBase64(subTask.getString("params"))));
                subTask.set("status", TaskRepositoryImpl.COMPLETED);
                repository.saveSubTask(subTask);
                repository.updateMainTask(mtId, "progress", (i + 1) * 100 / subTasks.length);
            }
            // The report is built from the results gathered so far, including when the run stopped
            // early.
            String reportData = WTCSerializationUtils.serializeToBase64(executor.report(results));
            repository.endMainTask(mtId, detector.isStop(mtId) ? TaskRepositoryImpl.TERMINATED : TaskRepositoryImpl.COMPLETED, reportData);
        } catch (RuntimeException e) {
            repository.endMainTask(mtId, TaskRepositoryImpl.FAILED, null);
            throw e;
        }
    }
}
