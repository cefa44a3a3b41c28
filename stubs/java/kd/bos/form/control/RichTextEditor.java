// Stand-in for the platform's kd.bos.form.control.RichTextEditor: holds the text the plugin sets (or a script
// types with "event <key> setText <text>").
package kd.bos.form.control;

public class RichTextEditor extends Control {
    private String text;

    public void setText(String text) {
        this.text = text;
        effect("text = " + text);
    }

    public String getText() {
        return text;
    }
}
