/*
 * Holds the localized captions used by the calculation report analysis form: the names of
 * processing stages that get fixed pie slice colours, and the captions for the bar chart's
 * category axis, series and stack. Each entry pairs a Chinese default text with a resource key in
 * the same module.
 */
package kd.wtc.wtbs.formplugin.web.calreport;

import kd.wtc.wtbs.common.MultiLangEnumBridge;

public interface CalReportAnalyseConstants {

    MultiLangEnumBridge ENGINE_CALLBACK = new MultiLangEnumBridge("引擎回调", "CalReportAnalyseConstants_0", "wtc-wtbs-formplugin");
    MultiLangEnumBridge TIE_LINE = new MultiLangEnumBridge( "流水线", "CalReportAnalyseConstants_1", "wtc-wtbs-formplugin");
    MultiLangEnumBridge PARA_INIT =  new MultiLangEnumBridge("参数初始化", "CalReportAnalyseConstants_2", "wtc-wtbs-formplugin");
    MultiLangEnumBridge DATA_STORE = new MultiLangEnumBridge("转储总节点", "CalReportAnalyseConstants_3", "wtc-wtbs-formplugin");

    MultiLangEnumBridge SUB_TASK = new MultiLangEnumBridge("子任务", "CalReportAnalyseConstants_4", "wtc-wtbs-formplugin");
    MultiLangEnumBridge TASK_COST = new MultiLangEnumBridge("任务耗时(毫秒)", "CalReportAnalyseConstants_5", "wtc-wtbs-formplugin");
    MultiLangEnumBridge HELP = new MultiLangEnumBridge("辅助", "CalReportAnalyseConstants_6", "wtc-wtbs-formplugin");
}
