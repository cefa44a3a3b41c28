package kd.wtc.wtbs.formplugin;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/** Test form plugin: puts the custom parameter "pagecache" into the page cache, as a form's own plugin would. */
public class PageCacheFixture extends AbstractFormPlugin {
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        Map<String, Object> values = getView().getFormShowParameter().getCustomParam("pagecache");
        if (values != null) {
            values.forEach((k, v) -> getPageCache().put(k, v instanceof String ? (String) v : JSON.toJSONString(v)));
        }
    }
}
