// Stand-in for the platform's kd.bos.form.FloatingDirection.
package kd.bos.form;

public enum FloatingDirection {
    RightCenter
}
