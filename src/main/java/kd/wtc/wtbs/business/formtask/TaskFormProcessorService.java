/*
 * Contract for per-category task handlers: prepare with the raw params, build a WTCTaskForm,
 * report a failed start, and follow up after distribution with or without the calling view.
 */
package kd.wtc.wtbs.business.formtask;

import kd.bos.form.IFormView;

/**
 * 任务表单处理服务：调用方应用为其任务类别实现，经TaskConfig按类别取得
 */
public interface TaskFormProcessorService {
    void beforeGenTaskForm(Object params);

    /**
     * 由参数生成任务表单，参数不可用时只给出错误信息
     */
    WTCTaskForm genTaskForm(Object params);

    /**
     * 主任务未能保存时调用，返回给父页面的错误信息；为null时由进度页提示启动失败
     */
    String onStartDistributeFailed(Object params, WTCTaskForm taskForm);

    /**
     * 以下两个在任务分发后调用
     */
    void afterGenTaskForm(WTCTaskForm taskForm);

    void afterGenTaskForm(WTCTaskForm taskForm, IFormView view);
}
