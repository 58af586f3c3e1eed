/*
 * Database access for RecentlyViewed rows, adding one raw SQL query to the generic operations
 * inherited from DataBaseUtil.
 */
package com.gardevik.norm.database;

import com.gardevik.common.model.DataBaseUtil;
import com.gardevik.norm.entity.RecentlyViewed;

import java.util.List;

public class RecentlyViewedDBUtil extends DataBaseUtil<RecentlyViewed> {
    private static final String TAG="RecentlyViewedDBUtil";
    protected RecentlyViewedDBUtil(Class<RecentlyViewed> clazz) {
       super(clazz);
    }
    public RecentlyViewedDBUtil() {
       super(RecentlyViewed.class);
    }
    /**
     * Returns at most five rows whose end_time is not empty, newest end_time first; fewer come
     * back when fewer rows qualify, and the empty argument array means no bound parameters.
     */
    public  List<RecentlyViewed> getTop5(){
     return  this.find_by_sql("select * from "+mBean.getTableName()
     			+ " where end_time !=\"\" "
     			+" order by end_time desc limit 0,5 ",new String[]{});
    }
}
