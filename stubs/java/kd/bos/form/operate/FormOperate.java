// Stand-in for the platform's kd.bos.form.operate.FormOperate.
package kd.bos.form.operate;

public class FormOperate extends AbstractOperate {
    public FormOperate(String operateKey, String entityId) {
        super(operateKey, entityId);
    }
}
