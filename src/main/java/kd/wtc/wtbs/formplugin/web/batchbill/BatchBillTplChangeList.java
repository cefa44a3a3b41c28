/*
 * Shows change bills with no main-org filter and no custom filters, so all records appear in
 * ascending id order. Custom summary rows are turned off.
 */
package kd.wtc.wtbs.formplugin.web.batchbill;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.wtc.wtbs.common.util.third.collect.Lists;

/**
 * 变更单据列表插件
 */
public class BatchBillTplChangeList extends HRCoreBaseBillList {
    /**
     * 设置过滤条件事件
     * @param event 过滤事件参数
     */
    @Override
    public void setFilter(SetFilterEvent event) {
        event.setMainOrgQFilter(null);
        // 清空所有自定义条件
        event.setCustomQFilters(Lists.newArrayList());
        event.setOrderBy("id asc");
    }

    @Override
    public void setEnableCustomSum(EnableCustomSumEvent args) {
        super.setEnableCustomSum(args);
        args.setEnableCustomSum(false);
    }
}
