/*
 * Pairs each bill type with its entity number and its entry collection key;
 * BustripEntityCheckService uses both to load stored bills and walk their entries.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

/**
 * 统一单据：单据实体与其明细分录
 */
public enum UnifyBillEnum {
    /** 出差申请 */
    TP("wtam_busitripbill", "entryentity");

    private final String entityNumber;
    private final String entryKey;

    UnifyBillEnum(String entityNumber, String entryKey) {
        this.entityNumber = entityNumber;
        this.entryKey = entryKey;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public String getEntryKey() {
        return entryKey;
    }
}
