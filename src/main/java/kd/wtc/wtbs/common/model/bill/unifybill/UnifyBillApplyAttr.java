/*
 * Mutable holder for the app id and form id whose permissions decide which attendance files a bill
 * application may pick. It can be built empty and filled through setters, or built with both
 * values at once.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

/**
 * 单据申请的考勤档案权限范围：按哪个应用、哪个表单的权限查询考勤档案
 */
public class UnifyBillApplyAttr {
    private String attFileF7AuthAppId;
    private String attFileF7AuthEntity;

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

    /**
     * 档案字段不保存：查询考勤档案时不用它
     */
    public void setAttFileAuthField(String attFileAuthField) {
    }
}
