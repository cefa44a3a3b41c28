// Stand-in for the platform's kd.bos.form.ShowType.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage, NewWindow, Floating, InContainer
}
