package kd.wtc.wtbs.common.model.bill.unifybill;

/**
 * 单据申请的考勤档案权限范围：按哪个应用、哪个表单（及其档案字段）的权限查询考勤档案
 */
public class UnifyBillApplyAttr {
    private String attFileF7AuthAppId;
    private String attFileF7AuthEntity;
    private String attFileAuthField;

    public UnifyBillApplyAttr() {
    }

    public UnifyBillApplyAttr(String attFileF7AuthAppId, String attFileF7AuthEntity) {
        this.attFileF7AuthAppId = attFileF7AuthAppId;
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }

    public String getAttFileF7AuthAppId() {
        return attFileF7AuthAppId;
    }

    public void setAttFileF7AuthAppId(String attFileF7AuthAppId) {
        this.attFileF7AuthAppId = attFileF7AuthAppId;
    }

    public String getAttFileF7AuthEntity() {
        return attFileF7AuthEntity;
    }

    public void setAttFileF7AuthEntity(String attFileF7AuthEntity) {
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }

    public void setAttFileAuthField(String attFileAuthField) {
        this.attFileAuthField = attFileAuthField;
    }
}
