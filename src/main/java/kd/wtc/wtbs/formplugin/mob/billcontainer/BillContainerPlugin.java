/*
 * This mobile bill container sets the form caption and checks view rights before the form opens,
 * and opens the bill after data binding. When the check fails, opening is cancelled with the
 * service's message. The rights check is skipped only when the form comes from the "myTime" source
 * with a bill whose personid equals the cached current person, and the app parameter also reads
 * "true". The bill is loaded from one of five entities chosen by the billType code.
 */
package kd.wtc.wtbs.formplugin.mob.billcontainer;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.BillContainerService;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * @Description 手机端单据容器表单插件
 **/
public class BillContainerPlugin extends AbstractMobFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs ee) {
        super.preOpenForm(ee);
        FormShowParameter formShowParameter = ee.getFormShowParameter();
        // 获取标题
        formShowParameter.setCaption(BillContainerService.getInstance().getCaption(formShowParameter));
        // 校验查看其他单权限判断
        if(unCheckRight(formShowParameter)){
            return;
        }
        // 权限判断
        String msg = BillContainerService.getInstance().checkRight(formShowParameter);
        // A non-empty message from checkRight means access is refused; both the message and the
        // cancel flag are set so the open stops with that text.
        if(HRStringUtils.isNotEmpty(msg)) {
            ee.setCancelMessage(msg);
            ee.setCancel(true);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        BillContainerService.getInstance().openBill(getView());
    }

    /**
     * 是否跳过权限判断：来自我的页面且单据申请人为当前人员时，再按系统参数决定
     * @param formShowParameter 元数据formShowParameter
     * @return boolean true-跳过权限权限判断 false-进行权限判断
     */
    private boolean unCheckRight(FormShowParameter formShowParameter){
        boolean unCheck = false;
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // Null or empty custom parameters return false at once, which keeps the normal rights
        // check.
        if (!WTCMaps.isNotEmpty(customParams)) {
            return unCheck;
        }
        Object sourceAppObj = formShowParameter.getCustomParam("sourceApp");
        if ("myTime".equals(sourceAppObj)) {
            // 类型判断
            if(!(customParams.get("billpkid") instanceof String) || !(customParams.get("billType") instanceof Integer) || !(customParams.get("billapplyType") instanceof Integer)
            || !(customParams.get("personid_cache") instanceof Long)){
                    return unCheck;
            }
            // The instanceof checks above guarantee non-null values here, so unboxing applyType
            // and currPersonId below cannot throw. A billpkid that is not a plain decimal long
            // still makes Long.parseLong throw.
            String pkIdStr = (String) customParams.get("billpkid");
            Integer billType = (Integer) customParams.get("billType");
            Integer applyType = (Integer) customParams.get("billapplyType");
            Long currPersonId = (Long) customParams.get("personid_cache");
            if(!WTCStringUtils.isEmpty(pkIdStr) && 0 != applyType && 0 != currPersonId) {
                DynamicObject billDy = getBillDy(Long.parseLong(pkIdStr), billType);
                if(billDy == null){
                    return unCheck;
                }
                long applyPersonId = billDy.getLong("personid");
                // applyPersonId is a primitive long, so the Long is unboxed and the two ids are
                // compared by value, not by reference.
                if(applyPersonId == currPersonId) {
                    // 再次判断作业均开放控制系统参数
                    unCheck = true;
                }
            }
        }
        // The && short-circuits, so the system parameter is read only when the bill belongs to the
        // current person.
        return unCheck && unCheckRightCustomParam();
    }

    private DynamicObject getBillDy(long pkId, Integer billType) {
        String entityId = getEntityId(billType);
        if (entityId != null) {
            HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create(entityId);
            QFilter filter = new QFilter("id", "=", pkId);
            return serviceHelper.queryOriginalOne("id,creator,personid", filter.toArray());
        }
        return null;
    }


    /**
     * Maps billType codes 1 to 5 to their entity ids. A null or any other code gives null, which
     * makes getBillDy return null and the rights check run.
     */
    private String getEntityId(Integer billType){
        if (billType == null) {
            return null;
        }
        String entityId = null;
        if (1 == billType) {
            entityId = "wtam_busitripbill";
        } else if (2 == billType) {
            entityId = "wtabm_vaapply";
        } else if (3 == billType) {
            entityId = "wtom_overtimeapplybill";
        } else if (4 == billType) {
            entityId = "wtpm_supsignpc";
        } else if (5 == billType) {
            entityId = "wts_swshiftbill";
        }
        return entityId;
    }

    /**
     * 跳过权限判断的系统参数判断
     * @return boolean true-跳过权限判断
     */
    public boolean unCheckRightCustomParam(){
        boolean unCheckRight = false;
        String customParameter =
            SystemParamQueryUtil.getAppCustomParameter("kd_wtc_wtss_uncheckrigth2openotherbill");
        // Only the exact lowercase string "true" enables the skip; any other value, or an empty
        // one, keeps the rights check.
        if (WTCStringUtils.isNotEmpty(customParameter) && "true".equals(customParameter)) {
            unCheckRight = true;
        }
        return unCheckRight;
    }
}
