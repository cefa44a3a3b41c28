/*
 * Supplies bill forms and lists with the permission app to check, the latest attendance-file
 * versions a user may see, and list filters built from them. Every file-version query goes through
 * the private queryAttFileTopVersions, which adds an org-permission filter when an apply attribute
 * is given and an effective-date filter when a date is given, then keeps one version per boid.
 * getAuthAppIdForFormPlugin resolves the permission app and writes it back into the show
 * parameter, so later calls on the same parameter read the stored checkRightAppId first.
 */
package kd.wtc.wtbs.business.bill;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.util.third.collect.Lists;

/**
 * 考勤单据公共服务：权限应用、考勤档案版本查询与列表过滤
 */
public class BillCommonService {
    private static final BillCommonService INSTANCE = new BillCommonService();
    /** 部门级、单元级考勤档案（wtp_attfilebase.filelevel） */
    private static final List<String> EXCLUDE_FILE_LEVELS = Lists.newArrayList("1", "2");

    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    public String getAuthAppIdForFormPlugin(IFormView view) {
        return getAuthAppIdForFormPlugin(view.getFormShowParameter());
    }

    /**
     * 校验权限的应用：checkRightAppId，其次打开的应用，再次表单（列表为其单据）所属应用；未设置checkRightAppId时写回参数
     */
    public String getAuthAppIdForFormPlugin(FormShowParameter parameter) {
        // Fallback order is the explicit checkRightAppId, then the app the form was opened in,
        // then the app in the entity metadata; a list resolves the metadata of its bill form
        // rather than of the list itself.
        String appId = parameter.getCheckRightAppId();
        if (HRStringUtils.isEmpty(appId)) {
            appId = parameter.getAppId();
        }
        if (HRStringUtils.isEmpty(appId)) {
            String formId = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
            DynamicObjectType type = EntityMetadataCache.getDataEntityType(formId);
            appId = type == null ? null : type.getAppId();
        }
        // Writing back only when the parameter's value was empty keeps an explicit value untouched
        // and lets repeated calls skip the lookup; a null result is written back as well.
        if (HRStringUtils.isEmpty(parameter.getCheckRightAppId())) {
            parameter.setCheckRightAppId(appId);
        }
        return appId;
    }

    /**
     * 档案boid在权限范围内的最新版本，无则为null
     */
    public DynamicObject getAttFileBoTop1(Long boid, UnifyBillApplyAttr attr) {
        // The boid filter leaves at most one entry after deduplication, so the list holds zero or
        // one version.
        List<DynamicObject> tops = queryAttFileTopVersions(new QFilter("boid", "=", boid), attr, null);
        return tops.isEmpty() ? null : tops.get(0);
    }

    /**
     * 人员各考勤档案在权限范围内的最新版本（档案boid -> 版本，查询字段queryProp须含boid）
     */
    public Map<Long, DynamicObject> getAttFileTop1ByPersonIds(Set<Long> personIds, UnifyBillApplyAttr attr, String queryProp) {
        // The query already keeps one version per boid, so each key maps to that boid's latest
        // version, and the map keeps the query's order.
        Map<Long, DynamicObject> topByBoid = new LinkedHashMap<>();
        for (DynamicObject version : queryAttFileTopVersions(new QFilter("attperson", "in", personIds), attr, null, queryProp)) {
            topByBoid.put(version.getLong("boid"), version);
        }
        return topByBoid;
    }

    /**
     * 每个档案的最新版本（date不为空时取该日有效的版本），按版本开始日期升序；attr为空时不控权
     */
    List<DynamicObject> queryAttFileTopVersions(QFilter filter, UnifyBillApplyAttr attr, Date date) {
        // The default field list includes boid and startdate, which the deduplication and the
        // ordering depend on.
        return queryAttFileTopVersions(filter, attr, date, "id,boid,attperson,org,adminorg,startdate,enddate");
    }

