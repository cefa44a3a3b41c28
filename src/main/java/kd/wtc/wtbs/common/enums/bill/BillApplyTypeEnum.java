/*
 * Each constant carries the string code stored in the bill, so compare codes through getCode
 * rather than by constant name.
 */
package kd.wtc.wtbs.common.enums.bill;

/**
 * 单据申请类型（单据字段 applytyperadio）
 */
public enum BillApplyTypeEnum {
    /** 本人申请 */
    SELF("0"),
    /** 代他人申请 */
    OTHER("1"),
    /** 批量申请生成 */
    BATCH("2");

    private final String code;

    BillApplyTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
