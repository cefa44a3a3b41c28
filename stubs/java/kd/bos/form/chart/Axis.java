// Stand-in for the platform's kd.bos.form.chart.Axis: an axis of a chart and its settings.
package kd.bos.form.chart;

import java.util.LinkedHashMap;
import java.util.Map;

public class Axis {
    final Map<String, Object> props = new LinkedHashMap<>();

    Axis(String name, AxisType type) {
        props.put("name", name);
        props.put("type", type.name());
    }

    public void setPropValue(String name, Object value) {
        props.put(name, value);
    }
}
