// Stand-in for the platform's kd.bos.form.operate.AbstractOperate: an operation a form runs.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public abstract class AbstractOperate {
    private final String operateKey;
    private String entityId;
    private final OperateOption option = OperateOption.create();

    protected AbstractOperate(String operateKey, String entityId) {
        this.operateKey = operateKey;
        this.entityId = entityId;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public OperateOption getOption() {
        return option;
    }
}
