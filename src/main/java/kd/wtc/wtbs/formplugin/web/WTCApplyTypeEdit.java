/*
 * Sets up the applicant and attendance-file fields of an attendance application bill filed for
 * oneself, and controls the lab_changeperson link. On new data it reads the custom params passed
 * by the opening list (applytyperadio, attfile, attfilebasef7, personid, idList, optype,
 * recorddate). When no person is passed, it falls back to the logged-in user's person id from
 * BillUnifyService. The personid model field then drives the attfilebasef7 F7 filter, so only that
 * person's files can be chosen. The binding and load hooks hide or show the link, and closing is
 * handed to BillUnifyService.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 考勤申请单据公共插件
 */
public class WTCApplyTypeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Used only when a recorddate-based load fails.
     */
    private static final Log LOG = LogFactory.getLog(WTCApplyTypeEdit.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String applytyperadio = (String) formShowParameter.getCustomParam("applytyperadio");
        Long attfile = (Long) formShowParameter.getCustomParam("attfilebasef7");
        Long attfileBo = (Long) formShowParameter.getCustomParam("attfile");
        Long attperson = (Long) formShowParameter.getCustomParam("personid");
        // 选择自己提交申请时，初始化申请的考勤人员档案，可能多个则多一个切换人员按钮
        List<Long> idList = (List<Long>) formShowParameter.getCustomParam("idList");
        String opType = (String) formShowParameter.getCustomParam("optype");
        // There are three paths: a person that is null or 0 gets defaults from the logged-in user;
        // optype from_ex gets defaults for the passed person; otherwise the params are copied into
        // the model only when idList is present. For example, personid 0 takes the first path even
        // if an idList was passed.
        if (attperson == null || attperson == 0){
            setDirectOpenFormParams();
        }else {
            if ("from_ex".equals(opType)){
                setDirectOpenFormParams(attperson);
            } else if (idList != null){
                getModel().setValue("applytyperadio",applytyperadio);
                //SELF 申请自己
                if (HRStringUtils.equals(applytyperadio,"0")){
                    getModel().setValue("personid",attperson);
                    // The link is shown only when the person has more than one file id; an idList
                    // of size 2 shows it, size 1 hides it.
                    getView().setVisible(idList.size()>1, "lab_changeperson");
                    getModel().setValue("attfile",attfileBo);
                    // attfilebasef7 is set only when the caller passed it; WTCApplyTypeList passes
                    // attfile but not attfilebasef7, so on that path the field keeps its default.
                    if (attfile != null) {
                        getModel().setValue("attfilebasef7",attfile);
                    }
                }
            }
        }
    }

    /**
     * 直接进入单据界面时设置默认参数
     */
    private void setDirectOpenFormParams(){
        // The person is resolved from the current user; a null or 0 result leads to the
        // not-onboarded tip in the overload below.
        Long attPerson = BillUnifyService.getUserId(getView());
        setDirectOpenFormParams(attPerson);
    }

    /**
     * A person id of null or 0 counts as no person: a tip is shown and no field is set.
     */
    private void setDirectOpenFormParams(Long attPerson){
        if (Objects.nonNull(attPerson) && attPerson != 0) {
            // 选择自己提交申请时，初始化，申请的单据类型：申请自己
            getModel().setValue("applytyperadio", "0");
            // 初始化，申请的考勤人员档案：有且仅单个（版本）考勤档案
            // 若存在多个则展示最新版本考勤档案，已在初始化考勤档案F7字段排除
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            String appNumber = BillCommonService.getInstance().getAuthAppIdForFormPlugin(getView());
            String formId = formShowParameter.getFormId();
            String propKey = "attfilebasef7";
            Object recordDateStr = formShowParameter.getCustomParam("recorddate");
            // Without recorddate, initAttFileTopVersion is used; otherwise the string must match
            // yyyy-MM-dd HH:mm:ss before initAttFileByDate is called with the parsed date.
            if (recordDateStr == null) {
                BillUnifyService.initAttFileTopVersion(getView(), attPerson, appNumber, formId, propKey);
            } else {
                try {
                    Date recordDate = WTCDateUtils.parseDate((String) recordDateStr, "yyyy-MM-dd HH:mm:ss");
                    BillUnifyService.initAttFileByDate(getView(), attPerson, appNumber, formId, propKey, recordDate);
                }
                catch (Exception ex) {
                    LOG.warn("WTCApplyTypeEdit.setDirectOpenFormParams initAttFileByDate error:{}", ex.getMessage());
                }
            }
        }else{
            // 未找到该用户
            getView().showTipNotification(ResManager.loadKDString("您未完成入职，请先完成入职。", "WTCApplyTypeList_1", "wtc-wtbs-formplugin", new Object[0]));
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // 远程审批，隐藏切换人员按钮
        boolean sourceWF = BillCommonService.getInstance().sourceWF(getView());
        // For workflow-sourced views, the link is hidden whatever afterCreateNewData decided.
        if (sourceWF) {
            getView().setVisible(Boolean.FALSE, "lab_changeperson");
        }

    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        BillUnifyService.isMutex(getView());
    }

    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
        BillShowParameter arg = (BillShowParameter) this.getView().getFormShowParameter();
        BillOperationStatus billStatus = arg.getBillStatus();
        // The link is recomputed only in edit or add-new status; a null or 0 user returns early
        // and leaves it unchanged.
        if (BillOperationStatus.EDIT == billStatus || BillOperationStatus.ADDNEW == billStatus) {
            Long userId = BillUnifyService.getUserId(getView());
            if (userId == null || 0L == (userId.longValue())) {
                return;
            }

            FormShowParameter formShowParameter = getView().getFormShowParameter();
            String appNumber = BillCommonService.getInstance().getAuthAppIdForFormPlugin(getView());
            String formId = formShowParameter.getFormId();
            String propKey = "attfilebasef7";

            // Visibility here depends on how many file ids the logged-in user has, not on the
            // personid field.
            List<Long> idList = BillUnifyService.getAttFileBoIdByAttPersonId(userId,appNumber,formId,propKey);
            getView().setVisible(idList.size() > 1, "lab_changeperson");
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册申请人员档案的F7选择监听
        BasedataEdit personAddEdit = getView().getControl("attfilebasef7");
        // This registration is what routes attfilebasef7 F7 opens to beforeF7Select below.
        personAddEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

        if ("attfilebasef7".equals(beforeF7SelectEvent.getProperty().getName())) {
            // personid may come back as a DynamicObject or as a raw Long, so both forms are
            // handled.
            Object attPerson = getModel().getValue("personid");
            Long attPersonId = null;
            if (attPerson instanceof DynamicObject) {
                attPersonId = ((DynamicObject) attPerson).getLong("id");
            }
            else {
                attPersonId = (Long) attPerson;
            }

            // attPersonId若为空，则根据登录人获取考勤人员档案
            if (attPersonId == null) {
                attPersonId = BillUnifyService.getUserId(getView());
            }
            // If both the model and the logged-in user give null, personId stays 0 and the filter
            // becomes attperson = 0.
            long personId = 0;
            if (attPersonId != null) {
                personId = attPersonId.longValue();
            }
            List<QFilter> qFilters = new ArrayList<>(1);
            QFilter qFilter = new QFilter("attperson", "=", personId);
            qFilters.add(qFilter);

            // The level filter is built with a null view and the boid key, and is sent in the same
            // list as the person filter.
            QFilter excludeAttFileLevelFilter = BillCommonService.getInstance().getExcludeAttFileLevelFilter(null, personId, "boid");
            qFilters.add(excludeAttFileLevelFilter);
            beforeF7SelectEvent.setCustomQFilters(qFilters);
            // 忽略组织控制
            beforeF7SelectEvent.getFormShowParameter().setCustomParam("ignoreorgcontrol", Boolean.TRUE);
        }
    }

    /**
     * The shared close handling runs after the base class's.
     */
    public void beforeClosed(BeforeClosedEvent evt){
        super.beforeClosed(evt);
        BillUnifyService.handleBeforeClose(getView());
    }
}
