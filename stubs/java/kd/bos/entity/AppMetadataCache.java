// Stand-in for the platform's kd.bos.entity.AppMetadataCache.
package kd.bos.entity;

public class AppMetadataCache {
    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
