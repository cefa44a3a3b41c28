// Stand-in for the platform's kd.bos.entity.list.column.ColumnDesc: a list column.
package kd.bos.entity.list.column;

public class ColumnDesc {
    private final String key;

    public ColumnDesc(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
