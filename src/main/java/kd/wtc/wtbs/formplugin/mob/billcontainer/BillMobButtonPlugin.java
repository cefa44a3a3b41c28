/*
 * After data binding, this mobile bill plugin looks up the opened form's id in a static table. It
 * passes that form's map of button roles to control keys to BillButtonHiddenService.showButton
 * with false. The table is filled once in the static initializer; several form ids share one map,
 * and forms whose control keys differ get separate maps. Forms with no entry are left untouched.
 */
package kd.wtc.wtbs.formplugin.mob.billcontainer;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.wtc.wtbs.business.mobile.BillButtonHiddenService;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.third.collect.ImmutableMap;

/**
 * @Description 控制按钮显隐
 **/
public class BillMobButtonPlugin extends AbstractMobFormPlugin {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The key is the form id of the current view, so the same plugin handles every bill listed
        // below.
        Map<BillButtonHiddenService.BillButtonNameEnum, String> buttonKeyMap =
            MD_BUTTON_KEY.get(getView().getFormShowParameter().getFormId());
        // Forms without an entry skip the call.
        if (WTCMaps.isNotEmpty(buttonKeyMap)) {
            BillButtonHiddenService.getInstance().showButton(false, getView(), buttonKeyMap);
        }
    }

    /**
     * This field is declared above the static block because static initializers run in textual
     * order, so the map must exist before the block fills it.
     */
    private static final Map<String, Map<BillButtonHiddenService.BillButtonNameEnum,String>> MD_BUTTON_KEY = new HashMap<>(16);

    static {
        // 公出
        Map<BillButtonHiddenService.BillButtonNameEnum,String> tripKeyMap = ImmutableMap.of(
            BillButtonHiddenService.BillButtonNameEnum.SUBMIT, "tblsubmit",
            BillButtonHiddenService.BillButtonNameEnum.MODIFY, "tblmodity",
            BillButtonHiddenService.BillButtonNameEnum.UNSUBMIT, "tblchange1",
            BillButtonHiddenService.BillButtonNameEnum.CHANGE, "tblchange",
            BillButtonHiddenService.BillButtonNameEnum.DELETE, "tbldelete");
        // The business trip detail forms share one map whose unsubmit key is tblchange1.
        MD_BUTTON_KEY.put("wtam_busitripselfdetail", tripKeyMap);
        MD_BUTTON_KEY.put("wtam_busitripdetail", tripKeyMap);
        // 公出变更
        MD_BUTTON_KEY.put("wtam_buchangeselfdetail", ImmutableMap.of(
            BillButtonHiddenService.BillButtonNameEnum.SUBMIT, "tblsubmit",
            BillButtonHiddenService.BillButtonNameEnum.MODIFY, "tblmodity",
            BillButtonHiddenService.BillButtonNameEnum.UNSUBMIT, "tblunsubmit",
            BillButtonHiddenService.BillButtonNameEnum.CHANGE, "tblchange",
            BillButtonHiddenService.BillButtonNameEnum.DELETE, "tbldelete"));
        // The trip change detail wtam_busibillchangdeta reuses the trip map, whereas
        // wtam_buchangeselfdetail above uses tblunsubmit for unsubmit.
        MD_BUTTON_KEY.put("wtam_busibillchangdeta", tripKeyMap);
        // 加班申请
        Map<BillButtonHiddenService.BillButtonNameEnum,String> otKeyMap = ImmutableMap.of(
            BillButtonHiddenService.BillButtonNameEnum.SUBMIT, "tblsubmit",
            BillButtonHiddenService.BillButtonNameEnum.MODIFY, "tblmodity",
            BillButtonHiddenService.BillButtonNameEnum.UNSUBMIT, "tblchange1",
            BillButtonHiddenService.BillButtonNameEnum.CHANGE, "btnchange",
            BillButtonHiddenService.BillButtonNameEnum.DELETE, "tbldelete");
        // All four overtime forms share one map whose change key is btnchange, not tblchange as in
        // the trip map.
        MD_BUTTON_KEY.put("wtom_overtimeselapply", otKeyMap);
        MD_BUTTON_KEY.put("wtom_otapplyotherdetail", otKeyMap);
        MD_BUTTON_KEY.put("wtom_otselfbillchange_md", otKeyMap);
        MD_BUTTON_KEY.put("wtom_otbillchange_md", otKeyMap);
        // 补打卡申请
        Map<BillButtonHiddenService.BillButtonNameEnum,String> supSignKeyMap = ImmutableMap.of(
            BillButtonHiddenService.BillButtonNameEnum.SUBMIT, "btnsubmit",
            BillButtonHiddenService.BillButtonNameEnum.MODIFY, "btnmodify",
            BillButtonHiddenService.BillButtonNameEnum.UNSUBMIT, "tblchange1",
            BillButtonHiddenService.BillButtonNameEnum.DELETE, "btndelete", 
            BillButtonHiddenService.BillButtonNameEnum.CHANGE, "btnchange");
        // The four missed-punch forms use btn-prefixed keys for submit, modify, delete and change,
        // but tblchange1 for unsubmit.
        MD_BUTTON_KEY.put("wtpm_supsignself_tempm", supSignKeyMap);
        MD_BUTTON_KEY.put("wtpm_supsignpc_tempm", supSignKeyMap);
        MD_BUTTON_KEY.put("wtpm_supsignselfch_tempm", supSignKeyMap);
        MD_BUTTON_KEY.put("wtpm_supsignpcchan_tempm", supSignKeyMap);
        // 请假
        Map<BillButtonHiddenService.BillButtonNameEnum,String> vaKeyMap = ImmutableMap.of(
            BillButtonHiddenService.BillButtonNameEnum.SUBMIT, "tblsubmit",
            BillButtonHiddenService.BillButtonNameEnum.MODIFY, "tblmodity",
            BillButtonHiddenService.BillButtonNameEnum.UNSUBMIT, "tblchange1",
            BillButtonHiddenService.BillButtonNameEnum.CHANGE, "tblchange",
            BillButtonHiddenService.BillButtonNameEnum.DELETE, "tbldelete");
        // vaKeyMap2 differs from vaKeyMap only in its unsubmit key, which is tblunsubmit instead
        // of tblchange1.
        Map<BillButtonHiddenService.BillButtonNameEnum,String> vaKeyMap2 = ImmutableMap.of(
            BillButtonHiddenService.BillButtonNameEnum.SUBMIT, "tblsubmit",
            BillButtonHiddenService.BillButtonNameEnum.MODIFY, "tblmodity",
            BillButtonHiddenService.BillButtonNameEnum.UNSUBMIT, "tblunsubmit",
            BillButtonHiddenService.BillButtonNameEnum.CHANGE, "tblchange",
            BillButtonHiddenService.BillButtonNameEnum.DELETE, "tbldelete");
        // Only the self-service leave application form uses tblchange1; the other three leave
        // forms use vaKeyMap2.
        MD_BUTTON_KEY.put("wtabm_vaapplyappro_self", vaKeyMap);
        MD_BUTTON_KEY.put("wtabm_vaapplyappro", vaKeyMap2);
        MD_BUTTON_KEY.put("wtabm_vaupdateappro_self", vaKeyMap2);
        MD_BUTTON_KEY.put("wtabm_vaupdateappro", vaKeyMap2);
        // 换班申请
        Map<BillButtonHiddenService.BillButtonNameEnum,String> swsKeyMap =  ImmutableMap.of(
            BillButtonHiddenService.BillButtonNameEnum.SUBMIT, "tblsubmit",
            BillButtonHiddenService.BillButtonNameEnum.MODIFY, "tblmodity",
            BillButtonHiddenService.BillButtonNameEnum.UNSUBMIT, "tblunsubmit",
            BillButtonHiddenService.BillButtonNameEnum.DELETE, "tbldelete");
        // The shift swap map has four roles and no CHANGE entry, so no change key is passed for
        // these two forms.
        MD_BUTTON_KEY.put("wts_swshiftbill_mv", swsKeyMap);
        MD_BUTTON_KEY.put("wts_swshiftselfbil_mv", swsKeyMap);
    }
}
