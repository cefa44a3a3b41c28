/*
 * Batch leave bills are driven through a scripted Host: DATA seeds the rows and logs in user 1,
 * and each test appends commands. The tests then assert the order of the resulting output lines.
 * assertInOrder needs its texts to appear in that sequence, and assertNone needs a text to be
 * absent. The rows cover one audited bill (3001), a changed bill (3002) with its change bill
 * (3003), and a submitted bill (3004) created by user 2.
 */
package kd.wtc.wtbs.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Batch bills: the apply form, its list and the change bill. */
class BatchBillsTest {
    /** User 1 (rights on org 7) is person 101; 3001 audited, 3002 changed by the lost 3003, 3004 of user 2. */
    private static final String DATA = """
        row wtp_attendperson {"id":101,"user":1}
        row wtp_attfilebase {"id":1001,"boid":1001,"attperson":101,"org":7,"adminorg":71,"startdate":"2023-01-01"}
        row wtp_attfilebase {"id":1002,"boid":1001,"attperson":101,"org":7,"adminorg":72,"startdate":"2024-03-01"}
        row wtp_attfilebase {"id":2001,"boid":2001,"attperson":101,"org":7,"adminorg":71}
        row wtp_attfilebase {"id":4001,"boid":4001,"attperson":101,"org":8,"adminorg":73,"startdate":"2025-01-01"}
        row perm_userperm {"user":1,"app":"wtabm","entity":"wtabm_batchvaapply","org":7}
        row wtabm_batchvaapply {"id":3001,"org":7,"billno":"B1","billstatus":"C","islatestbill":true,"auditor":1,"creator":1,"createtime":"2026-01-05","entryentity":[{"id":31,"attfile":1001,"subentryentity":[{"id":311,"vadate":"2026-02-02"}]}]}
        row wtabm_batchvaapply {"id":3002,"org":7,"billstatus":"C","ishavechange":1,"creator":1,"createtime":"2026-01-01"}
        row wtabm_batchvaapply {"id":3003,"org":7,"billstatus":"C","ischangebill":true,"islatestbill":true,"parent":3002,"changetype":"2","creator":1,"createtime":"2026-01-02"}
        row wtabm_batchvaapply {"id":3004,"org":7,"billstatus":"B","islatestbill":true,"creator":2,"createtime":"2026-01-03"}
        row bos_attachment {"finterid":"3001","fattachmentname":"a.pdf"}
        user 1
        """;

    /**
     * Each call builds a fresh Host and replays DATA before the given lines, so no test sees
     * another's state.
     */
    private static List<String> run(String... lines) {
        return new Host().run(DATA.split("\n")).run(lines).lines();
    }

    /**
     * User 1 has rights only on org 7. File 1001's two versions carry adminorg 71 and 72, and the
     * later-starting version gives 72. File 4001 in org 8 plays no part. Unsubmit on an unsaved
     * bill is cancelled with the save-first tip.
     */
    @Test
    void newBillTakesTheOrgOfTheLatestPermittedFileAndCannotBeWithdrawn() {
        List<String> out = run("open wtabm_batchvaapply", "op unsubmit");
        assertInOrder(out, "value adminorg = 72", "data changed = false", "visible true: bar_save, bar_submit, bar_del",
                "visible false: bar_change", "tip: 请先保存单据。", "op unsubmit cancelled");
        // User 2 has no attendance person, so no adminorg value is ever set.
        assertNone(run("user 2", "open wtabm_batchvaapply"), "value adminorg");
    }

    /**
     * 3002 is marked ishavechange, so both a change from the bill and saving a new change bill
     * whose parent is 3002 are refused with the same tip. The audited latest bill 3001 can still
     * be changed, which shows the change form with parent 3001.
     */
    @Test
    void changedBillRefusesChangeAndNewChangeOfItCannotBeSaved() {
        List<String> out = run("open wtabm_batchvaapply pk=3002", "op change", "close", "open wtabm_batchvaupdate parent=\"3002\"",
                "op save", "close", "open wtabm_batchvaapply pk=3001", "op change");
        assertInOrder(out, "visible true: bar_change", "tip: 该批量休假单据已变更过", "op change cancelled",
                "tip: 该批量休假单据已变更过", "op save cancelled", "op change: success", "show wtabm_batchvaupdate MainNewTabPage {\"parent\":\"3001\"}");
    }

