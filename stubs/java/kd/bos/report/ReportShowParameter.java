// Stand-in for the platform's kd.bos.report.ReportShowParameter.
package kd.bos.report;

import kd.bos.form.FormShowParameter;

public class ReportShowParameter extends FormShowParameter {
}
