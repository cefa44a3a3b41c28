/*
 * Gives, for each changeable bill, the field that marks the bill as changed and the value that
 * field holds once changed; BATCHVA uses field ishavechange with value 1.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 可变更的单据：单据上记录“已变更”的字段（FILTER）及其已变更时的值（VALUE）
 */
public enum WTCBillChangeEnum {
    /** 批量休假 */
    BATCHVA("ishavechange", 1);

    private final String filter;
    private final int value;

    WTCBillChangeEnum(String filter, int value) {
        this.filter = filter;
        this.value = value;
    }

    public String getFILTER() {
        return filter;
    }

    public int getVALUE() {
        return value;
    }
}
