/*
 * Drives the rule-condition custom controls on two rule forms and checks the printed lines. Each
 * wtbs_rulecontrolcfg row decides which control of its pair a form shows. The tests check the data
 * pushed to a control on open (page state, operators, scene parameters) and how control events
 * write the condition field, the rule date and F7 answers back to the form. They also check how
 * the page state follows the open status, the history page and values the form cached.
 */
package kd.wtc.wtbs.formplugin;

import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class RuleCusControlTest {
    /**
     * The first wtp_attrule row is enabled, bound to scene 100 and to the condition field. The
     * second row has none of these, and the tests expect its HR control shown instead of the WTC
     * one.
     */
    private static final String[] DATA = {
        "row bos_adminorg {\"id\":5,\"name\":\"研发部\"}",
        "row wtbs_rulecontrolcfg {\"entity\":\"wtp_attrule\",\"scene\":100,\"wtccontrol\":\"conditionap\",\"hrcontrol\":\"hrconditionap\",\"conditionfield\":\"condition\",\"enable\":true}",
        "row wtbs_rulecontrolcfg {\"entity\":\"wtp_attrule\",\"wtccontrol\":\"conditionap1\",\"hrcontrol\":\"hrconditionap1\"}",
        "row wtbs_rulecontrolcfg {\"entity\":\"wtp_timecutconfig\",\"wtccontrol\":\"cutcondap\",\"conditionfield\":\"condition\",\"enable\":true}",
        "row wtbs_rulesceneparam {\"scene\":100,\"number\":\"age\",\"name\":\"工龄\",\"paramtype\":\"number\"}",
        "row wtp_attrule {\"id\":1,\"createorg\":7}"};

    private static Host host(String... lines) {
        // Every test reloads the same records before its own script.
        return new Host().run(DATA).run(lines);
    }

    @Test
    void ruleFormBindsItsControlsAndSavesTheConditionTheControlSets() {
        List<String> out = host("open wtp_attrule pk=1 status=EDIT",
            "event conditionap setValue {\"conditions\":[{\"paramName\":\"工龄\",\"operator\":\">\",\"value\":\"3\"}]}",
            "op save", "close", "open wtp_attrule pk=1 status=SUBMIT").lines();
        // The control's conditions reach the condition field as the readable expression 工龄 大于 3.
        // Reopening in SUBMIT status gives the control VIEW page state.
        assertInOrder(out, "visible true: conditionap", "visible false: hrconditionap", "{\"pageState\":\"EDIT\"",
            "visible false: conditionap1", "visible true: hrconditionap1",
            "value condition = {\"conditionExpressStr\":\"工龄 大于 3\"", "saved 1",
            "{\"pageState\":\"VIEW\"");
        // The reopened control receives the saved expression.
        assertInOrder(out, "saved 1", "\"conditionExpress\":{\"value\":\"工龄 大于 3\"}");
        // Init data on the first open: the operators for adminorg, scene 100's single parameter as
        // a number value parameter, and an empty expression because nothing is saved yet.
        assertInOrder(out, "\"adminorg\":[{\"value\":\"in\",\"label\":\"属于\"},{\"value\":\"not in\",\"label\":\"不属于\"}]},"
            + "\"defaultRows\":0,\"showValueType\":false,\"hideButton\":false,\"conditionExpress\":{\"value\":\"\"},"
            + "\"valueParam\":{\"number\":[{\"label\":\"工龄\",\"value\":\"age\"}]},\"initing\":\"true\","
            + "\"showDeleteOnlyOneRow\":false,\"param\":[{\"label\":\"工龄\",\"type\":\"number\",\"value\":\"age\"");
    }

    @Test
    void paramF7OpensUnderTheCreateOrgAndItsAnswerLandsInParamValue() {
        List<String> out = host("open wtp_attrule pk=1 status=EDIT",
            "event conditionap openParamF7 {\"index\":0,\"entityNumber\":\"bos_adminorg\"}", "return [5]",
            "event conditionap openExpressView [1]").lines();
        // The callback id joins control key, callback name, row index and entity. The list opens
        // under rule 1's createorg 7, and the returned id 5 comes back as the org's name and id
        // for row 0. openExpressView passes the conditions to the modal view as a string.
        assertInOrder(out, "callback=conditionap.openConditionTargetF7CallBack.0.bos_adminorg", "open bos_adminorg list useorg=7",
            "conditionap data = {\"paramValue\":{\"index\":\"0\",\"value\":[{\"name\":\"研发部\",\"id\":5}],\"entityNumber\":\"bos_adminorg\"}}",
            "show wtbd_ruleexpressview Modal {\"conditions\":\"[1]\",\"isIgnoreLicense\":true}");
    }

    @Test
    void ruleDateFollowsTheControlAndGoesOnlyToTheControlThatShowsDates() {
        List<String> out = host("open wtp_attrule pk=1 status=EDIT", "set ruledate 2026-03-01",
            "event conditionap setDateFormat {\"paramValue\":\"2026-03-05\",\"dateFormat\":\"yyyy/MM/dd\"}",
            "event conditionap setDateFormat {\"paramValue\":\"2026-03-05\"}",
            "event conditionap setDateFormat {\"paramValue\":\"5.3.2026\"}", "set ruledate 2026-03-10",
            "event conditionap setDateFormat {}").lines();
        // Dates 03-01 and 03-05 are never pushed to the control, since they were set before it or
        // by it.
        assertNone(out, "\"date\":\"2026-03-0");
        // A setDateFormat with a date writes ruledate without marking data changed and sets the
        // mask, which falls back to yyyy-MM-dd when no dateFormat comes. A form change to 03-10 is
        // pushed to the control, and an empty event clears ruledate.
        assertInOrder(out, "value ruledate = 2026-03-05", "data changed = false", "mask\":\"yyyy/MM/dd", "data = {\"showDate\":true}",
            "> event", "mask\":\"yyyy-MM-dd", "> event", "mask\":\"yyyy-MM-dd", "data = {\"showDate\":true}",
            "value ruledate = 2026-03-10", "data = {\"date\":\"2026-03-10\"}", "value ruledate = null");
        // Neither the repeated 03-05 nor the unparsable 5.3.2026 writes ruledate.
        assertNone(out.subList(out.indexOf("> event conditionap setDateFormat {\"paramValue\":\"2026-03-05\"}"),
            out.indexOf("> set ruledate 2026-03-10")), "value ruledate");
    }

    @Test
    void pageStateAndOperatorsFollowTheLockTheHistoryPageAndWhatTheFormCached() {
        // Opened with no status, the time-cut control starts in EDIT.
        assertInOrder(host("open wtp_timecutconfig").lines(), "cutcondap data = {\"pageState\":\"EDIT\"");
        List<String> out = host("open wtp_timecutconfig status=EDIT entry_info={\"createorg\":9}",
            "event cutcondap openParamF7 {\"entityNumber\":\"bos_adminorg\"}").lines();
        // With entry_info giving createorg 9, the control gets VIEW even though the form opened in
        // EDIT, and the F7 list opens under org 9.
        assertInOrder(out, "cutcondap data = {\"pageState\":\"VIEW\"", "open bos_adminorg list useorg=9");
        // The time-cut config names no scene, so no parameter list is sent.
        assertNone(out, "\"param\"");
        // From the history page the state is VIEW unless the form cached pageStatus EDIT.
        assertInOrder(host("open wtp_timecutconfig fromPage=fromHisAction").lines(), "\"pageState\":\"VIEW\"");
        assertInOrder(host("open wtp_timecutconfig fromPage=fromHisAction pagecache={\"pageStatus\":\"EDIT\"}").lines(), "\"pageState\":\"EDIT\"");
        // Page cache keys suffixed with the control key cutcondap set the page state, the
        // comparison operators and the assign logic types sent to that control.
        out = host("open wtp_timecutconfig status=EDIT pagecache={\"rulecus_pagestate_cutcondap\":\"EDIT\","
            + "\"rulecus_comparisonopt_cutcondap\":{\"adminorg\":[{\"value\":\"is_or_is_sub\"}]},\"rulecus_assignlogictype_cutcondap\":[\"fixed\"]}").lines();
        assertInOrder(out, "{\"pageState\":\"EDIT\",\"comparisonOpt\":{\"adminorg\":[{\"value\":\"is_or_is_sub\"}]}");
        assertInOrder(out, "\"cusAssignLogicType\":[\"fixed\"]");
    }
}
