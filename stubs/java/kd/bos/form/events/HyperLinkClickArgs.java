// Stand-in for the platform's kd.bos.form.events.HyperLinkClickArgs: a hyperlink cell clicked in a list.
package kd.bos.form.events;

public class HyperLinkClickArgs extends CancelEventArgs {
    private final String fieldName;
    private final transient Object primaryKeyValue;

    public HyperLinkClickArgs(Object source, String fieldName, Object primaryKeyValue) {
        super(source);
        this.fieldName = fieldName;
        this.primaryKeyValue = primaryKeyValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }
}
