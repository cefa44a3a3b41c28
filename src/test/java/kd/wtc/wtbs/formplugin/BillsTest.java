/*
 * Leave-apply bills, their self, on-behalf and entry lists, and the attendance-person picker are
 * run through a scripted Host. DATA seeds users, org 71 with its manager, attendance persons, file
 * versions, permissions and bills 5001–5007. Tests log in with the user command, issue form and
 * list commands, and check the order or absence of output lines. User 1 is person 101 with files
 * 1001 (two versions), 2001 and level file 3001 in org 8. Users 2 and 4 cover a missing person and
 * a missing file.
 */
package kd.wtc.wtbs.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.formplugin.web.WTCAttPerF7Edit;
import standin.Host;

/** Bill base plugins and the apply forms and lists. */
class BillsTest {
    /** User 1 (rights on org 7) is person 101: files 1001 (2 versions), 2001, level file 3001 (org 8). */
    private static final String DATA = """
        row bos_devportal_bizapp {"number":"wtabm","name":"假期管理"}
        row bos_user {"id":8,"name":"Head"}
        row bos_user {"id":9,"name":"Boss"}
        row bos_adminorg {"id":71,"name":"R&D","manager":8}
        row wtp_attendperson {"id":101,"name":"Zhang","user":1,"superior":9}
        row wtp_attendperson {"id":103,"number":"P103","user":3}
        row wtp_attendperson {"id":104,"user":4}
        row wtp_attfilebase {"id":1001,"boid":1001,"attperson":101,"org":7,"adminorg":71,"startdate":"2025-01-01","enddate":"2025-12-31"}
        row wtp_attfilebase {"id":1002,"boid":1001,"attperson":101,"org":7,"adminorg":71,"startdate":"2026-01-01"}
        row wtp_attfilebase {"id":2001,"boid":2001,"attperson":101,"org":7,"startdate":"2025-06-01"}
        row wtp_attfilebase {"id":3001,"boid":3001,"attperson":101,"org":8,"startdate":"2026-02-01","filelevel":"1"}
        row wtp_attfilebase {"id":4001,"boid":4001,"attperson":103,"org":7,"adminorg":71}
        row perm_userperm {"user":1,"app":"wtabm","org":7,"entity":"wtabm_vaapply"}
        row perm_userperm {"user":1,"org":7,"entity":"wtabm_vaapplyself"}
        row perm_userperm {"user":1,"org":7,"entity":"wtabm_vaapplyother"}
        row perm_userperm {"user":1,"app":"wtam","org":7,"entity":"wtabm_vaapply","permitem":"save"}
        row perm_userperm {"user":1,"org":7,"entity":"wtbs_attpersel"}
        row wtabm_vaapply {"id":5001,"billstatus":"A","org":7,"personid":101,"applytyperadio":"0","attfile":1001,"attfilebasef7":1001}
        row wtabm_vaapply {"id":5002,"billno":"VA-2","billstatus":"G","org":7,"personid":101,"applytyperadio":"1","attfile":2001,"attfilebasef7":2001}
        row wtabm_vaapply {"id":5003,"billstatus":"B","org":7,"personid":101,"applytyperadio":"1","attfile":2001}
        row wtabm_vaapply {"id":5004,"billstatus":"C","org":7,"personid":101,"applytyperadio":"0","attfile":3001}
        row wtabm_vaapply {"id":5005,"billstatus":"C","org":7,"personid":101,"applytyperadio":"2","attfile":1001}
        row wtabm_vaapply {"id":5006,"billstatus":"B","org":7,"personid":103,"applytyperadio":"1","attfile":4001}
        row wtabm_vaapply {"id":5007,"billstatus":"A","org":8,"personid":101,"applytyperadio":"0","attfile":2001}
        row bos_attachment {"finterid":"5001","fattachmentname":"a.pdf"}
        row bos_attachment {"finterid":"5002","fattachmentname":"b.pdf"}
        """;

    /**
     * Returns the Host itself so a test can change context or run more commands before reading
     * lines.
     */
    private static Host host(String... lines) {
        return new Host().run(DATA.split("\n")).run(lines);
    }

    private static List<String> run(String... lines) {
        return host(lines).lines();
    }

    /**
     * Counts lines containing text anywhere, not whole-line matches.
     */
    private static long count(List<String> out, String text) {
        return out.stream().filter(l -> l.contains(text)).count();
    }

