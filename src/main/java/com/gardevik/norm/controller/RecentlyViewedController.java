/*
 * Keeps the recently viewed list in the local table through RecentlyViewedDBUtil. It stamps view
 * or download times before upserts, counts entries flagged new, looks files up by name and
 * optional path, and reconciles table rows against a cached list. The reconciliation in checkOut
 * matches the two sides by file name. It inserts what only the cache holds and deletes what only
 * the table holds, and the list-of-lists overload runs that once for each group.
 */
package com.gardevik.norm.controller;

import android.text.TextUtils;

import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.util.LogUtil;
import com.gardevik.norm.database.RecentlyViewedDBUtil;
import com.gardevik.norm.entity.RecentlyViewed;
import com.gardevik.norm.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentlyViewedController extends AbstractController<RecentlyViewedDBUtil>{
    private static final String TAG = "RecentlyViewedController";
    public RecentlyViewedController(Class<RecentlyViewedDBUtil> clazz){
        super(clazz);
    }
    
    public RecentlyViewedController(){
        super(RecentlyViewedDBUtil.class);
    }

    public List<RecentlyViewed> getTop5(){
        return db_provider.getTop5();

    }

    /**
     * An empty filter map is passed, so the method lists rows without any field condition.
     */
    public List<RecentlyViewed> getList(int type){
    	Map<String, String> map = new HashMap<String,String>();
        return db_provider.list(map);
    }

    public int getCount(int type){
    	Map<String, String> map = new HashMap<String,String>();
        return db_provider.getCount(map);
    }

    public void insertOrUpdate(RecentlyViewed r,int type){
    	// 统一成毫秒
    	r.setEndTime(DateUtil.getTimeMillis());
    	db_provider.insertOrUpdate(r);
    }
    
    public void insertOrUpdateDown(RecentlyViewed r,int type){
    	// 统一成毫秒
    	r.setDownloadTime(DateUtil.getTimeMillis());
    	db_provider.insertOrUpdate(r);
    }
    
    /**
     * Unlike the other writes, this one is keyed on file name through insertOrUpdateByFileName, and
     * the type argument itself becomes the is_new flag string.
     */
    public void insertOrUpdateNew(RecentlyViewed r,int type){
    	//是否是最新
    	r.setIsNew(type+"");
    	db_provider.insertOrUpdateByFileName(r,r.getFileName());
    }
    
    /**
     * An empty id drops the pid filter, so every row flagged is_new "1" is counted. Any other
     * value, null included, is added as the pid filter.
     */
    public int getCountBy(String fileId){
    	Map<String, String> field_values = new HashMap<String, String>();
		if(!"".equals(fileId)){
			field_values.put("pid",fileId);
		}
		field_values.put("is_new","1");
		return db_provider.getCount(field_values);
    }
    
    public void deleteRecenlyViewed(RecentlyViewed r){
    	db_provider.delete(r,r.getPrimaryKeyValue());
    }
    
    /**
     * 
     * @param dbData
     * @param loc_db_diff
     * @param dataClassify
     */
    public void checkOut(List<List<RecentlyViewed>> dbData,List<List<RecentlyViewed>> loc_db_diff,int dataClassify){
		// Groups are paired by index, so loc_db_diff needs at least as many groups as dbData or
		// get(i) throws.
		for(int i=0; i<dbData.size(); i++){
			List<RecentlyViewed> dbDataTemp = dbData.get(i);
			List<RecentlyViewed> loc_db_diffTemp = loc_db_diff.get(i);
			checkOut(dbDataTemp, loc_db_diffTemp);
		}
    }
    /**
     * 比较最近浏览表和最近浏览缓存数据
     * 	按 fileName 匹配，相同的数据从两边列表中移除；
     * 	剩余的缓存数据写入表，剩余的表数据删除。
     */
    public void checkOut(List<RecentlyViewed> dbData,List<RecentlyViewed> loc_db_diff){
    	// Both lists are modified in place, and when both start empty none of the branches run and
    	// nothing is written.
    	LogUtil.i(TAG,"checkout");
    	int dbNum = dbData.size();
    	int locNum = loc_db_diff.size();
    	
    	if(dbNum > 0 && locNum <= 0){
    		for(RecentlyViewed rv:dbData){
    			db_provider.delete(rv,rv.getPrimaryKeyValue());
    		}
    	}else if(dbNum <= 0 && locNum  > 0){
    		for(RecentlyViewed rv:loc_db_diff){
    			db_provider.insertOrUpdate(rv);
    		}
    	}else if(dbNum > 0 && locNum > 0){
    		// Worked case: cache [A,B] and table [B,C]. At j=1, B matches table index 0 and both
    		// are removed. j drops to 0 and both counts drop to 1, so the loop ends. Afterwards A
    		// is inserted and C is deleted.
    		for(int j=0;j<locNum;j++){
    			RecentlyViewed loc_db_diffTemp = loc_db_diff.get(j);
    			/**
    			 * 	查找是否有相同的数据
    			 *  有则删除dbData接口数据
    			 */
    	    	for(int i=0; i<dbNum; i++){
    	    		RecentlyViewed dbDataTemp = dbData.get(i);
            		if(loc_db_diffTemp.getFileName().equals(dbDataTemp.getFileName())){
            			// 删除接口数据, locNum(i)也要对应减1
            			dbData.remove(dbDataTemp);
            			loc_db_diff.remove(loc_db_diffTemp);
            			// Stepping j back makes the outer loop revisit index j, which now holds
            			// the element after the removed one. Shrinking the counters keeps the loop
            			// bounds in step with the shorter lists.
            			j--;
            			i--;
            			dbNum--;
            			locNum--;
            			break;
            		}
            	}
    		}
	    	// 将剩余的缓存数据插入缓存表
	    	for(RecentlyViewed rv:loc_db_diff){
				db_provider.insertOrUpdate(rv);
			}
	    	// 删除剩余的表数据
	    	for(RecentlyViewed rv:dbData){
				db_provider.delete(rv,rv.getPrimaryKeyValue());
			}
    	}
    }
    
    /**
     * 查找当前文件对象是否存在
     * 不存在，返回空
     * 不存在就判断名称和路径都相同算一个文件
     * @param name 名称
     * @param path	
     * @return
     */
    public RecentlyViewed getfileByNameAndPath(String name,String path){
    	Map<String, String> field_values = new HashMap<String, String>();
    	field_values.put("file_name",name);
    	// TextUtils.isEmpty treats null and "" alike, so a missing path searches by name alone.
    	if (!TextUtils.isEmpty(path))
    		field_values.put("file_path", path);
    	return db_provider.get(field_values, null);
    }
    
}
