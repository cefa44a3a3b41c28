// Stand-in for the platform's kd.bos.form.chart.Label: the labels of a series.
package kd.bos.form.chart;

import java.util.LinkedHashMap;
import java.util.Map;

public class Label {
    final Map<String, Object> props = new LinkedHashMap<>();

    public void setShow(boolean show) {
        props.put("show", show);
    }

    public void setFontSize(String size) {
        props.put("fontSize", size);
    }

    public void setPosition(Position position) {
        props.put("position", position.name());
    }
}
