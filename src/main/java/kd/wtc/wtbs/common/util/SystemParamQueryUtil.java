/*
 * Reads a single custom parameter of the wtp app from the parameter cache.
 */
package kd.wtc.wtbs.common.util;

import java.util.Map;

import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppCustomParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.wtc.wtbs.common.util.third.collect.Sets;

/**
 * 应用自定义参数查询
 */
public final class SystemParamQueryUtil {
    /**
     * 假勤基础应用（wtp）下自定义参数的值，未设置时为null
     */
    public static String getAppCustomParameter(String key) {
        AppCustomParam param = new AppCustomParam();
        // The app id is looked up from the app number on every call.
        param.setAppId(AppMetadataCache.getAppInfo("wtp").getId());
        param.setSearchKeySet(Sets.newHashSet(key));
        Map<String, String> values = SystemParamServiceHelper.loadAppCustomParameterFromCache(param);
        // A null result map and an absent key both give null.
        return values == null ? null : values.get(key);
    }
}
