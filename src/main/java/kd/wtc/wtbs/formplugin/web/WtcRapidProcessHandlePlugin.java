/*
 * Works as a short-lived redirect page: after binding, it reads the target from its custom
 * parameters, opens it in the root page's view, sends those actions to the client and closes
 * itself. The branch is chosen by precedence. A non-empty outSysUrl opens a URL. Otherwise a
 * non-empty pkId opens one record. Otherwise a list or plain form is opened. The show-parameter
 * type comes from the entity's model type, looked up in bos_entityobject. The openView field is
 * assigned in afterBindData and used by every handler, so the handlers only work after that
 * assignment.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

public class WtcRapidProcessHandlePlugin extends HRDynamicFormBasePlugin {
    /**
     * The root page's view, fetched without plugins. Actions queued on it are delivered by
     * sendFormAction in afterBindData.
     */
    private IFormView openView;
    private static final Log LOG = LogFactory.getLog(WtcRapidProcessHandlePlugin.class);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        String outSysUrl = (String) customParams.get("outSysUrl");
        String pkId = (String) customParams.get("pkId");
        String appName = (String) customParams.get("appName");
        String entityNumber = (String) customParams.get("entityNumber");
        String operationStatus = (String) customParams.get("operationStatus");
        String rootPageId = getView().getFormShowParameter().getRootPageId();
        // Must be assigned before the handlers below run, because all of them open their target
        // through this view.
        openView = this.getView().getViewNoPlugin(rootPageId);
        LOG.info("WtcRapidProcessHandlePlugin_afterBindData outSysUrl ={}，pkId={},appName={},entityNumber={},operationStatus={}", outSysUrl, pkId, appName, entityNumber, operationStatus);
        if (HRStringUtils.isNotEmpty(outSysUrl)) {
            handleOutSysUrl(outSysUrl);
        } else if (HRStringUtils.isNotEmpty(pkId)) {
            handleForm(customParams);
        } else {
            handleListOrDyForm(customParams);
        }
        // Pushes the actions queued on the root view to the client. This page then closes whether
        // or not any target was opened.
        this.getView().sendFormAction(openView);
        this.getView().close();
    }


    private void handleOutSysUrl(String outSysUrl) {
        openView.openUrl(outSysUrl);
    }

    /**
     * Opens one record. Nothing opens if the entity number is empty or unknown, if its model type
     * has no mapping, or if appName is missing.
     */
    private void handleForm(Map<String, Object> customParams) {
        String appName = (String) customParams.get("appName");
        String pkId = (String) customParams.get("pkId");
        String entityNumber = (String) customParams.get("entityNumber");
        String operationStatus = (String) customParams.get("operationStatus");
        FormShowParameter formShowParameter = getFormShowByEntityNumber(entityNumber, true);
        if (formShowParameter != null && appName != null && entityNumber != null) {
            if (pkId != null) {
                setPkId(formShowParameter, pkId, entityNumber);
            }

            // 按传入的状态值设置界面状态
            if (HRStringUtils.isNotEmpty(operationStatus)) {
                // A non-numeric status throws NumberFormatException. A number that matches no
                // OperationStatus value leaves the parameter's default status.
                int status = Integer.parseInt(operationStatus);
                for (OperationStatus value : OperationStatus.values()) {
                    if (status == value.getValue()) {
                        formShowParameter.setStatus(value);
                        break;
                    }
                }
            }
            WtbsBusinessUtils.openTargetFormView(openView, formShowParameter, appName);
        }
    }

    /**
     * Converts the text pkId to the entity's primary-key type. For example, "123" becomes 123L for
     * a Long or long key and stays "123" for a String key. Any other key type leaves null, and
     * null is then set as the pk.
     */
    private void setPkId(FormShowParameter formShowParameter, String pkId, String entityNumber) {
        Class<?> propertyType = EntityMetadataCache.getDataEntityType(entityNumber).getPrimaryKey().getPropertyType();
        String className = propertyType.getName();
        Object pkIdAfterTran = null;
        // Both the boxed Long name and the primitive name "long" are accepted. Text that is not a
        // number throws NumberFormatException.
        if (StringUtils.equalsAny(className,Long.class.getName(), "long")) {
            pkIdAfterTran = Long.parseLong(pkId);
        } else if (HRStringUtils.equals(className, String.class.getName())) {
            pkIdAfterTran = pkId;
        }

        // Only the two record-oriented show-parameter types take a pk. List, report and plain form
        // parameters are left unchanged.
        if (formShowParameter instanceof BaseShowParameter) {
            ((BaseShowParameter) formShowParameter).setPkId(pkIdAfterTran);
        } else if (formShowParameter instanceof BillShowParameter) {
            ((BillShowParameter) formShowParameter).setPkId(pkIdAfterTran);
        }
    }

    /**
     * Opens the entity without a record: bill and base models get a list, while other mapped
     * models get their own form.
     */
    private void handleListOrDyForm(Map<String, Object> customParams) {
        String appName = (String) customParams.get("appName");
        String entityNumber = (String) customParams.get("entityNumber");
        FormShowParameter formShowParameter = getFormShowByEntityNumber(entityNumber, false);
        if (formShowParameter != null && appName != null && entityNumber != null) {
            WtbsBusinessUtils.openTargetFormView(openView, formShowParameter, appName);
        }
    }

    /**
     * Maps the entity's model type to a show parameter. For bill and base models, isForm chooses
     * between the record form and a list; dynamic, query-list and report models ignore isForm. The
     * method returns null for an empty number, an entity not found in bos_entityobject, or an
     * unmapped model type.
     */
    private FormShowParameter getFormShowByEntityNumber(String entityNumber, boolean isForm) {
        if (HRStringUtils.isEmpty(entityNumber)) {
            return null;
        }
        FormShowParameter formShowParameter = null;
        LOG.info("WtcRapidProcessHandlePlugin_getFormShowByEntityNumber isForm = {}", isForm);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("bos_entityobject");
        // Loads only the modeltype field of the entity-object row whose number equals
        // entityNumber.
        DynamicObject dynamicObject = serviceHelper.queryOne("modeltype", new QFilter("number", "=", entityNumber).toArray());
        if (dynamicObject != null) {
            String modelType = dynamicObject.getString("modeltype");
            LOG.info("WtcRapidProcessHandlePlugin_getFormShowByEntityNumber modelType = {}", modelType);
            switch (modelType) {
                case "BillFormModel":
                    if (isForm) {
                        formShowParameter = new BillShowParameter();
                    } else {
                        formShowParameter = new ListShowParameter();
                    }
                    break;
                case "BaseFormModel":
                    if (isForm) {
                        formShowParameter = new BaseShowParameter();
                    } else {
                        formShowParameter = new ListShowParameter();
                    }
                    break;
                case "DynamicFormModel":
                case "QueryListModel":
                    formShowParameter = new FormShowParameter();
                    break;
                case "ReportFormModel":
                    formShowParameter = new ReportShowParameter();
                    break;
                default:
                    break;
            }
        }
        if (formShowParameter != null) {
            // Every target opens in a new main tab.
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // A list addresses the entity through its bill form id; every other parameter type
            // uses the entity number directly as its form id.
            if (formShowParameter instanceof ListShowParameter) {
                ((ListShowParameter) formShowParameter).setBillFormId(entityNumber);
            } else {
                formShowParameter.setFormId(entityNumber);
            }
        }
        LOG.info("WtcRapidProcessHandlePlugin_getFormShowByEntityNumber formShowParameter == null:{}", formShowParameter == null);
        return formShowParameter;
    }
}
