/*
 * Attendance bill types, each holding a localized name that getBillName loads again on every call,
 * so the name follows the current language.
 */
package kd.wtc.wtbs.common.enums.bill;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

/**
 * 考勤单据类型
 */
public enum BillTypeEnum {
    EVECTIONBILL(new MultiLangEnumBridge("出差", "BillTypeEnum_0", "wtc-wtbs-common"));

    private final MultiLangEnumBridge billName;

    BillTypeEnum(MultiLangEnumBridge billName) {
        this.billName = billName;
    }

    public String getBillName() {
        return billName.loadKDString();
    }
}
