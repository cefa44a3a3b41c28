/*
 * Maps attendance file version ids to the boids of their files with a single query on
 * wtp_attfilebase, then rebuilds the result in the caller's order.
 */
package kd.wtc.wtbs.business.util.attfilef7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考勤档案F7工具：档案版本（id）与档案（boid）
 */
public final class AttFileF7Utils {
    /**
     * 按档案版本id批量查询档案boid，顺序与版本id一致，不存在的版本跳过
     */
    public static List<Long> batchQueryAttFileBoidByVid(List<Long> vids) {
        Map<Long, Long> boidByVid = new HashMap<>(vids.size());
        for (DynamicObject version : new HRBaseServiceHelper("wtp_attfilebase").queryOriginalArray("id,boid",
                new QFilter[]{new QFilter("id", "in", vids)})) {
            // Rows are keyed by version id, so duplicate vids in the input all hit the same entry.
            boidByVid.put(version.getLong("id"), version.getLong("boid"));
        }
        List<Long> boids = new ArrayList<>(vids.size());
        // Walking vids instead of the query result keeps the input order. For example, vids [7, 3,
        // 9] with no row for 3 yield the boids of 7 and 9 in that order, and a repeated vid
        // repeats its boid.
        for (Long vid : vids) {
            if (boidByVid.containsKey(vid)) {
                boids.add(boidByVid.get(vid));
            }
        }
        return boids;
    }
}
