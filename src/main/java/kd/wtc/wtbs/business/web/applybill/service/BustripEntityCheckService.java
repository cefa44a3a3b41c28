/*
 * Validates one business-trip entry row three ways: against its own times, against other trip
 * entries of the same attendance file, and against the settings of its trip type. instant first
 * turns each row's start and end into exact moments, so that half-day and full-day choices can be
 * compared with clock times. checkBaseSet runs the time check first and only then checks the
 * type's unit rule. Each check returns a BillResponse holding the first failure it finds.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 出差分录校验：起止时间、与同一考勤档案已有出差的重叠、出差类型的基础设置
 */
public class BustripEntityCheckService {
    private static final String PROJECT = "wtc-wtbs-business";
    /** 出差类型的最小申请单位（1 半天，2 天）允许的时间方式；0 时分不限 */
    private static final Map<String, Set<String>> UNIT_METHODS = Map.of("1", Sets.newHashSet("0", "1", "2"),
            "2", Sets.newHashSet("2"));

    /**
     * Boid of the attendance file whose stored bills are searched for overlaps.
     */
    private final Long attFileBo;
    private final UnifyBillEnum billEnum;
    private final ApplyBillCheckEnum checkEnum;
    /**
     * The entry row being checked; its own id is skipped when stored rows are scanned.
     */
    private final DynamicObject entry;

    /**
     * entityId 与 appId 为调用表单的实体与应用；出差的校验只读 billEnum 的单据
     */
    public BustripEntityCheckService(Long attFileBo, UnifyBillEnum billEnum, ApplyBillCheckEnum checkEnum,
                                     DynamicObject entry, String entityId, String appId) {
        this.attFileBo = attFileBo;
        this.billEnum = billEnum;
        this.checkEnum = checkEnum;
        this.entry = entry;
    }

    /**
     * 开始不得晚于结束；与该档案未废弃单据中的其他出差分录不得重叠（首尾相接不算）
     */
    public BillResponse checkStartDateAndEndDate() {
        Date start = instant(entry, true);
        Date end = instant(entry, false);
        if (start.after(end)) {
            return BillResponse.fail(ResManager.loadKDString("开始时间不能晚于结束时间。", "BustripEntityCheckService_0", PROJECT));
        }
        // Loads every bill of this file except those with status E. The bill that holds this entry
        // may be among them, which is why the entry's own id is excluded below.
        QFilter filter = new QFilter("attfile.boid", "=", attFileBo).and("billstatus", "!=", "E");
        for (DynamicObject bill : new HRBaseServiceHelper(billEnum.getEntityNumber()).query(null, filter.toArray())) {
            for (DynamicObject other : bill.getDynamicObjectCollection(billEnum.getEntryKey())) {
                // Rows without both dates are skipped because instant needs a date, and the
                // current entry is matched by id so it never conflicts with itself.
                if (other.getLong("id") == entry.getLong("id") || other.getDate("startdate") == null
                        || other.getDate("enddate") == null) {
                    continue;
                }
                // Strict before on both sides lets touching ranges pass; for example, an entry
                // ending at 12:00 and another starting at 12:00 on the same day do not conflict.
                if (start.before(instant(other, false)) && instant(other, true).before(end)) {
                    return BillResponse.fail(ResManager.loadKDString("与出差单{0}的出差时间重叠，请重新选择。",
                            "BustripEntityCheckService_1", PROJECT, bill.getString("billno")));
                }
            }
        }
        return BillResponse.success();
    }

    /**
     * 先校验起止时间，再校验出差类型的最小申请单位是否允许所选的起止时间方式
     */
    public BillResponse checkBaseSet() {
        BillResponse response = checkStartDateAndEndDate();
        if (!response.isSuccess()) {
            return response;
        }
        DynamicObject type = entry.getDynamicObject(checkEnum.getTypeKey());
        // A minimum unit with no entry in the map, that is any value other than 1 or 2, gives null
        // and allows every method.
        Set<String> methods = UNIT_METHODS.get(type.getString("minunit"));
        // Both the start method and the end method must be in the allowed set; for example, unit 2
        // with start 2 and end 0 fails.
        if (methods != null && !(methods.contains(entry.getString("startmethod")) && methods.contains(entry.getString("endmethod")))) {
            return BillResponse.fail(ResManager.loadKDString("出差类型“{0}”不支持所选的时间方式，请重新选择。",
                    "BustripEntityCheckService_2", PROJECT, type.getString("name")));
        }
        return response;
    }

    /**
     * 分录的开始或结束时刻：时分（3）取所填时间；上半天（0）为当日0点至12点，下半天（1）12点至次日0点，其余为全天
     */
    private static Date instant(DynamicObject row, boolean start) {
        Date date = row.getDate(start ? "startdate" : "enddate");
        String method = row.getString(start ? "startmethod" : "endmethod");
        if ("3".equals(method)) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(WTCDateUtils.getZeroDate(date));
        // Hours are added to midnight of the date. For example, a trip from the 5th with start
        // method 0 to the 5th with end method 2 runs from 0:00 on the 5th to 0:00 on the 6th.
        calendar.add(Calendar.HOUR_OF_DAY, start ? ("1".equals(method) ? 12 : 0) : ("0".equals(method) ? 12 : 24));
        return calendar.getTime();
    }
}