    /**
     * Opening a new bill fills org 7 and person 101. It picks version 1002, the open-ended later
     * version of file 1001, and sets attfile to its boid 1001. A tip reports that the missing app
     * id was defaulted to the app seeded in bos_devportal_bizapp. The file F7 lists 1001, 1002 and
     * 2001 only.
     */
    @Test
    void newBillGetsAppTipOrgPersonButtonsLeadersAndFileF7() {
        List<String> out = run("user 1", "open wtabm_vaapply", "click lab_selectperson", "click more");
        assertInOrder(out, "value org = 7", "value personid = 101", "value attfilebasef7 = 1002", "value attfile = 1001",
                "tip: 打开单据缺少应用ID，已默认设置假期管理", "lab_name text = Zhang", "visible true: more",
                "labsummary text = 休假申请 暂存", "visible true: bar_save, bar_submit, bar_del",
                "f7 attfilebasef7 (wtp_attfilebase): 3 rows", "id=1001", "id=1002", "id=2001", "show wtp_leaderlist Modal caption=更多信息");
        String leaders = out.stream().filter(l -> l.contains("show wtp_leaderlist")).findFirst().orElseThrow();
        // The direct superior (Boss, person 101's superior) comes before the org manager (Head,
        // manager of org 71).
        assertTrue(leaders.indexOf("Boss") < leaders.indexOf("Head"), leaders);
        // The trailing space limits the match to id 3001 itself. That level file in org 8 stays
        // out of the F7.
        assertNone(out, "id=3001 ");
    }

    /**
     * With the auto-tip parameter off no tip is shown. The passed SELECT_ORG_ID sets org 8.
     * recorddate falls inside version 1001's start–end range, so that version is picked. File 2001
     * has no adminorg, so the department label is empty and only the direct superior is offered.
     */
    @Test
    void tipSwitchPassedOrgApiClientAndSingleLeader() {
        List<String> out = run("user 1", "sysparam kd_wtc_wtbs_autotip false",
                "open wtabm_vaapply SELECT_ORG_ID=\"8\" recorddate=\"2025-03-01 00:00:00\"", "set attfilebasef7 2001", "click more");
        assertInOrder(out, "value org = 8", "value attfilebasef7 = 1001", "> set", "lab_dept text = ", "caption=直接上级");
        assertNone(out, "tip:");
        // For an API client the opened bill gets no default org.
        Host api = host("user 1");
        RequestContext.get().setClient("api");
        assertNone(api.run("open wtabm_vaapply").lines(), "value org");
    }

    /**
     * 5001 points at version 1001 while 1002 is newer, so opening asks to update. OK moves it to
     * 1002 with the same boid and keeps attachment a.pdf. On 5002 (file 2001), choosing 1002
     * switches the file, removes b.pdf and counts one change in the page cache.
     */
    @Test
    void oldVersionIsUpdatedKeepingAttachmentsAndOtherChangesClearThem() {
        List<String> out = run("user 1", "open wtabm_vaapply pk=5001", "confirm OK", "close", "open wtabm_vaapply pk=5002",
                "set attfilebasef7 1002", "show");
        assertInOrder(out, "confirm(confirmUpdate) OK: 最新档案版本已发生变更", "value attfilebasef7 = 1002", "> set",
                "value attfile = 1001", "attachmentpanel remove b.pdf", "\"attfilebasef7_changecount\":\"1\"");
        assertNone(out, "remove a.pdf");
    }

    /**
     * Changing the file of 5002 (status G) resets it to A. Submit then passes user 101 and app
     * wtabm, moves it to B and leaves the form in VIEW.
     */
    @Test
    void fileChangeReopensBillAndOperationsFollowTheStatus() {
        List<String> out = run("user 1", "open wtabm_vaapply pk=5002", "set attfile 1001", "op submit");
        assertInOrder(out, "value billstatus = A", "labsummary text = 休假申请 VA-2 暂存",
                "op submit: success, billstatus B {\"userId\":\"101\",\"checkRightAppId\":\"wtabm\"}",
                "labsummary text = 休假申请 VA-2 已提交", "status VIEW");
        // a bill without status updates its separate summary page (page1) on save
        out = new Host().run("open wtam_busitripbill", "open wtbs_nostatusbill pagecache={\"summaryPageId\":\"page1\"}",
                "set billno NS-1", "op save").lines();
        assertInOrder(out, "[wtam_busitripbill] value billno = NS-1");
        // The summary page gets the value without a missing-property error.
        assertNone(out, "has no property");
    }

