// Stand-in for the platform's kd.bos.form.chart.Chart: a chart control; holds the options the plugin sets (tooltip,
// legend, margins, axes, series) and prints them all on one line when the plugin refreshes it.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;
import standin.Out;

public class Chart extends Control {
    protected final Map<String, Object> options = new LinkedHashMap<>();
    protected final List<Map<String, Object>> series = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected Map<String, Object> option(String name) {
        return (Map<String, Object>) options.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public void setShowTooltip(boolean show) {
        option("tooltip").put("show", show);
    }

    public void refresh() {
        Map<String, Object> all = new LinkedHashMap<>(options);
        all.put("series", series);
        effect("refresh " + Out.fmt(all));
    }
}