    /**
     * A change started from the list locks 3001/update and copies the bill into a new change bill.
     * Entries and sub-entries keep their parent row ids (31 and 311), and the status is reset to
     * A. A second change form for the same parent is refused while the lock is held. Saving copies
     * the attachment to the new bill id 100, and closing the form releases the lock.
     */
    @Test
    void changeBillLocksAndCopiesItsParentWithAttachmentsUntilClosed() {
        List<String> out = run("list wtabm_batchvaapply", "select 3001", "op change", "open wtabm_batchvaupdate parent=\"3001\"",
                "op save", "list bos_attachment", "close", "close");
        assertInOrder(out, "3001/update locked", "value parent = 3001", "entry entryentity + 1 rows", "value entryparent#0 = 31",
                "value entryischangebill#0 = true", "value attfile#0 = 1001", "entry subentryentity + 1 rows", "value entryparentid#0 = 311",
                "value vadate#0 = 2026-02-02", "value islatestbill = true", "value ischangebill = true", "value billstatus = A",
                "value creator = 1", "data changed = false", "3001/update refused", "open cancelled: locked by user 1",
                "saved 100", "fbilltype=wtabm_batchvaupdate finterid=100", "3001/update released");
        // Bill number and auditor are not copied from the parent.
        assertNone(out, "value billno");
        assertNone(out, "value auditor");
        // a saved change bill of 3001 opened and closed while a new one holds the lock leaves it held
        out = run("row wtabm_batchvaupdate {\"id\":3005,\"parent\":3001,\"ischangebill\":true}",
                "open wtabm_batchvaupdate parent=\"3001\"", "open wtabm_batchvaupdate pk=3005", "close", "open wtabm_batchvaupdate parent=\"3001\"");
        assertInOrder(out, "3001/update locked", "open wtabm_batchvaupdate EDIT pk=3005", "3001/update refused");
    }

    @Test
    void changeTypeRecopiesEntriesInPlaceAndTypeTwoRefusesChange() {
        // Setting changetype re-sets attfile and vadate of the existing rows. Type 2 then makes
        // the change operation fail with the invalid-bill tip.
        List<String> out = run("open wtabm_batchvaupdate parent=\"3001\"", "set changetype 2", "op change");
        assertInOrder(out, "value changetype = 2", "value attfile#0 = 1001", "value vadate#0 = 2026-02-02", "tip: 单据已失效，不能变更。",
                "op change cancelled");
        // Only output after the set command is searched, so no entry clearing happens when the
        // type changes.
        assertNone(out.subList(out.indexOf("> set changetype 2"), out.size()), "cleared");
    }

    /**
     * The list holds the three latest bills by createtime descending: 3001, 3004, 3003. Only the
     * change bill 3003 shows the change-history link. Its creator edits it in the change form,
     * while user 2 opening 3001 (creator 1) gets VIEW. The history modal lists 3002 and 3003.
     */
    @Test
    void listShowsLatestBillsNewestFirstAndOpensBillsByCreatorAndKind() {
        List<String> out = run("list wtabm_batchvaapply", "edit 3003", "close", "user 2", "edit 3001", "close", "select 3003",
                "op openchangehis");
        assertInOrder(out, "rows: 3", "id=3001", "id=3004", "2026-01-02 [openchangehis]", "open wtabm_batchvaupdate EDIT pk=3003",
                "open wtabm_batchvaapply VIEW pk=3001", "show wtabm_batchvaupdate list Modal caption=变更历史", "rows: 2", "id=3002", "id=3003");
        assertEquals(1, out.stream().filter(l -> l.endsWith("[openchangehis]")).count());
    }

    @Test
    void billMadeInTheFormShowsNewestInTheListAndOpensEditableForItsCreator() {
        // A bill saved from the form opened off the list appears in the list on the next load.
        Host host = new Host().run(DATA.split("\n")).run("list wtabm_batchvaapply", "new", "set billno BL-NEW", "op save", "close",
                "list wtabm_batchvaapply");
        String saved = host.lines().stream().filter(l -> l.contains("op save: success")).findFirst().orElseThrow();
        // The new id is the last space-separated word of the save success line.
        String id = saved.substring(saved.lastIndexOf(' ') + 1);
        List<String> out = host.run("edit " + id, "close", "select " + id, "op submit").lines();
        // The new bill is listed first with status A, org 7 and adminorg 72. Its creator gets it
        // in EDIT, and it can be submitted from the list.
        assertInOrder(out, "> list wtabm_batchvaapply", "rows: 4",
                "id=" + id + " billno=BL-NEW billstatus=A org=7 adminorg=72 islatestbill=true creator=1 createtime=2", "id=3001",
                "open wtabm_batchvaapply EDIT pk=" + id, "op submit: success");
    }

    /**
     * Change needs exactly one selected row, and view flow chart reports the count of two. Submit
     * works on both rows. 3004 (status B) and change bill 3003 (type 2) are refused change.
     * Unsubmit on 3003 runs on the change entity. Mixing original and change bill in one submit or
     * unsubmit is refused.
     */
    @Test
    void listOperationsCheckTheSelection() {
        List<String> out = run("list wtabm_batchvaapply", "select 3001 3004", "op change", "op viewflowchart", "op submit",
                "select 3004", "op change", "select 3003", "op change", "op unsubmit", "select 3001 3003", "op submit", "op unsubmit");
        assertInOrder(out, "tip: 请选择一张单据进行变更。", "请选择一行数据，您当前选择了[2]行。", "op submit: success",
                "tip: 只能变更已审核的单据。", "tip: 单据已失效，不能变更。", "op unsubmit on wtabm_batchvaupdate: success",
                "tip: 批量休假的原单与变更单不能一起提交", "op submit cancelled", "tip: 批量休假的原单与变更单不能一起撤销", "op unsubmit cancelled");
    }
}