    /**
     * With appId wtam and billopenfrom "1", submit is refused because user 1's wtam right covers
     * only save. The same bill opened without billopenfrom is not checked.
     */
    @Test
    void itemRightsAreCheckedOnlyForOnBehalfBillsUnderWtam() {
        List<String> out = run("user 1", "open wtabm_vaapply pk=5002 appId=wtam billopenfrom=\"1\"", "item tbmain submit",
                "item tbmain save", "close", "open wtabm_vaapply pk=5002 appId=wtam", "item tbmain submit");
        assertInOrder(out, "error: 您没有“休假申请”的“submit”权限。", "item submit cancelled");
        // The single cancellation shows that save and the unmarked submit went through.
        assertEquals(1, count(out, "cancelled"));
    }

    @Test
    void attFileCheckCancelsOnlyFileOperationsWithoutFile() {
        // User 2 has no file, so submit is cancelled with the choose-person tip but refresh is
        // not. Once attfile is set, save succeeds.
        List<String> out = run("user 2", "open wtabm_vaapply", "op submit", "op refresh", "set attfile 1001", "op save");
        assertInOrder(out, "tip: 请先选择人员。", "op submit cancelled", "op refresh: success", "op save: success");
        assertEquals(1, count(out, "tip: 请先选择人员。"));
    }

    @Test
    void attPersonF7ListsPermittedPersonsNarrowedByTheKeyFilter() {
        Host host = host("user 1", "open wtbs_attpersel");
        ((WTCAttPerF7Edit) FormView.current().getPlugins().get(0)).addQFilterMap(Map.of("attpersingle", new QFilter("number", "=", "P103")));
        List<String> out = host.run("f7 attpersingle", "select 103", "return", "f7 attpermulti", "select 101 103", "return").lines();
        // The single picker lists only 103. The multi picker, without a key filter, lists both
        // permitted persons, and each selection is written back to its field.
        assertInOrder(out, "callback=attpersingle", "rows: 1", "id=103", "value attpersingle = 103", "callback=attpermulti", "rows: 2",
                "value attpermulti = [101,103]");
        // Person 104 appears in neither list.
        assertNone(out, "id=104");
    }

    @Test
    void applyEditTakesThePassedFileAndHidesSwitchingUnderWorkflow() {
        // Values passed in the show parameters are taken as they are. With the workflow approval
        // page as parent, the change-person link and audit page are hidden.
        List<String> out = run("user 1", "open wtabm_vaapply applytyperadio=\"0\" personid=101L attfile=2001L attfilebasef7=2001L "
                + "idList=[2001] parentFormId=wf_approvalpage");
        assertInOrder(out, "value applytyperadio = 0", "value personid = 101", "visible false: lab_changeperson",
                "value attfile = 2001", "value attfilebasef7 = 2001", "visible false: lab_changeperson", "visible false: auditpage");
    }

    @Test
    void secondEditorIsKeptToViewUntilTheFirstCloses() {
        // The second editor of 5002 is refused the modify lock, gets the being-edited tip and
        // stays in VIEW. Closing it releases nothing, closing the first releases the lock, and a
        // new open locks again.
        List<String> out = run("user 1", "open wtabm_vaapply pk=5002", "open wtabm_vaapply pk=5002", "close", "close",
                "open wtabm_vaapply pk=5002");
        assertInOrder(out, "visible true: lab_changeperson", "5002/modify locked", "5002/modify refused",
                "tip: 单据正在被编辑", "status VIEW", "5002/modify released", "5002/modify locked");
        // One release proves the view-only editor never held the lock.
        assertEquals(1, count(out, "released"));
    }

    @Test
    void onBehalfEditPrefillsThePersonsFileAndLeavesOutOwnFiles() {
        // Opening on behalf of person 103 prefills file 4001, adminorg 71 and a hidden
        // change-person link. The F7 offers 4001 only, leaving out user 1's own files. Choosing
        // file 1001 switches the person to 101. Under the approval page the file field is
        // disabled, and the lock key includes the entity wtabm_vaapplyother.
        List<String> out = run("user 1", "open wtabm_vaapplyother optype=from_ex personid=103L", "f7 attfilebasef7", "set attfile 1001",
                "close", "open wtabm_vaapplyother pk=5002 parentFormId=wf_approvalpage", "close");
        assertInOrder(out, "value attfilebasef7 = 4001", "value personid = 103", "value adminorg = 71",
                "visible false: lab_changeperson", "f7 attfilebasef7 (wtp_attfilebase): 1 rows", "id=4001", "> set",
                "value personid = 101", "enable false: attfilebasef7", "wtabm_vaapplyother/5002/modify locked", "released");
    }

