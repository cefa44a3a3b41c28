// Stand-in for the HR layer's kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit.
package kd.hr.hbp.formplugin.web;

public class HRCoreBaseBillEdit extends HRDataBaseEdit {
}
