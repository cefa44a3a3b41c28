// Stand-in for the HR layer's kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin.
package kd.hr.hbp.formplugin.web;

public class HRDynamicFormBasePlugin extends kd.bos.form.plugin.AbstractFormPlugin {
}