    @Test
    void selfListShowsOwnBillsByStatusLevelOrgAndBatchParameter() {
        // By default only user 1's own bills in status A or B show, 5001 and 5003. The batch
        // parameters add the type-2 bill 5005 in status C.
        List<String> out = run("user 1", "list wtabm_vaapplyself", "close", "sysparam kd_wtc_wtbs_batchvashowinlist true",
                "sysparam kd_wtc_wtbs_batchvashowstatus C", "list wtabm_vaapplyself");
        assertInOrder(out, "rows: 2", "id=5001 ", "id=5003 ", "rows: 3", "id=5001 ", "id=5003 ", "id=5005 ");
        // 5002 (status G), 5004 on level file 3001, and 5007 in org 8 stay out in both loads.
        assertNone(out, "id=5002 ");
        assertNone(out, "id=5004 ");
        assertNone(out, "id=5007 ");
    }

    @Test
    void selfListOpensNewAndStoredBillsAndRunsFlowChartOnTheBillForm() {
        // New opens the self form with own person, latest file version and file ids. Edit opens
        // the bill form, and view flow chart opens 5003 in VIEW and runs there, cancelling the
        // list's own operation. List submit passes the list flag and user 101, then the list
        // reloads with two rows.
        List<String> out = run("user 1", "list wtabm_vaapplyself", "new", "close", "edit 5001", "close", "select 5003",
                "op viewflowchart", "close", "op submit");
        assertInOrder(out, "show wtabm_vaapplyself MainNewTabPage {\"billopenfrom\":\"0\",\"applytyperadio\":\"0\","
                        + "\"attfilebasef7\":1002,\"personid\":101,\"attfile\":1001,\"idList\":[2001,1002]",
                "wtabm_vaapply MainNewTabPage {\"applytyperadio\":\"0\",\"billopenfrom\":\"0\"",
                "open wtabm_vaapply VIEW pk=5003", "[wtabm_vaapply] op viewflowchart: success", "list] op viewflowchart cancelled",
                "op submit: success {\"BILL_LIST_OP\":\"BILL_LIST_OP_TRUE\",\"userId\":\"101\"}", "operation result: success", "rows: 2");
    }

    @Test
    void withoutPersonOrFileNothingIsFilledShownOrOpened() {
        // User 2 without a person gets the not-onboarded tip on the form, the list refresh and
        // New, and no bill opens. User 4 has person 104 but no file in the org, so New is refused
        // with the missing-file tip.
        List<String> out = run("user 2", "open wtabm_vaapply", "close", "list wtabm_vaapplyself", "op refresh", "new", "close",
                "user 4", "list wtabm_vaapplyself", "new");
        assertInOrder(out, "tip: 您未完成入职", "visible true: lab_selectperson", "rows: 0", "rows: 0", "show bill cancelled",
                "tip: 您当前组织下未创建考勤档案", "show bill cancelled");
        assertNone(out, "value personid");
        // Exactly three not-onboarded tips, one per attempt by user 2.
        assertEquals(3, count(out, "tip: 您未完成入职"));
    }

    @Test
    void onBehalfListFiltersAndOpensBills() {
        // The on-behalf list shows the org 7 bills 5001, 5002, 5003 and 5006. Its attfile filter
        // F7 has four rows, and the bill-number link opens the flow chart of 5003. New passes
        // billopenfrom "1" with type 1, and edit passes the person through personid_cache.
        List<String> out = run("user 1", "list wtabm_vaapply", "filterf7 attfile.id", "link billno 5003", "new", "close", "edit 5006");
        assertInOrder(out, "rows: 4", "id=5001 ", "id=5002 ", "id=5003 ", "id=5006 ", "filter f7 attfile.id (wtp_attfilebase): 4 rows",
                "wf_flowchart Modal {\"entityNumber\":\"wtabm_vaapply\",\"businessKey\":\"5003\"}",
                "MainNewTabPage {\"billopenfrom\":\"1\",\"applytyperadio\":\"1\",\"personid\":101}",
                "MainNewTabPage {\"billopenfrom\":\"1\",\"personid_cache\":101}");
    }

    @Test
    void entryListOpensOwnOrOtherBillsOrTellsWhatIsMissing() {
        // newowner opens an own bill with file 2001 and all of person 101's file ids, and newother
        // opens type 1. User 4 gets the no-file tip, and user 2 the not-onboarded tip.
        List<String> out = run("user 1", "list wtabm_vaapplyentry", "op newowner", "close", "op newother", "close", "user 4",
                "op newowner", "user 2", "op newowner");
        assertInOrder(out, "MainNewTabPage {\"applytyperadio\":\"0\",\"attfile\":2001,\"personid\":101,"
                        + "\"idList\":[2001,1001,3001]}", "MainNewTabPage {\"applytyperadio\":\"1\"}",
                "tip: 您未创建考勤档案", "tip: 您未完成入职");
    }
}
