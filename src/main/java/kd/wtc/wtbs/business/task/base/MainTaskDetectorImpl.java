/*
 * Answers questions about main task state by loading the main task from TaskRepositoryImpl on
 * every call, so each answer reflects the stored record at that moment.
 */
package kd.wtc.wtbs.business.task.base;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 由仓储中的主任务判断，主任务不存在时为未结束、未终止
 */
public class MainTaskDetectorImpl implements MainTaskDetector {
    private final TaskRepositoryImpl repository;

    public MainTaskDetectorImpl(TaskRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public boolean isEnd(long mtId) {
        String status = status(mtId);
        // Terminating is not counted as ended, so a task that is still being stopped is reported
        // as not ended until it reaches terminated.
        return TaskRepositoryImpl.COMPLETED.equals(status) || TaskRepositoryImpl.FAILED.equals(status)
                || TaskRepositoryImpl.TERMINATED.equals(status);
    }

    @Override
    public int getProgress(long mtId) {
        DynamicObject mainTask = repository.loadMainTask(mtId);
        // A main task that cannot be loaded reports progress 0.
        return mainTask == null ? 0 : mainTask.getInt("progress");
    }

    @Override
    public boolean isStop(long mtId) {
        String status = status(mtId);
        return TaskRepositoryImpl.TERMINATING.equals(status) || TaskRepositoryImpl.TERMINATED.equals(status);
    }

    private String status(long mtId) {
        DynamicObject mainTask = repository.loadMainTask(mtId);
        return mainTask == null ? null : mainTask.getString("status");
    }
}
