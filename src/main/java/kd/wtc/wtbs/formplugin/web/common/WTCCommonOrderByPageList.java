/*
 * Bill list plugin whose setFilter orders rows by creation time descending, with modification time
 * descending breaking ties.
 */
package kd.wtc.wtbs.formplugin.web.common;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * 列表界面按照创建时间、修改时间倒序排序
 */
public class WTCCommonOrderByPageList extends HRCoreBaseBillList {
    @Override
    public void setFilter(SetFilterEvent e) {
        e.setOrderBy("createtime desc,modifytime desc");
    }
}
