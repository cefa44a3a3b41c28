// Stand-in for the HR layer's kd.hr.hbp.formplugin.web.HRCoreBaseBillList.
package kd.hr.hbp.formplugin.web;

public class HRCoreBaseBillList extends HRDataBaseList {
}
