// Stand-in for the platform's kd.bos.form.MessageBoxResult: the answer of a confirm dialog.
package kd.bos.form;

public enum MessageBoxResult {
    OK(1), Cancel(2), Yes(6), No(7);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
