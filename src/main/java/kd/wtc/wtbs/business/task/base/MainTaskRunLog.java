/*
 * Holds the report data string of one main task run log, which WTCBackgroundTaskSubscriber reads.
 */
package kd.wtc.wtbs.business.task.base;

/**
 * 主任务运行日志
 */
public class MainTaskRunLog {
    private final String reportData;

    public MainTaskRunLog(String reportData) {
        this.reportData = reportData;
    }

    /**
     * 报告数据：Map的base64串，没有时为空
     */
    public String getReportData() {
        return reportData;
    }
}
