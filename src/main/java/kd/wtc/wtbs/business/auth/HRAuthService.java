/*
 * Looks up the organizations in which the current request user holds permission for a form within
 * an app, through the platform permission helper, and exposes one shared instance. The
 * single-organization variant reduces that list to its first element, or to 0 when the list is
 * empty.
 */
package kd.wtc.wtbs.business.auth;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 人力权限服务
 */
public class HRAuthService {
    private static final HRAuthService INSTANCE = new HRAuthService();

    public static HRAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * 当前用户在应用appId下对表单formId有权的组织（取第一个），无权时为0
     */
    public long getUserHasPerOrgId(String formId, String appId) {
        List<Long> orgIds = getUserPerOrgIds(formId, appId);
        // 0 stands for "no organization"; callers such as the list filter default receive it as
        // is.
        return orgIds.isEmpty() ? 0L : orgIds.get(0);
    }

    /**
     * 当前用户在应用appId下对表单formId有权的全部组织
     */
    public List<Long> getUserPerOrgIds(String formId, String appId) {
        return PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId, formId, null);
    }
}
