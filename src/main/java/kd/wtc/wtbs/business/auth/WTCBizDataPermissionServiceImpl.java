/*
 * Shared-instance facade that forwards the single-organization permission lookup unchanged to
 * HRAuthService, so it returns the same first permitted org id, or 0.
 */
package kd.wtc.wtbs.business.auth;

/**
 * 考勤业务数据权限服务
 */
public class WTCBizDataPermissionServiceImpl {
    private static final WTCBizDataPermissionServiceImpl INSTANCE = new WTCBizDataPermissionServiceImpl();

    public static WTCBizDataPermissionServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 当前用户在应用appId下对表单formId有权的组织，无权时为0
     */
    public long getUserHasPerOrgId(String formId, String appId) {
        return HRAuthService.getInstance().getUserHasPerOrgId(formId, appId);
    }
}
