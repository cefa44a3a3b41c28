// Stand-in for the platform's kd.bos.bill.BillOperationStatus.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW, SUBMIT, AUDIT
}
