/*
 * Decides mobile bill button visibility from the bill's creator and status, using the allowed
 * statuses stored on each BillButtonNameEnum constant.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 手机端单据按钮显隐：单据申请人（创建人）按单据状态可用的按钮显示，其余隐藏
 */
public class BillButtonHiddenService {
    private static final BillButtonHiddenService INSTANCE = new BillButtonHiddenService();

    private BillButtonHiddenService() {
    }

    public static BillButtonHiddenService getInstance() {
        return INSTANCE;
    }

    /**
     * @param hideAll true-全部隐藏，false-按单据状态与申请人显示
     * @param buttonKeyMap 按钮 -> 表单上的按钮标识
     */
    public void showButton(boolean hideAll, IFormView view, Map<BillButtonNameEnum, String> buttonKeyMap) {
        DynamicObject bill = view.getModel().getDataEntity();
        // hideAll skips the creator check and hides every key; otherwise only the bill's creator
        // counts as the applicant.
        boolean applicant = !hideAll && bill.getLong("creator") == RequestContext.get().getCurrUserId();
        String billStatus = bill.getString("billstatus");
        List<String> shown = new ArrayList<>();
        List<String> hidden = new ArrayList<>();
        // Each mapped key goes into exactly one list. Example: for the applicant at status B,
        // UNSUBMIT is shown and SUBMIT, MODIFY, CHANGE and DELETE are hidden.
        buttonKeyMap.forEach((button, key) -> (applicant && button.billStatus.contains(billStatus) ? shown : hidden).add(key));
        // setVisible is skipped for an empty list.
        if (!shown.isEmpty()) {
            view.setVisible(Boolean.TRUE, shown.toArray(new String[0]));
        }
        if (!hidden.isEmpty()) {
            view.setVisible(Boolean.FALSE, hidden.toArray(new String[0]));
        }
    }

    /**
     * 单据按钮及其可用的单据状态：A-暂存 B-已提交 C-已审核 G-待重新提交
     */
    public enum BillButtonNameEnum {
        SUBMIT("A", "G"), MODIFY("A", "G"), UNSUBMIT("B"), CHANGE("C"), DELETE("A");

        private final Set<String> billStatus;

        BillButtonNameEnum(String... billStatus) {
            this.billStatus = Sets.newHashSet(billStatus);
        }
    }
}
