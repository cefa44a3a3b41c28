// Stand-in for the platform's kd.bos.form.chart.ItemValue: one item of a pie: name, value and colour.
package kd.bos.form.chart;

public class ItemValue {
    public final String name;
    public final Number value;
    public final String color;

    public ItemValue(String name, Number value, String color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }
}
