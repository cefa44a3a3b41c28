/*
 * Attaches a before-selection listener to the attendance person basedata fields named in a key
 * list, by default attpermulti and attpersingle. It routes both the selection step and the closed
 * callback for those keys to AttPersonUtils. Each key may carry an extra QFilter from the map, and
 * null is passed when the map has none. Keys must be set before registerListener runs, since
 * listeners are attached only to the keys present at that moment.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.util.attPerson.AttPersonUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;

public class WTCAttPerF7Edit extends HRDataBaseEdit implements BeforeF7SelectListener {
    private final List<String> attPerKeyList = Lists.newArrayListWithExpectedSize(16);
    private final Map<String, QFilter> qFilterMap = Maps.newHashMapWithExpectedSize(16);
    private final static String KEY_ATTPERF7_MULTI = "attpermulti";
    private final static String KEY_ATTPERF7_SINGLE = "attpersingle";

    public WTCAttPerF7Edit() {
        attPerKeyList.add(KEY_ATTPERF7_MULTI);
        attPerKeyList.add(KEY_ATTPERF7_SINGLE);
    }

    public void setKeyAttPerF7Key(String... nameSingle) {
        this.attPerKeyList.clear();
        // Replaces the default keys entirely rather than adding to them.
        this.attPerKeyList.addAll(Arrays.asList(nameSingle));
    }

    public void reSetQFilterMap(Map<String, QFilter> map) {
        this.qFilterMap.clear();
        this.qFilterMap.putAll(map);
    }

    public void addQFilterMap(Map<String, QFilter> map) {
        // Entries with a key already in the map overwrite that key's filter; other keys keep
        // theirs.
        this.qFilterMap.putAll(map);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        for (String key : attPerKeyList) {
            BasedataEdit basedataEdit = getView().getControl(key);
            // Keys with no matching control on this form are skipped.
            if (basedataEdit != null) {
                basedataEdit.addBeforeF7SelectListener(this);
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        for (String key : attPerKeyList) {
            if (HRStringUtils.equals(beforeF7SelectEvent.getProperty().getName(), key)) {
                QFilter qFilter = qFilterMap.get(key);
                AttPersonUtils.attPersonBeforeF7Process(beforeF7SelectEvent, key, this.getView(), this.getClass(), qFilter);
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        for (String key : attPerKeyList) {
            // Only a callback whose action id equals one of the keys is handled, with the model
            // and that key passed on.
            if (HRStringUtils.equals(actionId, key)) {
                AttPersonUtils.attPersonCloseCallBack(evt, getModel(), key);
            }
        }
    }
}
