// Stand-in for the platform's kd.bos.form.control.RichTextEditor: holds the text the plugin sets (or a script
// types with "event <key> setText <text>"), as a label does.
package kd.bos.form.control;

public class RichTextEditor extends Label {
}
