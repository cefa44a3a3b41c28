// Stand-in for the platform's kd.bos.base.BaseShowParameter: a base data form.
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

public class BaseShowParameter extends BillShowParameter {
}
