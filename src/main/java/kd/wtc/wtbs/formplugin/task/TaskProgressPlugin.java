/*
 * Runs a background task behind a progress page and mirrors its state into the scheduler's task
 * record. On the first progress tick it builds a task form from base64 `params` and a processor
 * chosen by `category`, saves a main task and dispatches a schedule job. Later ticks poll the main
 * task through the detector, copy its progress, description and report data into the scheduler
 * record, and end in `complete`. Task id, main task id (`mtId`), start and finish flags and the
 * serialized job info are kept in the page cache. Stop, background and close requests all go
 * through a confirm dialog whose callback id picks the action.
 */
package kd.wtc.wtbs.formplugin.task;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.schedule.api.TaskDao;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.TaskHelper;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.schedule.server.ScheduleService;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.wtc.wtbs.business.formtask.TaskFormProcessorService;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.task.base.MainTaskDetector;
import kd.wtc.wtbs.business.task.base.MainTaskDetectorImpl;
import kd.wtc.wtbs.business.task.base.MainTaskRunLog;
import kd.wtc.wtbs.business.task.base.TaskConfig;
import kd.wtc.wtbs.business.task.base.TaskRepositoryImpl;
import kd.wtc.wtbs.business.task.base.WTCBackgroundTaskSubscriber;
import kd.wtc.wtbs.business.task.base.WTCDistributeTaskHelper;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class TaskProgressPlugin extends AbstractFormPlugin implements ProgresssListener {

    /**
     * Static and shared by every instance; used by the detector and to load the main task's
     * effective run log.
     */
    private static final TaskRepositoryImpl taskRepository = TaskRepositoryImpl.getInstance();
    private static final MainTaskDetector mtDetector = new MainTaskDetectorImpl(taskRepository);

    /**
     * Set only by closeForm, so that beforeClosed lets a close this class started go through.
     */
    private boolean canClose = false;
    /**
     * Lazily filled by getJobFormInfo, or assigned directly when the task is first generated.
     */
    private JobFormInfo jobFormInfo;

    /**
     * Reads the form custom param first and falls back to the page cache. When both are blank it
     * returns null without caching anything, so the next call tries again.
     */
    private JobFormInfo getJobFormInfo() {
        if (jobFormInfo == null) {
            String str = (String) getView().getFormShowParameter().getCustomParam("sch_clientjobinfo");
            str = str == null ? getPageCache().get("sch_clientjobinfo") : str;
            if (StringUtils.isBlank(str)) {
                return null;
            }
            this.jobFormInfo = SerializationUtils.fromJsonString(str, JobFormInfo.class);
        }

        return jobFormInfo;
    }

    /**
     * Writes the JSON to both places, so getJobFormInfo finds it whichever source it reads first.
     */
    private void setJobFormInfo(JobFormInfo jobFormInfo) {
        String str = SerializationUtils.toJsonString(jobFormInfo);
        getView().getFormShowParameter().setCustomParam("sch_clientjobinfo", str);
        getPageCache().put("sch_clientjobinfo", str);
    }

    /**
     * The custom param wins whenever its key is present, even if its value is null; otherwise the
     * id stored by setTaskId after dispatch is used.
     */
    private String getTaskId() {
        return getView().getFormShowParameter().getCustomParams().containsKey("sch_taskid") ? (String) getView().getFormShowParameter().getCustomParam("sch_taskid")
                : getPageCache().get("sch_taskid");
    }

    private void setTaskId(String taskId) {
        getPageCache().put("sch_taskid", taskId);
    }

    /**
     * True only when the cached string parses as true; a missing, blank or other value gives
     * false.
     */
    private boolean isStart() {
        String start = getPageCache().get("isstart");
        return !(StringUtils.isBlank(start) || (!Boolean.parseBoolean(start)));
    }

    private void setStart(boolean start) {
        getPageCache().put("isstart", String.valueOf(start));
    }

    /**
     * Same parsing as isStart; set by the first call to complete.
     */
    private boolean isFinished() {
        String finished = getPageCache().get("isfinished");
        return !(StringUtils.isBlank(finished) || (!Boolean.parseBoolean(finished)));
    }

    private void setFinished(boolean finished) {
        getPageCache().put("isfinished", String.valueOf(finished));
    }

    /**
     * Adding this plugin as the bar's listener is what makes onProgress run on each tick.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ProgressBar bar = getView().getControl("progressbarap");
        bar.addProgressListener(this);
        addClickListeners("btnstop", "btnmin");
    }

    /**
     * Buttons stay hidden until the job info is known. With no task id the page is new and shows
     * the data-check text. With a task id the percent is restored from the scheduler and capped at
     * 99, so 100 is only shown through complete.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        startBar();
        getView().setVisible(Boolean.FALSE, "btnstop", "btnmin");
        String taskId = getTaskId();
        if (StringUtils.isBlank(taskId)) {
            setProgressDesc(ResManager.loadKDString("数据校验中", "TaskProgressPlugin_2", "wtc-wtbs-formplugin"));
        } else {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            int progress = taskInfo.getProgress();
            if (progress >= 100) {
                progress = 99;
            }
            ProgressBar bar = getView().getControl("progressbarap");
            bar.setPercent(progress);
            setProgressDesc(taskInfo.getDesc());

            JobFormInfo jobFormInfo = getJobFormInfo();
            if (jobFormInfo != null) {
                setButtonVisible(jobFormInfo);
            }
        }
    }

    @Override
    public void click(EventObject e) {
        Control source = (Control) e.getSource();
        if (StringUtils.equals(source.getKey(), "btnstop")) {
            stop();
        } else if (StringUtils.equals(source.getKey(), "btnmin")) {
            tranBackground();
        }
    }

    /**
     * The start flag is read before it is set, so the first branch runs at most once per page.
     * Later ticks with a task id poll the main task.
     */
    public void onProgress(ProgressEvent e) {
        String taskId = getTaskId();
        boolean start = isStart();
        setStart(true);
        if (!start && StringUtils.isBlank(taskId)) {
            String paramsStr = (String) (getView().getFormShowParameter()).getCustomParam("params");
            String category = (String) (getView().getFormShowParameter()).getCustomParam("category");
            // Returning here leaves isstart set, so later ticks with no task id take neither
            // branch.
            Object params = WTCSerializationUtils.deSerializeFromBase64(paramsStr);
            if (null == params) {
                // 参数为空就不再执行
                return;
            }

            // The processor for the category builds the task form from the decoded params.
            TaskFormProcessorService processorService = TaskConfig.getProcessorService(category);
            processorService.beforeGenTaskForm(params);
            WTCTaskForm taskForm = processorService.genTaskForm(params);
            WTCDistributeTaskHelper.setLoginIp(taskForm);

            // 处理父页面
            IFormView parentView = getView().getView(getView().getFormShowParameter().getParentPageId());
            boolean haveParentView = null != parentView && !StringUtils.isBlank(parentView.getPageId());
            if (haveParentView) {
                IPageCache cache = parentView.getPageCache();
                // 移除父页面的旧缓存
                cache.remove("errMsg");
                cache.remove("taskId");
                cache.remove("warnMsg");

                // A form error stops the start here: the message goes to the parent and nothing is
                // saved or dispatched.
                if (!StringUtils.isBlank(taskForm.getErrMsg())) {

                    cache.put("errMsg", taskForm.getErrMsg());
                    getView().close();
                    return;
                }
                cache.put("taskId", String.valueOf(taskForm.getTaskRequest().getTaskId()));
                cache.put("warnMsg", String.valueOf(taskForm.getWarnMsg()));
            }

            jobFormInfo = WTCDistributeTaskHelper.genJobInfo(taskForm, getView());
            // A return of 0 is treated as a failed save. The processor's message goes to the
            // parent only when it is non-null and a parent exists; otherwise a generic failure
            // message is shown.
            long mtId = WTCDistributeTaskHelper.saveTask(jobFormInfo.getJobInfo().getParams());
            if (mtId == 0L) {
                String errMsg = processorService.onStartDistributeFailed(params, taskForm);
                if (errMsg != null && haveParentView) {
                    IPageCache cache = parentView.getPageCache();
                    cache.put("errMsg", errMsg);
                } else {
                    getView().showMessage(ResManager.loadKDString("任务启动失败。", "TaskProgressPlugin_1", "wtc-wtbs-formplugin"));
                }
                getView().close();
                return;
            }

            // The main task id is cached before dispatch because later ticks, complete and
            // background handling all read it from the page cache.
            getPageCache().put("mtId", String.valueOf(mtId));
            // dispatchTask reads the field assigned above and may fill in the app id. Saving the
            // job info afterwards makes the serialized copy include that app id.
            dispatchTask();
            setJobFormInfo(jobFormInfo);

            // 加载完成后回调
            processorService.afterGenTaskForm(taskForm);
            processorService.afterGenTaskForm(taskForm, getView());
        } else if (!StringUtils.isBlank(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            String mtIdStr = getPageCache().get("mtId");
            // A missing cached id becomes 0, which is handled as a failed start.
            long mtId = WTCStringUtils.isEmpty(mtIdStr) ? 0L : Long.parseLong(mtIdStr);
            if (mtId == 0L) {
                getView().showMessage(ResManager.loadKDString("任务启动失败。", "TaskProgressPlugin_1", "wtc-wtbs-formplugin"));
                getView().close();
                return;
            }

            // 是否已结束
            if (mtDetector.isEnd(mtId)) {
                taskInfo.setProgress(100);
                if (!taskInfo.isTaskEnd()) {
                    taskInfo.setStatus("COMPLETED");
                }

                // 获取返回数据
                MainTaskRunLog mainTaskRunLog = taskRepository.loadEffectiveMTRL(mtId);
                Map<String, Object> reportData = null;
                if (WTCStringUtils.isNotEmpty(mainTaskRunLog.getReportData())) {
                    // Report data is stored as a base64 serialized map. It is set on taskInfo as
                    // JSON and written to the scheduler record as a map.
                    reportData = (Map<String, Object>) WTCSerializationUtils.deSerializeFromBase64(mainTaskRunLog.getReportData());
                    taskInfo.setData(WTCSerializationUtils.toJsonString(reportData));
                }

                TaskDao taskDao = ScheduleService.getInstance().getObjectFactory().getTaskDao();
                taskDao.updateProgress(taskId, taskInfo.getProgress(), taskInfo.getDesc(), reportData);
                taskDao.updateCustomData(taskId, reportData);
                taskDao.updateStatus(taskId, taskInfo.getStatus());
                this.complete(taskInfo, e);
            } else {
                int progress = mtDetector.getProgress(mtId);
                // Progress is clamped to 1..99, so the bar keeps moving and 100 stays reserved for
                // complete. Example: 0 gives 1, 57 stays 57, 120 gives 99.
                progress = progress >= 100 ? 99 : (progress > 0 ? progress : 1);
                // If the scheduler record has ended but the main task is still running, the record
                // is moved back to BEGIN through SCHEDULED, and the local taskInfo follows.
                if (taskInfo.isTaskEnd()) {
                    TaskDao taskDao = ScheduleService.getInstance().getObjectFactory().getTaskDao();
                    taskDao.updateStatus(taskId, "SCHEDULED");
                    taskDao.updateStatus(taskId, "BEGIN");
                    taskDao.updateProgress(taskId, progress);
                    taskInfo.setStatus("BEGIN");
                }

                // A stop on the scheduler task, as issued by doStop, is carried over to the main
                // task here, once, while the main task is not yet stopped.
                if (TaskHelper.isStop(this.getTaskId()) && !mtDetector.isStop(mtId)) {
                    WTCDistributeTaskHelper.terminateTask(mtId);
                    TaskDao taskDao = ScheduleService.getInstance().getObjectFactory().getTaskDao();
                    taskDao.updateProgress(taskId, taskInfo.getProgress(), ResManager.loadKDString("任务终止中", "TaskProgressPlugin_3", "wtc-wtbs-formplugin"), null);
                    taskInfo.setDesc(ResManager.loadKDString("任务终止中", "TaskProgressPlugin_3", "wtc-wtbs-formplugin"));
                }

                String desc = taskInfo.getDesc();
                e.setProgress(progress);
                if (StringUtils.isNotBlank(desc)) {
                    setProgressDesc(desc);
                }
            }
        }
    }

    /**
     * Close is refused before the task starts. While a started task is unfinished and has a task
     * id and job info, close is turned into the stop dialog if stopping is allowed, else the
     * background dialog, else simply refused. After finish, or after closeForm sets canClose,
     * close proceeds.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);

        if (!(isStart())) {
            //任务还未开始，不允许关闭
            e.setCancel(true);
        } else if (!canClose) {
            if (!isFinished()) {
                JobFormInfo jobFormInfo = getJobFormInfo();
                if (jobFormInfo != null) {
                    String taskId = getTaskId();
                    if (!StringUtils.isBlank(taskId)) {
                        if (jobFormInfo.isCanStop()) {
                            stop();
                            e.setCancel(true);
                        } else if (jobFormInfo.isCanBackground()) {
                            tranBackground();
                            e.setCancel(true);
                        } else {
                            e.setCancel(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Any result other than Yes resumes the bar that stop or tranBackground paused. A Yes with any
     * callback id other than continue_background, such as continue_stop, is a stop.
     */
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        if (evt.getResult() != MessageBoxResult.Yes) {
            //点击的是取消按钮
            startBar();
        } else {
            if (StringUtils.equals(evt.getCallBackId(), "continue_background")) {
                //点击的是转入后台按钮
                doTranBackground();
            } else {
                //点击的是确认停止任务按钮
                doStop();
            }
        }
    }

    private void startBar() {
        ProgressBar bar = getView().getControl("progressbarap");
        bar.start();
    }

    private void stopBar() {
        ProgressBar bar = getView().getControl("progressbarap");
        bar.stop();
    }

    /**
     * canClose must be set before close, or beforeClosed would cancel it while the task is
     * unfinished.
     */
    private void closeForm() {
        this.canClose = true;
        TaskClientProxy.setProgressPageId(getTaskId(), "");
        getView().close();
    }

    /**
     * Uses the form's service app id when the job has none. The task id returned by dispatch is
     * cached for later ticks, and only then are the stop and background buttons revealed.
     */
    private void dispatchTask() {
        JobFormInfo jobFormInfo = getJobFormInfo();
        if (jobFormInfo != null) {
            if (StringUtils.isBlank(jobFormInfo.getJobInfo().getAppId())) {
                jobFormInfo.getJobInfo().setAppId(getView().getFormShowParameter().getServiceAppId());
            }

            //分发任务
            String taskId = ScheduleServiceHelper.dispatch(jobFormInfo.getJobInfo());
            setTaskId(taskId);

            setButtonVisible(jobFormInfo);
        }
    }

    /**
     * Called on each tick after the main task has ended, and needs two such ticks to close the
     * form. The first tick shows 99 and the end message. The second returns the data to the
     * parent, sets 100 and closes. A FAILED status shows the error and stops the bar without
     * closing, but setting the finished flag lets the user close the form.
     */
    private void complete(TaskInfo taskInfo, ProgressEvent e) {
        boolean isFinished = this.isFinished();
        this.setFinished(true);
        if (StringUtils.equalsIgnoreCase("FAILED", taskInfo.getStatus())) {
            if (isShowStackTrace()) {
                getView().showErrMessage(taskInfo.getFailureReason(), "");
            } else {
                String errMsg = ResManager.loadKDString("任务执行出错，详情请查阅日志", "TaskProgressPlugin_5", "wtc-wtbs-formplugin");
                getView().showErrorNotification(errMsg);
            }
            this.stopBar();
        } else if (!isFinished) {
            e.setProgress(99);
            this.setProgressDesc(getEndMsg());
        } else {
            setProgressDesc(getEndMsg());
            returnResult(null);
            // 加载返回数据
            if (StringUtils.equalsIgnoreCase("COMPLETED", taskInfo.getStatus())) {
                // Reads the main task id again from the page cache, as onProgress does.
                String mtIdStr = getPageCache().get("mtId");
                long mtId = WTCStringUtils.isEmpty(mtIdStr) ? 0L : Long.parseLong(mtIdStr);
                if (mtId == 0L) {
                    getView().showMessage(ResManager.loadKDString("任务启动失败。", "TaskProgressPlugin_1", "wtc-wtbs-formplugin"));
                    getView().close();
                    return;
                }

                MainTaskRunLog mainTaskRunLog = taskRepository.loadEffectiveMTRL(mtId);
                if (WTCStringUtils.isNotEmpty(mainTaskRunLog.getReportData())) {
                    // Report data is decoded the same way as in onProgress, so the parent gets it
                    // as JSON inside the task info.
                    Map<String, Object> data = (Map<String, Object>) WTCSerializationUtils.deSerializeFromBase64(mainTaskRunLog.getReportData());
                    taskInfo.setData(WTCSerializationUtils.toJsonString(data));
                }
                returnResult(taskInfo);
            }

            //停止进度条，进度置为100%并关闭页面
            this.stopBar();
            e.setProgress(100);
            this.closeForm();
        }
    }

    /**
     * The terminated text takes precedence over the completion text.
     */
    private String getEndMsg() {
        String mtIdStr = getPageCache().get("mtId");
        long mtId = WTCStringUtils.isEmpty(mtIdStr) ? 0L : Long.parseLong(mtIdStr);
        if (WTCDistributeTaskHelper.isTerminated(mtId)) {
            return ResManager.loadKDString("任务已终止。", "TaskProgressPlugin_0", "wtc-wtbs-formplugin");
        }

        return ResManager.loadKDString("任务执行完毕", "TaskProgressPlugin_6", "wtc-wtbs-formplugin");
    }

    /**
     * The dialog's Cancel button is relabelled to continue and Yes to terminate. The bar is paused
     * while the dialog is open, so no ticks run then.
     */
    private void stop() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("continue_stop", this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("继续执行", "TaskProgressPlugin_7", "wtc-wtbs-formplugin"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("终止执行", "TaskProgressPlugin_8", "wtc-wtbs-formplugin"));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        String msg = ResManager.loadKDString("任务还没有执行完毕，您是否确认要终止执行？", "TaskProgressPlugin_9", "wtc-wtbs-formplugin");
        getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);

        stopBar();
    }

    /**
     * The bar is restarted so ticks go on. The next onProgress sees the scheduler stop and
     * terminates the main task.
     */
    private void doStop() {
        // 终止调度任务并挂起客户端任务
        startBar();
        String taskId = getTaskId();
        if (!StringUtils.isBlank(taskId)) {
            ScheduleServiceHelper.stopTask(taskId);
            TaskClientProxy.suspend(getJobFormInfo(), taskId);
        }
    }

    /**
     * Same dialog pattern as stop, with the callback id that confirmCallBack maps to
     * doTranBackground.
     */
    private void tranBackground() {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("continue_background", this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "TaskProgressPlugin_10", "wtc-wtbs-formplugin"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("后台执行", "TaskProgressPlugin_11", "wtc-wtbs-formplugin"));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        String msg = ResManager.loadKDString("任务还没有执行完毕，您是否确认要转入后台执行？", "TaskProgressPlugin_12", "wtc-wtbs-formplugin");
        getView().showConfirm(msg, "", options, ConfirmTypes.Default, confirmCallBacks, btnNameMaps);

        stopBar();
    }

    /**
     * The form is closed first through closeForm. A background monitor is then started only when
     * the client proxy does not already track the task id and a main task id is cached.
     */
    private void doTranBackground() {
        this.closeForm();
        String taskId = getTaskId();
        if (!StringUtils.isBlank(taskId)) {
            TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
            if (!TaskClientProxy.isExistTask(taskId)) {
                String mtIdStr = getPageCache().get("mtId");
                long mtId = WTCStringUtils.isEmpty(mtIdStr) ? 0L : Long.parseLong(mtIdStr);
                if (mtId != 0L) {
                    TaskClientProxy.addTask(getView(), getJobFormInfo(), taskInfo);
                    // 后台监听任务进度
                    WTCBackgroundTaskSubscriber subscriber = new WTCBackgroundTaskSubscriber(mtId, RequestContext.get(), this.getJobFormInfo(), taskId);
                    // The subscriber gets the current request context and job info, so it can
                    // follow the main task once this page is gone.
                    ThreadPools.executeOnce("task-background-monitor", subscriber);
                }

            }
        }
    }

    private void setProgressDesc(String desc) {
        Label lblDesc = getControl("lblprogress");
        lblDesc.setText(desc);
    }

    /**
     * Only reveals buttons, never hides them; afterBindData hides both beforehand.
     */
    private void setButtonVisible(JobFormInfo jobFormInfo) {
        if (jobFormInfo.isCanStop()) {
            getView().setVisible(Boolean.TRUE, "btnstop");
        }
        if (jobFormInfo.isCanBackground()) {
            getView().setVisible(Boolean.TRUE, "btnmin");
        }
    }

    private void returnResult(TaskInfo taskInfo) {
        //将结果返回给父节点
        Map<String, String> result = packageReturnResult(taskInfo);
        if (result != null) {
            getView().returnDataToParent(result);
        }
    }

    /**
     * 获取任务完成后回传参数
     *
     * @param taskInfo 任务信息
     * @return 回传参数，taskInfo为空时返回null
     */
    public static Map<String, String> packageReturnResult(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        if (taskInfo != null) {
            String taskInfoStr = SerializationUtils.toJsonString(taskInfo);
            result.put("taskinfo", taskInfoStr);
            result.put("taskend", String.valueOf(taskInfo.isTaskEnd()));
        }
        return result;
    }


    /**
     * A system property value of exactly true wins. Otherwise the showstacktrace public parameter
     * is used, cast to Boolean. If neither is present, the result is false.
     */
    private static boolean isShowStackTrace() {
        String showStackTrace = System.getProperty("exception_showstacktrace");
        if (showStackTrace != null && "true".equals(showStackTrace)) {
            return true;
        }
        Map<String, Object> cache = SystemParamServiceHelper.loadPublicParametersFromCache();
        if (cache != null && cache.size() > 0) {
            Object isShowStackTrace = cache.get("showstacktrace");
            if (isShowStackTrace != null) {
                return (Boolean) isShowStackTrace;
            }
        }
        return false;
    }

}
