// Stand-in for the platform's kd.bos.form.chart.AxisType: the type of an axis.
package kd.bos.form.chart;

public enum AxisType {
    category
}
