// Stand-in for the platform's kd.bos.form.chart.PieChart: a pie chart; records margins, legend and pie series.
package kd.bos.form.chart;

public class PieChart extends Chart {
    public void clearData() {
        series.clear();
    }

    public void setMargin(Position position, String value) {
        option("grid").put(position.name(), value);
    }

    public void setLegendPropValue(String name, Object value) {
        option("legend").put(name, value);
    }

    public PieSeries createPieSeries(String name) {
        PieSeries s = new PieSeries(name);
        series.add(s.props);
        return s;
    }
}
