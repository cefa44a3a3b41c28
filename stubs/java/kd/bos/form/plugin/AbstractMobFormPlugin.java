// Stand-in for the platform's kd.bos.form.plugin.AbstractMobFormPlugin.
package kd.bos.form.plugin;

public class AbstractMobFormPlugin extends AbstractFormPlugin {
}
