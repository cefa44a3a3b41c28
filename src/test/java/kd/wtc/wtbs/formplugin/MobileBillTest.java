/*
 * Checks, through the lines a scripted Host prints, how the mobile bill container captions and
 * opens a bill and which toolbar buttons the detail shows. Every run starts from three records
 * with user 1 logged in: trip bill 1 in status A and change bill 2 in status C, both created by
 * user 1, and leave bill 3 of person 11, created by user 9.
 */
package kd.wtc.wtbs.formplugin;

import static standin.Lines.assertInOrder;
import static standin.Lines.assertNone;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class MobileBillTest {
    /**
     * Leave bill 3 was created by user 9, so opening it as user 1 goes through the view-permission
     * check.
     */
    private static final String LEAVE = "open wtbs_billcontainer billType=2 billapplyType=1 billpkid=\"3\"";
    private static final String MYTIME = LEAVE + " sourceApp=myTime personid_cache=";

    private static List<String> run(String... lines) {
        return new Host().run("row wtam_busitripbill {\"id\":1,\"billstatus\":\"A\",\"personid\":11,\"creator\":1}",
                "row wtam_busitripbill {\"id\":2,\"billstatus\":\"C\",\"personid\":11,\"creator\":1,\"ischange\":true}",
                "row wtabm_vaapply {\"id\":3,\"billstatus\":\"B\",\"personid\":11,\"creator\":9}", "user 1").run(lines).lines();
    }

    @Test
    void containerNamesTheBillAndOpensItsDetail() {
        assertInOrder(run("open wtbs_billcontainer billType=1 billapplyType=0 billpkid=\"1\""), "caption 出差申请",
                "show wtam_busitripselfdetail InContainer", "open wtam_busitripselfdetail VIEW pk=1");
    }

    @Test
    void savedBillOffersSubmitModifyAndDeleteToItsApplicant() {
        assertInOrder(run("open wtam_busitripselfdetail pk=1"), "visible true: tblsubmit, tblmodity, tbldelete",
                "visible false: tblchange1, tblchange");
    }

    @Test
    void changeBillOpensTheChangeDetailWhichOffersChangeOnceApproved() {
        assertInOrder(run("open wtbs_billcontainer billType=1 billapplyType=0 billpkid=\"2\""), "caption 出差变更",
                "open wtam_buchangeselfdetail VIEW pk=2", "visible true: tblchange", "visible false: tblsubmit, tblmodity, tblunsubmit, tbldelete");
    }

    @Test
    void othersBillNeedsTheViewRightAndShowsNoButtons() {
        List<String> out = run(LEAVE);
        // With no perm_userperm row the open is cancelled before the approval detail is shown.
        assertInOrder(out, "caption 休假申请", "open cancelled: 您没有“休假申请”的查看权限。");
        assertNone(out, "show wtabm_vaapplyappro");
        // A view right on wtabm_vaapply lets the same open through, read-only, with all five
        // buttons hidden.
        assertInOrder(run("row perm_userperm {\"user\":1,\"entity\":\"wtabm_vaapply\",\"permitem\":\"view\"}", LEAVE),
                "open wtabm_vaapplyappro VIEW pk=3", "visible false: tblsubmit, tblmodity, tblunsubmit, tblchange, tbldelete");
        // A pk with no record cancels the open with the not-found message.
        assertInOrder(run("open wtbs_billcontainer billType=2 billapplyType=1 billpkid=\"99\""), "open cancelled: 单据不存在或已被删除。");
    }

    @Test
    void myTimeSkipsTheCheckOnlyForTheCachedPersonWhileTheParameterIsTrue() {
        // Person 11 in the cache matches the bill's person, yet the check still applies until the
        // system parameter is true, and even then person 12 is refused.
        assertInOrder(run(MYTIME + "11L"), "open cancelled");
        String param = "sysparam kd_wtc_wtss_uncheckrigth2openotherbill true";
        assertInOrder(run(param, MYTIME + "11L"), "open wtabm_vaapplyappro VIEW pk=3");
        assertInOrder(run(param, MYTIME + "12L"), "open cancelled");
    }
}
