// Stand-in for the platform's kd.bos.form.chart.BarChart: a bar chart; records legend, tooltip, x axes and series.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart {
    public void setLegendVertical(boolean vertical) {
        option("legend").put("orient", vertical ? "vertical" : "horizontal");
    }

    public void setLegendAlign(XAlign x, YAlign y) {
        option("legend").put("x", x.name());
        option("legend").put("y", y.name());
    }

    public void addTooltip(String name, Object value) {
        option("tooltip").put(name, value);
    }

    /** A path of option names whose value is a script function, not text. */
    @SuppressWarnings("unchecked")
    public void addFuncPath(List<Object> path) {
        ((List<Object>) options.computeIfAbsent("funcPath", k -> new ArrayList<>())).add(path);
    }

    @SuppressWarnings("unchecked")
    public Axis createXAxis(String name, AxisType type) {
        Axis axis = new Axis(name, type);
        ((List<Object>) options.computeIfAbsent("xAxis", k -> new ArrayList<>())).add(axis.props);
        return axis;
    }

    public BarSeries createSeries(String name) {
        BarSeries s = new BarSeries(name);
        series.add(s.props);
        return s;
    }
}
