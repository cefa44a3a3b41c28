// Stand-in for the platform's kd.bos.form.chart.Series: one series of a chart, its settings and data.
package kd.bos.form.chart;

import java.util.LinkedHashMap;
import java.util.Map;

public class Series {
    final Map<String, Object> props = new LinkedHashMap<>();

    Series(String type, String name) {
        props.put("type", type);
        props.put("name", name);
    }

    public void setData(Object[] data) {
        props.put("data", data);
    }
}
