// Stand-in for the platform's kd.bos.form.control.Control: a control of a form, made from the form metadata's
// "controls" (key -> type, "type:arg" for a setting such as a custom control's lock) or from a field.
package kd.bos.form.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public class Control {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("label", "kd.bos.form.control.Label");
        TYPES.put("richtexteditor", "kd.bos.form.control.RichTextEditor");
        TYPES.put("progressbar", "kd.bos.form.control.ProgressBar");
        TYPES.put("attachmentpanel", "kd.bos.form.control.AttachmentPanel");
        TYPES.put("customcontrol", "kd.bos.ext.form.control.CustomControl");
        TYPES.put("targetcondition", "kd.bos.ext.hr.ruleengine.controls.TargetCondition");
        TYPES.put("advcontainer", "kd.bos.form.container.AdvContainer");
        TYPES.put("barchart", "kd.bos.form.chart.BarChart");
        TYPES.put("piechart", "kd.bos.form.chart.PieChart");
        TYPES.put("billlist", "kd.bos.list.BillList");
        TYPES.put("basedataedit", "kd.bos.form.field.BasedataEdit");
        TYPES.put("fieldedit", "kd.bos.form.field.FieldEdit");
    }

    protected IFormView view;
    protected String key;
    protected String arg;

    /** Makes the control of a metadata type (a known name or a class name); unknown types are plain controls. */
    public static Control create(String type, IFormView view, String key) {
        String kind = type.contains(":") ? type.substring(0, type.indexOf(':')) : type;
        Control control;
        try {
            control = (Control) Class.forName(TYPES.getOrDefault(kind, kind)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            control = new Control();
        }
        control.view = view;
        control.key = key;
        control.arg = type.contains(":") ? type.substring(type.indexOf(':') + 1) : null;
        return control;
    }

    public String getKey() {
        return key;
    }

    /** Prints an effect of this control on its form's line. */
    protected void effect(String text) {
        ((FormView) view).print(key + " " + text);
    }
}
