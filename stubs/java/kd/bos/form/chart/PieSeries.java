// Stand-in for the platform's kd.bos.form.chart.PieSeries: a pie series.
package kd.bos.form.chart;

public class PieSeries extends Series {
    PieSeries(String name) {
        super("pie", name);
    }

    public void setRadius(String inner, String outer) {
        props.put("radius", new String[]{inner, outer});
    }

    public void setLabel(Label label) {
        props.put("label", label.props);
    }

    public void setPropValue(String name, Object value) {
        props.put(name, value);
    }
}
