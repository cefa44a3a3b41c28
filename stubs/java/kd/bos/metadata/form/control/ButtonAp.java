// Stand-in for the platform's kd.bos.metadata.form.control.ButtonAp: button metadata for updateControlMetadata.
package kd.bos.metadata.form.control;

import java.util.Map;

public class ButtonAp extends LabelAp {
    private String operationKey;

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("opk", operationKey);
        return control;
    }
}
