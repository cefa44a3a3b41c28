// Stand-in for the platform's kd.bos.servicehelper.permission.PermissionServiceHelper: rights are rows of
// perm_userperm (user, app, entity, permitem, org); an empty app or permission item on a row grants all.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PermissionServiceHelper {
    private static List<DynamicObject> rows(long userId, String appId, String entityNum, String permItem) {
        QFilter filter = new QFilter("user", "=", userId).and("entity", "=", entityNum);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : new HRBaseServiceHelper("perm_userperm").query(null, filter.toArray())) {
            boolean app = row.getString("app").isEmpty() || appId == null || row.getString("app").equals(appId);
            boolean item = row.getString("permitem").isEmpty() || permItem == null || row.getString("permitem").equals(permItem);
            if (app && item) {
                result.add(row);
            }
        }
        return result;
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItem) {
        return !rows(userId, appId, entityNum, permItem).isEmpty();
    }

    /** The orgs the user holds the right on, in the order granted. */
    public static List<Long> getAllPermOrgs(long userId, String appId, String entityNum, String permItem) {
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : rows(userId, appId, entityNum, permItem)) {
            if (row.getLong("org") != 0L && !orgs.contains(row.getLong("org"))) {
                orgs.add(row.getLong("org"));
            }
        }
        return orgs;
    }
}
