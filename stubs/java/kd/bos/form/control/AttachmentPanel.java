// Stand-in for the platform's kd.bos.form.control.AttachmentPanel: the bos_attachment rows of the form's record.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachmentPanel extends Control {
    private List<Map<String, Object>> data;

    public List<Map<String, Object>> getAttachmentData() {
        if (data == null) {
            data = new ArrayList<>();
            Object pk = view.getModel().getDataEntity().getPkValue();
            for (DynamicObject row : new HRBaseServiceHelper("bos_attachment").query(null,
                    new QFilter("finterid", "=", String.valueOf(pk)).toArray())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", row.getPkValue());
                item.put("name", row.getString("fattachmentname"));
                data.add(item);
            }
        }
        return new ArrayList<>(data);
    }

    public void remove(Map<String, Object> attachment) {
        getAttachmentData();
        data.remove(attachment);
        effect("remove " + attachment.get("name"));
    }
}
