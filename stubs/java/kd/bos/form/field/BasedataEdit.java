// Stand-in for the platform's kd.bos.form.field.BasedataEdit: a basedata field's control, whose click opens its F7.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.mvc.form.FormView;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
        return listeners;
    }

    public void click() {
        ((FormView) view).showF7(key, 0);
    }
}
