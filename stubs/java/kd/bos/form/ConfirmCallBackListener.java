// Stand-in for the platform's kd.bos.form.ConfirmCallBackListener: which plugin hears a confirm dialog's answer.
package kd.bos.form;

public class ConfirmCallBackListener {
    private final String callBackId;
    private final String className;

    public ConfirmCallBackListener(String callBackId, Object plugin) {
        this.callBackId = callBackId;
        this.className = plugin == null ? null : plugin.getClass().getName();
    }

    public String getCallBackId() {
        return callBackId;
    }

    public String getClassName() {
        return className;
    }
}
