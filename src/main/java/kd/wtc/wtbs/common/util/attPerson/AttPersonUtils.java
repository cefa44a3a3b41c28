/*
 * Replaces a field's default picker with a modal list of attendance persons and writes the chosen
 * persons back when the list closes. attPersonBeforeF7Process cancels the original selection. It
 * then limits the list to persons whose attendance files sit in organizations the current user may
 * access for this form, and registers a close callback under the field key. The plugin named by
 * pluginClass receives that close event under the key and passes it to attPersonCloseCallBack,
 * which copies the selected primary keys into the model.
 */
package kd.wtc.wtbs.common.util.attPerson;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考勤人员F7：只列出当前用户有权组织下有考勤档案的人员
 */
public final class AttPersonUtils {
    /**
     * 取消默认F7，打开考勤人员列表（多选字段可多选），按有权人员及qFilter过滤，关闭时以key回调插件pluginClass
     */
    public static void attPersonBeforeF7Process(BeforeF7SelectEvent event, String key, IFormView view, Class<?> pluginClass, QFilter qFilter) {
        // Cancelling stops the default picker from opening alongside this list.
        event.setCancel(true);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("wtp_attendperson");
        parameter.setLookUp(true);
        // Multi-select follows the field type: a multiple base data field allows several rows, and
        // any other field allows one row.
        parameter.setMultiSelect(event.getProperty() instanceof MulBasedataProp);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.getListFilterParameter().setFilter(new QFilter("id", "in", getPermAttPersonIds(view)));
        if (qFilter != null) {
            parameter.getListFilterParameter().setFilter(qFilter);
        }
        parameter.setCloseCallBack(new CloseCallBack(pluginClass.getName(), key));
        view.showForm(parameter);
    }

    private static Set<Long> getPermAttPersonIds(IFormView view) {
        FormShowParameter showParameter = view.getFormShowParameter();
        // Permission is checked against the check-right app when the form sets one, and otherwise
        // against the form's own app.
        String appId = showParameter.getCheckRightAppId() != null ? showParameter.getCheckRightAppId() : showParameter.getAppId();
        List<Long> orgIds = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId, view.getEntityId(), null);
        // The linked set drops persons who have several files while keeping the query order.
        Set<Long> personIds = new LinkedHashSet<>();
        for (DynamicObject attFile : new HRBaseServiceHelper("wtp_attfilebase").queryOriginalArray("attperson",
                new QFilter("org", "in", orgIds).toArray())) {
            personIds.add(attFile.getLong("attperson"));
        }
        return personIds;
    }

    /**
     * F7选中的人员写入字段key（多选字段写入全部）
     */
    public static void attPersonCloseCallBack(ClosedCallBackEvent event, IDataModel model, String key) {
        // A close without a row collection, such as a cancelled picker, writes nothing.
        if (!(event.getReturnData() instanceof ListSelectedRowCollection)) {
            return;
        }
        Object[] pks = ((ListSelectedRowCollection) event.getReturnData()).getPrimaryKeyValues();
        if (pks.length > 0) {
            // A single-value field receives only the first key; for example, three selected rows
            // on a plain base data field store the first row's key.
            model.setValue(key, model.getProperty(key) instanceof MulBasedataProp ? pks : pks[0]);
        }
    }
}
