/*
 * Mobile form that feeds a custom time-range control from show parameters and hands the user's
 * choice back to the parent. The control's clear and select events return null or the picked
 * times, then close the view.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;

/**
 * 移动端获取时间范围
 */
public class MobTimeRangePlugin extends AbstractMobFormPlugin {
    @Override
    public void afterCreateNewData(EventObject eventObject) {
        Object timeRange = this.getView().getFormShowParameter().getCustomParams().get("timeRange");
        Object timeType = this.getView().getFormShowParameter().getCustomParams().get("timeType");
        // Round-tripping through JSON turns whatever timeRange holds into a List, which is
        // serialized again just below for the control.
        List<String> timeListRange = JSON.parseObject(JSON.toJSONString(timeRange), List.class);
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(2);
        customParam.put("cusParam_timeData", JSON.toJSONString(timeListRange));
        customParam.put("cusParam_timeType", JSON.toJSONString(timeType));
        CustomControl customcontrol = this.getView().getControl("customcontrolap");
        Object stepObj = this.getView().getFormShowParameter().getCustomParams().get("APPLY_TIME_STEP");
        int step = 1;
        // A missing or empty APPLY_TIME_STEP keeps the step at 1. Otherwise its string form must
        // be an integer: "15" gives 15, and anything else makes parseInt throw.
        if (stepObj != null && HRStringUtils.isNotEmpty(stepObj + "")) {
            step = Integer.parseInt(stepObj + "");
        }
        customParam.put("minuteStep", step);
        customcontrol.setData(customParam);
    }

    public void customEvent(CustomEventArgs evt) {
        String eventName = evt.getEventName();
        String eventArgs = evt.getEventArgs();
        switch (eventName) {
            case "timeRange_clear":
                this.clearTimeRange();
                break;
            case "timeRange_select":
                this.selectTimeRange(eventArgs);
                break;
            // Other event names are ignored.
            default:
        }
    }

    /**
     * 清空选择的时间
     */
    private void clearTimeRange() {
        // Returning null before closing hands the parent an empty result for the cleared
        // selection.
        this.getView().returnDataToParent(null);
        this.getView().close();
    }

    /**
     * 选取时间
     */
    private void selectTimeRange(String eventArgs) {
        // eventArgs must be a JSON array. Its items go back to the parent under the single key
        // text.
        List<String> time = JSONObject.parseObject(eventArgs, List.class);
        Map<String, List<String>> map = new HashMap<>(1);
        map.put("text", time);
        this.getView().returnDataToParent(map);
        this.getView().close();
    }
}
