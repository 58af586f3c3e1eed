/*
 * Stores and reads UserinfoVO rows in the user_info SQLite table through a database opened by
 * DBHelper and kept in db from construction until closeDB. Writes run in transactions, and reads
 * turn each row back into a UserinfoVO.
 */
package com.gardevik.norm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Date;

public class DBManager {
    private DBHelper helper;  
    private SQLiteDatabase db;  

    public DBManager(Context context) {  
        helper = new DBHelper(context);  
        try { 
            // If opening fails, the error is only printed and db stays null.
            db = helper.getReadableDatabase();  
        } catch (SQLiteException e) {  
            e.printStackTrace();
        }  
    }
    
    public void add(UserinfoVO userInfo) {  
        if (userInfo != null) {  
            try{
	            db.beginTransaction();  
	            // Values are bound by position with no column list, so this order must match the
	            // table's columns after info_id, which gets null; openDate goes in as epoch
	            // milliseconds.
	            Object[] arr = {
	            		userInfo.getAppFlag(),
	            		userInfo.getDeviceid(),
	            		userInfo.getPhonenum(),
	            		userInfo.getLongitudeAndLatitude(),
	            		userInfo.getPhoneModel(),
	            		userInfo.getAppVersions(),
	            		userInfo.getSdk(),
	            		userInfo.getOpenDate().getTime()
						};
	            db.execSQL(
	            		"insert into user_info values(null, ?, ?, ?, ?, ?, ?, ?, ?)", 
	            		arr);  
	            db.setTransactionSuccessful();  
            }finally{
                // Ending without setTransactionSuccessful rolls back, so an exception from
                // building the array or from execSQL leaves the table unchanged and propagates.
                db.endTransaction();  
            }
        }  
    }
    
    public void delete(){
    	String sql = "delete from user_info";
        try{
            db.beginTransaction();  
            db.execSQL(sql);
            db.setTransactionSuccessful();  
        }finally{  
            db.endTransaction();  
        }  
    }
    
    public ArrayList<UserinfoVO> getUserinfoVOs(){
    	ArrayList<UserinfoVO> result = new ArrayList<UserinfoVO>();
    	try{
    		// Any exception while reading returns the rows built so far, possibly none.
    		Cursor c = db.rawQuery("select * from user_info", null);
    		while (c.moveToNext()){
    			UserinfoVO vo = new UserinfoVO();
    			vo.setInfo_id(c.getString(c.getColumnIndex("info_id")));
    			vo.setAppFlag(c.getString(c.getColumnIndex("appFlag")));
    			vo.setAppVersions(c.getString(c.getColumnIndex("appVersions")));
    			vo.setDeviceid(c.getString(c.getColumnIndex("deviceid")));
    			vo.setLongitudeAndLatitude(c.getString(c.getColumnIndex("longitudeAndLatitude")));
    			vo.setPhoneModel(c.getString(c.getColumnIndex("phoneModel")));
    			vo.setPhonenum(c.getString(c.getColumnIndex("phonenum")));
    			vo.setSdk(c.getString(c.getColumnIndex("sdk")));
    			// openDate is read back as milliseconds, reversing the getTime value stored by
    			// add.
    			long time = c.getLong(c.getColumnIndex("openDate"));
    			Date openDate = new Date(time);
    			vo.setOpenDate(openDate);
    			result.add(vo);
    		}
    		return result;
    	}catch (Exception e){
    		return result;
    	}
    	
    }
    
    public void closeDB() {  
        db.close();  
    }  
}
