// Stand-in for the platform's kd.bos.filter.CommonFilterColumn: a field of a list's filter panel.
package kd.bos.filter;

public class CommonFilterColumn {
    private final String fieldName;
    private Object defaultValue;

    public CommonFilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
