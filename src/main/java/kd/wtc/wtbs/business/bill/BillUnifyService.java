package kd.wtc.wtbs.business.bill;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考勤单据统一服务
 */
public class BillUnifyService {

    private BillUnifyService() {
    }

    /**
     * 当前登录用户对应的考勤人员ID，无考勤人员时为null
     */
    public static Long getUserId(IFormView view) {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId());
        DynamicObject person = new HRBaseServiceHelper("wtp_attendperson").queryOne("id", filter.toArray());
        return person == null ? null : person.getLong("id");
    }
}
