// Stand-in for the HR layer's kd.hr.hbp.formplugin.web.HRDataBaseList.
package kd.hr.hbp.formplugin.web;

public class HRDataBaseList extends kd.bos.list.plugin.AbstractListPlugin {
}
