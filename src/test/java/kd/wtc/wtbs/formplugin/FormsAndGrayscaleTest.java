/*
 * Standalone forms are scripted through Host, each test with its own rows: person filter,
 * calculation report, date-range tips, rapid process and grayscale switch. Each test checks the
 * order of output lines, or the absence of lines for things that must not happen.
 */
package kd.wtc.wtbs.formplugin;

import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class FormsAndGrayscaleTest {
    /**
     * Report 5 has editor text t, bar data with one x value, and data for the first sub pie only.
     * The main pie and the second sub pie have nothing to draw.
     */
    private static final String REPORT = "row wtbs_calreportanalysis {\"id\":5,\"richtext_tag\":\"t\",\"analysisdata_tag\":"
            + "\"{\\\"barChartData\\\":{\\\"xData\\\":[\\\"a\\\"],\\\"yData\\\":[7]},"
            + "\\\"subpiechart1\\\":{\\\"itemArr\\\":[\\\"流水线\\\",\\\"x\\\"],\\\"valueArr\\\":[3,4]}}\"}";

    @Test
    void personFilterPushesThePickedDateOnceAndClearsThePicker() {
        // Picking a rule date pushes it to the condition control and then clears the picker.
        List<String> out = new Host().run("open wtbs_personfilter", "set ruledate 2026-03-05").lines();
        assertInOrder(out, "targetconditionap date = 2026-03-05", "value ruledate = null");
        // Only the last output line is checked, so clearing the picker does not push a second
        // date.
        assertNone(out.subList(out.size() - 1, out.size()), "targetconditionap");
    }

    @Test
    void calReportDrawsItsChartsHidesEmptyPiesAndSavesTheEditorText() {
        // The editor's setText event stores u in richtext_tag, which the save then keeps.
        List<String> out = new Host().run(REPORT, "open wtbs_calreportanalysis pk=5",
                "event richtexteditorap setText u", "op save").lines();
        // The bar chart is refreshed with the shown options and data 7, and the empty main pie is
        // hidden. The first sub pie colours its first item, and the empty second sub pie is
        // hidden.
        assertInOrder(out, "richtexteditorap text = t", "barchartap refresh {\"legend\":{\"orient\":\"vertical\",\"x\":\"center\",\"y\":\"top\"},\"tooltip\":{\"trigger\":\"axis\",\"formatter\":\"function(params) { return params[0].name + ': ' + params[0].value; }\",\"show\":true},\"funcPath\":[[\"tooltip\",\"formatter\"]],\"xAxis\":[{\"name\":\"子任务\",\"type\":\"category\",\"data\":[\"a\"]}],\"series\":[{\"type\":\"bar\",\"name\":\"子任务\",\"stack\":\"任务耗时(毫秒)\",\"data\":[7]", "visible false: mainpiechart",
                "{\"color\":\"#7ecfe0\",\"name\":\"流水线\",\"value\":3},{\"name\":\"x\",\"value\":4}", "visible false: subpiechart2",
                "value richtext_tag = u", "op save");
        // The text panel stays visible because text is present.
        assertNone(out, "flexpanelap1");
    }

    @Test
    void calReportWithoutTextOrBarDataHidesTheirPanels() {
        // Empty analysis data and no text hide the text panel, the bar panel and the main pie.
        List<String> out = new Host().run("row wtbs_calreportanalysis {\"id\":5,\"analysisdata_tag\":\"{}\"}",
                "open wtbs_calreportanalysis pk=5").lines();
        assertInOrder(out, "visible false: flexpanelap1", "visible false: flexpanelap11", "visible false: mainpiechart");
    }

    @Test
    void dateRangeTipsGoOnTheMappedControlUnlessThePromptIsEmpty() {
        // The prompt row with this fixed id is reused by both forms. The overtime rule form adds
        // its content to flexpanelap, and the exception config form sets it in daterangeadvconap's
        // metadata. The row is then overwritten with empty content.
        List<String> out = new Host().run("row wtbs_prompt {\"id\":1858666120635086848,\"content\":\"c\"}",
                "open wtp_otcalculrule", "open wtp_exconfig",
                "row wtbs_prompt {\"id\":1858666120635086848,\"content\":\"\"}", "open wtp_otcalculrule").lines();
        assertInOrder(out, "flexpanelap tips + {\"content\":\"c\"}",
                "metadata daterangeadvconap = {\"id\":\"daterangeadvconap\",\"tips\":{\"content\":\"c\"}}");
        // After the content is emptied, the reopened form sets no tips.
        assertNone(out.subList(out.size() - 2, out.size()), "tips");
    }

    @Test
    void dateRangeTipsEditorShowsItsEnabledPromptWithTheTripBillName() {
        // Only the enabled prompt of the tips form is used, and its %s is filled with the trip
        // bill name.
        List<String> out = new Host().run(
                "row wtbs_prompt {\"form\":\"wtbs_daterangetips\",\"controlkey\":\"richtexteditorap\",\"content\":\"%s!\",\"enable\":true}",
                "row wtbs_prompt {\"form\":\"wtbs_daterangetips\",\"controlkey\":\"richtexteditorap\",\"content\":\"off\"}",
                "open wtbs_daterangetips").lines();
        assertInOrder(out, "richtexteditorap text = 出差!");
    }

    @Test
    void rapidProcessOpensTheRecordInTheGivenStatusAndCloses() {
        // The record is opened from the home page in VIEW for status 2, and the rapid-process form
        // closes itself.
        List<String> out = new Host().run("open wtbs_rapidprocess pkId='wtbs_prompt' entityNumber=bos_entityobject appName=bos operationStatus='2'").lines();
        assertInOrder(out, "[home] show bos_entityobject MainNewTabPage", "open bos_entityobject VIEW pk=wtbs_prompt app=bos",
                "[wtbs_rapidprocess] closed");
        // An external URL is opened on the home page instead, and the form closes as well.
        assertInOrder(new Host().run("open wtbs_rapidprocess outSysUrl=https://portal.example.com/leave").lines(),
                "[home] open url https://portal.example.com/leave", "[wtbs_rapidprocess] closed");
    }

    @Test
    void rapidProcessOpensListsAndReportsAndNothingForAnUnknownEntity() {
        // A known list entity opens as a list, and the report entity opens as ADDNEW.
        List<String> out = new Host().run("open wtbs_rapidprocess entityNumber=wtbs_grayscale appName=wtbs",
                "open wtbs_rapidprocess entityNumber=wtbs_calreport appName=wtbs",
                "open wtbs_rapidprocess entityNumber=wtbs_none appName=wtbs").lines();
        assertInOrder(out, "open wtbs_grayscale list app=wtbs", "open wtbs_calreport ADDNEW app=wtbs",
                "open wtbs_rapidprocess ADDNEW {\"entityNumber\":\"wtbs_none\"", "[wtbs_rapidprocess] closed");
        // An unknown entity number shows nothing before the form closes.
        assertNone(out, "show wtbs_none");
    }

    @Test
    void grayScaleEditPublishesOnSaveWithTheSwitchOnAndWithdrawsOtherwise() {
        // Choosing elasticity fills number and name. A save with the switch on publishes the
        // parameter as true, and a save with it off or a delete publishes false.
        List<String> out = new Host().run("open wtbs_grayscale", "set combofun elasticity", "set blackswitch true",
                "op save", "set blackswitch false", "op save", "set blackswitch true", "op delete").lines();
        assertInOrder(out, "value number = elasticity", "value name = Elastic account scheme",
                "[param] formulaaccountscheme = true", "[param] formulaaccountscheme = false", "[param] formulaaccountscheme = false");
        // A row with another number never touches the parameter.
        assertNone(new Host().run("row wtbs_grayscale {\"id\":8,\"number\":\"x\",\"blackswitch\":true}", "open wtbs_grayscale pk=8",
                "op save", "op delete").lines(), "[param]");
    }

    @Test
    void grayScaleListWithdrawsOnlyWhenAnElasticityRowIsDeleted() {
        // Deleting row 1 alone leaves the parameter untouched. Deleting a selection that includes
        // the elasticity row sets it to false.
        List<String> out = new Host().run("row wtbs_grayscale {\"id\":1,\"number\":\"x\"}",
                "row wtbs_grayscale {\"id\":2,\"number\":\"elasticity\"}", "list wtbs_grayscale",
                "select 1", "op delete", "select 1 2", "op delete").lines();
        assertInOrder(out, "deleted [1]", "[param] formulaaccountscheme = false", "deleted [1, 2]");
        // Output before the second selection is checked, so the first delete published nothing.
        assertNone(out.subList(0, out.indexOf("> select 1 2")), "[param]");
    }
}
