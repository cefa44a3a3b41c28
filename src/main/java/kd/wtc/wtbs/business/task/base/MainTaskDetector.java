package kd.wtc.wtbs.business.task.base;

/**
 * 主任务状态探测
 */
public interface MainTaskDetector {
    /**
     * 主任务是否已结束：完成、失败或已终止
     */
    boolean isEnd(long mtId);

    /**
     * 主任务进度，0到100
     */
    int getProgress(long mtId);

    /**
     * 主任务是否已被终止：终止中或已终止
     */
    boolean isStop(long mtId);
}
