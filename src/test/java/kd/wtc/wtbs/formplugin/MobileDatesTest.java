/*
 * Drives the mobile date-select form and the time-range picker and checks their printed lines. The
 * tests cover how the calendar and the allowed start and end options are set up on open, and how
 * an earlier custom choice is restored. They also cover how a confirm is checked against the trip
 * type and against other trips of the same attendance file before the selection is returned and
 * the form closes. The trip tests share one dataset built by trip().
 */
package kd.wtc.wtbs.formplugin;

import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class MobileDatesTest {
    /**
     * Each trip test opens the form for attendance file 100; trip() appends the entry row's JSON
     * after the final colon.
     */
    private static final String TRIP = "open wtbs_dateselect pagetype=busitrip attFileBo=100L entryentity=b64row:wtam_busitripbill.entryentity:";

    /** File 100: trip TP-50 from the afternoon of 03-10, a discarded one on 03-03; file 101 on 03-03. */
    private static Host trip(String entry, String... lines) {
        String day = "\"entryentity\":[{\"startdate\":\"2026-03-03\",\"enddate\":\"2026-03-03\"}]}";
        // Bills name their file by the wtp_attfilebase id (200, 201), whose boid (100, 101) is
        // what the form opens with. The 03-02..03-05 choice in aGoodTripSelection covers 03-03 and
        // still returns, so neither the status E bill of file 200 nor the bill of file 201 blocks
        // it.
        return new Host().run("row wtp_attfilebase {\"id\":200,\"boid\":100}", "row wtp_attfilebase {\"id\":201,\"boid\":101}",
                "row wtam_busitripbill {\"billstatus\":\"E\",\"attfile\":200," + day, "row wtam_busitripbill {\"attfile\":201," + day,
                "row wtam_busitriptype {\"id\":2,\"name\":\"T2\",\"minunit\":\"1\"}",
                "row wtam_busitripbill {\"billno\":\"TP-50\",\"attfile\":200,\"entryentity\":[{\"startdate\":\"2026-03-10\","
                        + "\"enddate\":\"2026-03-11\",\"startmethod\":\"1\",\"endmethod\":\"2\"}]}",
                "open wtam_busitripbill", TRIP + entry).run(lines);
    }

    @Test
    void openingSetsUpTheCalendarAndOnlyTheAllowedOptions() {
        // The middle text spans the days strictly between start and end, 03-03 to 03-04 for
        // 03-02..03-05, in the user's dd.MM.yyyy format, while the calendar data keeps yyyy-MM-dd.
        List<String> out = new Host().run("user 1", "row bos_user {\"id\":1,\"dateformat\":\"dd.MM.yyyy\"}",
                "open wtbs_dateselect startdate=2026-03-02 enddate=2026-03-05 APPLY_TIME_TYPE=[2]").lines();
        // APPLY_TIME_TYPE [2] leaves only labelap521 visible among the three options, and
        // disabled.
        assertInOrder(out, "middatestr text = 03.03.2026~04.03.2026",
                "customcalendar data = {\"args\":{\"calendarType\":\"RANGE\",\"currentMonth\":\"2026-03-02\",\"dateList\":[\"2026-03-02\",\"2026-03-05\"]},\"event\":\"init\"",
                "visible false: labelap4212", "visible true: labelap521", "visible false: labelap621", "enable false: labelap521");
    }

    @Test
    void anEarlierCustomChoiceIsRestored() {
        // Method 3 on both ends with two times restores a custom time: labelap6 shows start-end
        // and the calendar gets firsttime and secondtime.
        List<String> out = new Host().run("open wtbs_dateselect startdate=2026-03-02 enddate=2026-03-02 startmethod='3' "
                + "endmethod='3' startdatestr=09:00 enddatestr=18:00", "show").lines();
        assertInOrder(out, "labelap6 text = 09:00-18:00", "\"starttimetype\":\"3\",\"endtimetype\":\"3\",\"firsttime\":\"09:00\",\"secondtime\":\"18:00\"");
    }

    @Test
    void timePickerPassesItsDataAndReturnsTheSelection() {
        List<String> out = new Host().run("open wtbs_timerange timeType='1' timeRange=[\"09:00\"]",
                "event customcontrolap timeRange_select [\"10:00\"]").lines();
        // The picker gets its step plus the opening type and range, each as a JSON string; a
        // timeRange_select is returned as the text list and closes the picker.
        assertInOrder(out, "customcontrolap data = {\"minuteStep\":1,\"cusParam_timeData\":\"[\\\"09:00\\\"]\",\"cusParam_timeType\":\"\\\"1\\\"\"}",
                "return {\"text\":[\"10:00\"]}", "[wtbs_timerange] closed");
    }

    @Test
    void aGoodTripSelectionReturnsAndCloses() {
        List<String> out = trip("{\"busitriptype\":2}", "event customcalendar select [\"2026-03-02\",\"2026-03-05\"]",
                "click btndetermine").lines();
        // The returned map carries the picked dates with start method 0 and end method 1.
        assertInOrder(out, "return {\"enddate\":\"2026-03-05\",\"startmethod\":\"0\",\"endmethod\":\"1\",\"startdate\":\"2026-03-02\"}",
                "[wtbs_dateselect] closed");
    }

    @Test
    void tripsMayTouchAtNoonButNotOverlap() {
        List<String> out = trip("{}", "event customcalendar select [\"2026-03-09\",\"2026-03-10\"]", "click btndetermine",
                "click labelap5", "click labelap32", "click btndetermine").lines();
        // TP-50 starts on 03-10, so the first confirm of 03-09..03-10 is refused with a tip naming
        // it; after labelap5 and labelap32 are clicked the same range returns.
        assertInOrder(out, "tip: 与出差单TP-50的出差时间重叠", "return {");
    }

    @Test
    void theTripTypeRefusesACustomTimeAndTheClearedPickerResetsIt() {
        List<String> out = trip("{\"busitriptype\":2}", "event customcalendar select [\"2026-03-02\",\"2026-03-05\"]",
                "click labelap6", "event customcontrolap timeRange_select [\"09:00\"]", "click labelap52", "click btndetermine",
                "click labelap621", "event customcontrolap timeRange_clear", "click btndetermine").lines();
        // Type T2 refuses the custom 09:00 picked through labelap6; clicking labelap621 and
        // clearing the picker resets its label to 时分, and the choice is then incomplete, so
        // neither confirm closes the form.
        assertInOrder(out, "show wtbs_timerange Modal {\"timeType\":\"1\"", "labelap6 text = 09:00",
                "tip: 出差类型“T2”不支持所选的时间方式", "labelap621 text = 时分", "tip: 请选择完整的日期及时间。");
        assertNone(out, "[wtbs_dateselect] closed");
    }

    @Test
    void aSameDayCustomRangeNeedsBothTimesInOrder() {
        // Here the picker's answer is fed in directly as return lines rather than through picker
        // events.
        List<String> out = trip("{}", "event customcalendar select [\"2026-03-20\",\"2026-03-20\"]", "click labelap6",
                "return {\"text\":[\"09:00\"]}", "click btndetermine", "click labelap6", "return {\"text\":[\"18:00\",\"09:00\"]}",
                "click btndetermine", "click btnempty", "click btndetermine").lines();
        // A single time asks for hours and minutes, and 18:00 before 09:00 on one day is refused.
        // btnempty then clears the calendar and startdate, so the last confirm reports an
        // incomplete choice.
        assertInOrder(out, "tip: 请填写时分。", "labelap6 text = 18:00-09:00", "tip: 结束时间不能早于开始时间",
                "customcalendar data = {\"args\":[],\"event\":\"dateData\"", "value startdate = ", "tip: 请选择完整的日期及时间。");
        assertNone(out, "[wtbs_dateselect] closed");
    }
}
