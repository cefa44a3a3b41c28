// Stand-in for the HR layer's kd.hr.hbp.formplugin.web.HRDataBaseEdit.
package kd.hr.hbp.formplugin.web;

public class HRDataBaseEdit extends kd.bos.bill.AbstractBillPlugIn {
}
