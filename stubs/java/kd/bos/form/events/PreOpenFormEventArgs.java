// Stand-in for the platform's kd.bos.form.events.PreOpenFormEventArgs.
package kd.bos.form.events;

import kd.bos.form.FormShowParameter;

public class PreOpenFormEventArgs extends CancelEventArgs {
    public PreOpenFormEventArgs(FormShowParameter parameter) {
        super(parameter);
    }

    public FormShowParameter getFormShowParameter() {
        return (FormShowParameter) getSource();
    }
}
