// Stand-in for the platform's kd.bos.bill.MobileBillShowParameter: a mobile bill form on a record (pk).
package kd.bos.bill;

public class MobileBillShowParameter extends BillShowParameter {
}
