// Stand-in for the platform's kd.bos.form.container.AdvContainer: an advanced container (a panel with a title bar).
package kd.bos.form.container;

public class AdvContainer extends Container {
}
