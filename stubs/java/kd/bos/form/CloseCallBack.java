// Stand-in for the platform's kd.bos.form.CloseCallBack: which plugin of the parent hears a child's closing, and
// under which action id.
package kd.bos.form;

import java.io.Serializable;

public class CloseCallBack implements Serializable {
    private final String className;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this(plugin.getClass().getName(), actionId);
    }

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.actionId = actionId;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }
}
