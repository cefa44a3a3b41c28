// Stand-in for the platform's kd.bos.form.MessageBoxOptions.
package kd.bos.form;

public enum MessageBoxOptions {
    OK, OKCancel
}
