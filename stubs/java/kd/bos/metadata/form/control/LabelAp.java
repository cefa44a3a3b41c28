// Stand-in for the platform's kd.bos.metadata.form.control.LabelAp: label metadata for updateControlMetadata.
package kd.bos.metadata.form.control;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class LabelAp {
    private String key;
    private LocaleString name;

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("id", key);
        control.put("text", name == null ? null : name.toString());
        return control;
    }
}
