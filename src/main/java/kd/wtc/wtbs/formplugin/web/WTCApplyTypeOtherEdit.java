/*
 * Prepares an attendance application bill filed on behalf of another person. When the form is
 * opened with optype from_ex, it fills attfilebasef7 for the passed personid, using recorddate
 * when one is given. Every new bill hides the change-person link. Workflow-sourced views get the
 * file field disabled. The file F7 excludes the logged-in user's own files, and closing is handed
 * to BillUnifyService.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Date;
import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 入口单据：代他人申请
 *
 */
public class WTCApplyTypeOtherEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final Log LOG = LogFactory.getLog(WTCApplyTypeOtherEdit.class);

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        BillCommonService.getInstance().getAuthAppIdForFormPlugin(args.getFormShowParameter());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册申请人员档案的F7选择监听
        BasedataEdit personAddEdit = getView().getControl("attfilebasef7");
        // This registration is what makes beforeF7Select below run for attfilebasef7.
        personAddEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String opType = (String) formShowParameter.getCustomParam("optype");
        // personid may be null here and is passed on unchanged.
        Long attPerson= (Long)formShowParameter.getCustomParam("personid");
        // Only the from_ex path preloads a file; other new bills leave attfilebasef7 at its
        // default.
        if ("from_ex".equals(opType)){
            String appNumber = BillCommonService.getInstance().getAuthAppIdForFormPlugin(getView());
            String formId = formShowParameter.getFormId();
            String propKey = "attfilebasef7";
            Object recordDateStr = formShowParameter.getCustomParam("recorddate");
            if (recordDateStr != null) {
                try {
                    Date recordDate = WTCDateUtils.parseDate((String) recordDateStr, "yyyy-MM-dd HH:mm:ss");
                    // Unlike WTCApplyTypeEdit, these calls add a trailing false argument; the
                    // recorddate string must match yyyy-MM-dd HH:mm:ss.
                    BillUnifyService.initAttFileByDate(getView(), attPerson, appNumber, formId, propKey, recordDate,false);
                }
                catch (Exception ex) {
                    // A parse or load failure is logged at warn level and leaves the file field
                    // unset by this path.
                    LOG.warn("WTCApplyTypeEdit.setDirectOpenFormParams initAttFileByDate error:{}", ex.getMessage());
                }
            }else {
                BillUnifyService.initAttFileTopVersion(getView(), attPerson, appNumber, formId, propKey,false);
            }
        }
        // The link is hidden on every new bill, whatever optype was.
        getView().setVisible(Boolean.FALSE, "lab_changeperson");
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        setAttFileF7Enable();

    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        BillUnifyService.isMutex(getView());
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

        if ("attfilebasef7".equals(beforeF7SelectEvent.getProperty().getName() ) ) {
            // 获取当前操作人对应人员的id
            Long attPerson = BillUnifyService.getUserId(getView());
            // When the user id is null or 0, no filter is added and every file the F7 would
            // otherwise offer remains selectable.
            if (attPerson != null && attPerson != 0) {
                // 考勤人员排除自己
                QFilter qFilter = new QFilter("attperson.id", "!=", attPerson);
                beforeF7SelectEvent.addCustomQFilter(qFilter);
            }
        }
    }

    private void setAttFileF7Enable(){
        boolean sourceWF = BillCommonService.getInstance().sourceWF(getView());
        // Workflow-sourced views get the file field locked; other views keep their default enable
        // state.
        if (sourceWF) {
            String propKey = "attfilebasef7";
            getView().setEnable(Boolean.FALSE, propKey);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt){
        super.beforeClosed(evt);
        BillUnifyService.handleBeforeClose(getView());
    }
}
