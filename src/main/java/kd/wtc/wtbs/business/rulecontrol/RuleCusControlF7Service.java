/*
 * Opens the list of a parameter's entity as a modal lookup. When that list closes, the callback is
 * turned into the row index, the entity number and id/name pairs for the rule control.
 */
package kd.wtc.wtbs.business.rulecontrol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * 条件参数值F7：打开参数所属实体的列表，取回选中的数据
 */
public final class RuleCusControlF7Service {
    public static ListShowParameter getOpenF7Parameter(Map<String, Object> params) {
        ListShowParameter parameter = new ListShowParameter();
        // The params map must carry the entity number under "entityNumber".
        parameter.setBillFormId((String) params.get("entityNumber"));
        parameter.setLookUp(true);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }

    /**
     * 回调标识（控件key.标记.行号.实体）中的行号、实体，及选中数据的id与名称
     */
    public static Map<String, Object> getF7CallBack(ClosedCallBackEvent event) {
        // For example, the action id "ctrl.f7.3.myentity" gives index "3" and entity "myentity".
        // The index stays a string, and fewer than four dot-separated parts throws an exception.
        String[] params = event.getActionId().split("\\.");
        List<Map<String, Object>> values = new ArrayList<>();
        if (event.getReturnData() instanceof Collection) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(params[3]);
            for (Object selected : (Collection<?>) event.getReturnData()) {
                // A selection may be a list row or a bare primary key. Each is reloaded so the
                // name comes from the stored record, and a key whose record is not found is
                // dropped.
                DynamicObject row = helper.loadSingle(selected instanceof ListSelectedRow
                    ? ((ListSelectedRow) selected).getPrimaryKeyValue() : selected);
                if (row != null) {
                    Map<String, Object> value = Maps.newHashMapWithExpectedSize(2);
                    value.put("id", row.getPkValue());
                    value.put("name", row.getString("name"));
                    values.add(value);
                }
            }
        }
        Map<String, Object> callBack = Maps.newHashMapWithExpectedSize(3);
        callBack.put("index", params[2]);
        callBack.put("entityNumber", params[3]);
        callBack.put("value", values);
        return callBack;
    }
}
