// Stand-in for the platform's kd.bos.form.chart.XAlign: a horizontal alignment.
package kd.bos.form.chart;

public enum XAlign {
    center
}
