package kd.wtc.wtbs.business.task.base;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 子任务执行服务：调用方应用为其任务类别实现，经TaskConfig按类别取得
 */
public interface SubTaskExecutor {
    /**
     * 执行一个子任务，返回其结果
     */
    Serializable execute(Serializable subTaskParams);

    /**
     * 由已执行子任务的结果生成报告数据
     */
    Map<String, Object> report(List<Serializable> results);
}
