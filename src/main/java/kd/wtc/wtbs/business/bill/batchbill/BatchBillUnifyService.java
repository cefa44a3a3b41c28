package kd.wtc.wtbs.business.bill.batchbill;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.Tuple;

/**
 * 批量单据统一服务
 */
public class BatchBillUnifyService {
    private static final BatchBillUnifyService INSTANCE = new BatchBillUnifyService();

    public static BatchBillUnifyService getInstance() {
        return INSTANCE;
    }

    /**
     * 应用参数：批量休假生成的单据是否显示在单据列表
     */
    public static boolean batchVaIsShowInList() {
        return "true".equals(SystemParamQueryUtil.getAppCustomParameter("kd_wtc_wtbs_batchvashowinlist"));
    }

    /**
     * 应用参数：显示的批量休假单据状态（逗号分隔，空为全部状态）
     */
    public static List<String> batchVaShowBillStatus() {
        String status = SystemParamQueryUtil.getAppCustomParameter("kd_wtc_wtbs_batchvashowstatus");
        return HRStringUtils.isBlank(status) ? Collections.emptyList() : Arrays.asList(status.split(","));
    }

    /**
     * 批量休假单据的列表过滤：显示时为“批量生成且状态符合”（值true，与其他单据取或），不显示时为“非批量生成”（值false，与其他条件取且）
     */
    public Tuple<QFilter, Boolean> addBatchVaShowFilter(BooleanSupplier isShowInList, Supplier<List<String>> showBillStatus) {
        String batch = BillApplyTypeEnum.BATCH.getCode();
        if (!isShowInList.getAsBoolean()) {
            return new Tuple<>(new QFilter("applytyperadio", "!=", batch), Boolean.FALSE);
        }
        QFilter filter = new QFilter("applytyperadio", "=", batch);
        List<String> status = showBillStatus.get();
        if (!status.isEmpty()) {
            filter.and("billstatus", "in", status);
        }
        return new Tuple<>(filter, Boolean.TRUE);
    }
}
