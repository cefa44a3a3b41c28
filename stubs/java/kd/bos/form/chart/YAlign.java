// Stand-in for the platform's kd.bos.form.chart.YAlign: a vertical alignment.
package kd.bos.form.chart;

public enum YAlign {
    top
}
