// Stand-in for the platform's kd.bos.form.MobileFormShowParameter.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
