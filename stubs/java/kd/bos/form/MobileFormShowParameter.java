// Stand-in for the platform's kd.bos.form.MobileFormShowParameter.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;
}
