/*
 * List and small-form behaviour is driven by Host commands: list ordering, the change-bill list's
 * filters and sort, static tip texts and the work-sync confirm dialog.
 */
package kd.wtc.wtbs.formplugin;

import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class ListsAndSimpleFormsTest {

    @Test
    void orderByPageListShowsNewestCreatedFirstThenLaterModified() {
        // Rows 2 and 3 share a createtime, and 3 was modified later, so it comes first. Row 1 was
        // created earliest and comes last.
        List<String> out = new Host().run(
                "row wtbs_orderedlist {\"id\":1,\"createtime\":\"2026-03-01 08:00\",\"modifytime\":\"2026-03-01 08:00\"}",
                "row wtbs_orderedlist {\"id\":2,\"createtime\":\"2026-03-02 08:00\",\"modifytime\":\"2026-03-02 09:00\"}",
                "row wtbs_orderedlist {\"id\":3,\"createtime\":\"2026-03-02 08:00\",\"modifytime\":\"2026-03-04 10:00\"}",
                "list wtbs_orderedlist").lines();
        assertInOrder(out, "rows: 3", "  id=3 ", "  id=2 ", "  id=1 ");
    }

    @Test
    void changeListDropsOrgAndCustomFiltersAndSortsById() {
        // Passed org and status filters are dropped, so both rows show sorted by ascending id with
        // the custom sum off.
        List<String> out = new Host().run(
                "row wtabm_batchvaupdate {\"id\":30,\"org\":7,\"billstatus\":\"C\"}",
                "row wtabm_batchvaupdate {\"id\":10,\"org\":8,\"billstatus\":\"A\"}",
                "list wtabm_batchvaupdate org=7L billstatus=C").lines();
        assertInOrder(out, "custom sum off", "rows: 2", "  id=10 ", "  id=30 ");
    }

    @Test
    void simpleTipsShowBothBlocksWithTheTripBillName() {
        // The simple tips page puts both blocks into one editor text.
        List<String> out = new Host().run("open wtbs_simpledaterangetips").lines();
        assertInOrder(out, "richtexteditorap text = <p><span style=\"font-size: 11px;\">日期条件：对数据源进行过滤，适用于请假，出差领域时长计算");
        assertInOrder(out, "<p><span style=\"font-size: 11px;\">路径：假勤基础资料");
    }

    @Test
    void workSyncConfirmRelabelsOnlyWhenAskedAndReturnsOnConfirm() {
        // Without the callback parameter no control metadata is changed.
        assertNone(new Host().run("open wtbs_worksyncconfirm").lines(), "metadata");
        // With the change-modal callback, the button and labels are relabelled. The confirm
        // operation returns confirmsync to the caller and closes the dialog.
        List<String> out = new Host().run("open wtbs_shiftdaterangetips",
                "open wtbs_worksyncconfirm confirmsync=PAGE_CALL_BACK_FROM_CHANGEMODAL", "op confirmsync").lines();
        assertInOrder(out, "metadata confirmsync = {\"id\":\"confirmsync\",\"text\":\"确认变更\",\"opk\":\"confirmsync\"}",
                "metadata labelap2 = {\"id\":\"labelap2\",\"text\":\"变更确认\"}", "metadata labelap = ", "metadata labelap1 = ",
                "[wtbs_worksyncconfirm] return confirmsync", "[wtbs_worksyncconfirm] closed");
    }
}