    private List<DynamicObject> queryAttFileTopVersions(QFilter filter, UnifyBillApplyAttr attr, Date date, String queryProp) {
        List<QFilter> filters = Lists.newArrayList(filter);
        // With a null attr no org filter is added, so files in every organization are returned.
        if (attr != null) {
            List<Long> orgIds = HRAuthService.getInstance().getUserPerOrgIds(attr.getAttFileF7AuthEntity(), attr.getAttFileF7AuthAppId());
            filters.add(new QFilter("org", "in", orgIds));
        }
        // A version is effective on date when it started on or before that date and either has no
        // end date or ends on or after it.
        if (date != null) {
            filters.add(new QFilter("startdate", "<=", date));
            filters.add(new QFilter("enddate", ">=", date).or("enddate", "is null", null));
        }
        // Ascending startdate makes the last version seen for each boid its latest one.
        DynamicObject[] versions = new HRBaseServiceHelper("wtp_attfilebase").queryOriginalArray(
                queryProp, filters.toArray(new QFilter[0]), "startdate asc");
        Map<Long, DynamicObject> topByBoid = new LinkedHashMap<>();
        for (DynamicObject version : versions) {
            // Removing before putting moves the boid to the end, because put on an existing key
            // keeps its old position. Example: rows (boid 7, start 1), (boid 9, start 2), (boid 7,
            // start 3) leave 9 then 7, so the result follows the start of each file's latest
            // version and the last element is the newest file.
            topByBoid.remove(version.getLong("boid"));
            topByBoid.put(version.getLong("boid"), version);
        }
        return new ArrayList<>(topByBoid.values());
    }

    /**
     * 是否从工作流审批打开
     */
    public boolean sourceWF(IFormView view) {
        String parentFormId = view.getFormShowParameter().getParentFormId();
        // Matches any parent form id that contains the workflow approval key; a null parent counts
        // as not opened from workflow.
        return parentFormId != null && parentFormId.contains("wf_approval");
    }

    /**
     * 排除部门级、单元级考勤档案的过滤（字段fieldKey存档案boid）；personId非空时只排除该人员的档案，无可排除时为null
     */
    public QFilter getExcludeAttFileLevelFilter(IFormView view, Long personId, String fieldKey) {
        // Collects the boids of every department-level or unit-level file version, narrowed to one
        // person when personId is neither null nor 0; several versions of one file repeat its
        // boid.
        QFilter levelFilter = new QFilter("filelevel", "in", EXCLUDE_FILE_LEVELS);
        if (personId != null && personId != 0L) {
            levelFilter.and("attperson", "=", personId);
        }
        List<Long> boids = new ArrayList<>();
        for (DynamicObject version : new HRBaseServiceHelper("wtp_attfilebase").queryOriginalArray("boid", levelFilter.toArray())) {
            boids.add(version.getLong("boid"));
        }
        // Returning null instead of an empty not-in filter lets callers skip the filter when no
        // such file exists.
        return boids.isEmpty() ? null : new QFilter(fieldKey, "not in", boids);
    }

    /**
     * 列表过滤面板的组织默认为当前用户有权的组织
     */
    public void handleFilterContainerInit(FilterContainerInitArgs args, IFormView view) {
        CommonFilterColumn orgColumn = args.getFilterColumn("org");
        // Only a list that has an org filter column gets a default, and the view must be a list
        // view for the cast; with no permitted org the default is the string "0".
        if (orgColumn != null) {
            String billFormId = ((IListView) view).getBillFormId();
            long orgId = HRAuthService.getInstance().getUserHasPerOrgId(billFormId, getAuthAppIdForFormPlugin(view));
            orgColumn.setDefaultValue(String.valueOf(orgId));
        }
    }

    /**
     * 当前用户可在列表单据上打开（有权组织下）的考勤档案boid
     */
    public List<Object> getAttFileOpenBillListBoIdList(IFormView view) {
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr(getAuthAppIdForFormPlugin(view), ((IListView) view).getBillFormId());
        // Restricts by org permission only, using the list's bill form as the permission form, and
        // returns each file's boid once.
        return queryAttFileTopVersions(null, attr, null).stream().map(version -> version.get("boid")).collect(Collectors.toList());
    }
}
