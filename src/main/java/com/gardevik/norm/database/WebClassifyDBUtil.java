/*
 * Database access for FileClassify rows, adding a lookup of the entries that sit under a given
 * parent id.
 */
package com.gardevik.norm.database;

import com.gardevik.common.model.DataBaseUtil;
import com.gardevik.norm.entity.FileClassify;

import java.util.List;

public class WebClassifyDBUtil extends DataBaseUtil<FileClassify> {
    private static final String TAG="RecentlyViewedDBUtil";
    protected WebClassifyDBUtil(Class<FileClassify> clazz) {
       super(clazz);
    }
    public WebClassifyDBUtil() {
       super(FileClassify.class);
    }
    /**
     * The parent id is bound as a query argument rather than joined into the SQL text; every row
     * whose pid equals it is returned, with no ORDER BY so in no set order.
     */
    public  List<FileClassify> getSonClass(String parentid){
     return  this.find_by_sql("select * from "+mBean.getTableName()
     			+ " where pid =?", new String[]{parentid});
    }
}
