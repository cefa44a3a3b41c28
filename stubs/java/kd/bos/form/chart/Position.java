// Stand-in for the platform's kd.bos.form.chart.Position: a side of a chart.
package kd.bos.form.chart;

public enum Position {
    right, top
}
