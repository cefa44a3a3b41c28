// Stand-in for the platform's kd.bos.form.chart.BarSeries: a bar series.
package kd.bos.form.chart;

public class BarSeries extends Series {
    BarSeries(String name) {
        super("bar", name);
    }

    public void setName(String name) {
        props.put("name", name);
    }

    public void setStack(String stack) {
        props.put("stack", stack);
    }

    public void setBarWidth(String width) {
        props.put("barWidth", width);
    }

    public void setColor(String color) {
        props.put("color", color);
    }
}
