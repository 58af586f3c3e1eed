/*
 * Query and write helpers for annotation ("Lable") records, built on the LableDbUtil provider
 * inherited from AbstractController. Each lookup builds a map of column names to string values,
 * with ints turned into text by +"", and hands it to db_provider. It uses list when several rows
 * may match and get when one record is wanted. The write methods pass the entity straight through,
 * and the class keeps no instance state of its own beyond the provider.
 */
package com.gardevik.norm.controller;

import com.gardevik.common.controller.AbstractController;
import com.gardevik.norm.database.LableDbUtil;
import com.gardevik.norm.entity.Lable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  批注
 */

public class LableController extends AbstractController<LableDbUtil>{
    
    private static final String TAG = "LableController";

    /**
     * The protected constructor lets a subclass supply its own LableDbUtil class, while the public
     * no-argument one below always uses LableDbUtil itself.
     */
    protected LableController(Class<LableDbUtil> clazz){
        super(clazz);
    }
    
    public LableController(){
        super(LableDbUtil.class);
    }

    /**
     * 按类型和文件名获取数据
     * @return
     */
    public List<Lable> getLables(int code,String fileName) {
    	// Filters on both annotation type and file name, and the type code is matched as text, so
    	// code 2 is compared as "2".
    	Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("lable_type",code+"");
		field_values.put("file_name",fileName);
        return db_provider.list(field_values);
    }

    /**
     * 获取索引
     * @param fileName
     * @param page
     * @param code 
     * @return
     */
	public Lable getIndex(String fileName, String page, int code) {
		// Uses the same filters as getLables plus the page name, but goes through get, so a single
		// record comes back instead of a list.
		Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("lable_type",code+"");
		field_values.put("file_name",fileName);
		field_values.put("page_num_name", page);
		return db_provider.get(field_values, null);
	}
	
	/**
	 * 获取该pdf页码是否有索引
	 * 
	 * @param path
	 * @param pagenum
	 */
	public Lable getIndexLabel(String path, int pagenum) {
		// Matches by file path and numeric page instead of by file name and page name, so a caller
		// that only knows the PDF path and page number can still look up an index.
		Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("file_path", path);
		field_values.put("page_num", pagenum + "");
		return db_provider.get(field_values, null);
	}
	
	/**
     * 获取批注
     * @param fileName
     * @param page
     * @param code 
     * @return
     */
	public List<Lable> getPostil(String fileName, String page, int code) {
		Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("lable_type",code+"");
		field_values.put("file_name",fileName);
		field_values.put("page_num_name", page);
		return db_provider.list(field_values);
	}

	/**
	 * 插入批注
	 * @param lable
	 */
	public void insertLable(Lable lable) {
		db_provider.insertOrUpdate(lable);
	}

	/**
	 * 删除批注
	 * @param lable
	 */
	public void deleteLable(Lable lable) {
		// Deletes by the record's id turned into a string, so the id must already be set on the
		// entity passed in.
		db_provider.delete(lable, lable.getLableId()+"");
	}

	/**
	 * This overload of getLables is keyed on page number, content text and file path, and get
	 * returns one match.
	 */
	public Lable getLables(int pageNum,String content,String filePath) {
		Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("page_num",pageNum+"");
		field_values.put("content",content);
		field_values.put("file_path",filePath);
		return db_provider.get(field_values, null);
	}

	public List<Lable> getLablesByFilePath(String filepath) {
		Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("file_path",filepath);
		return  db_provider.list(field_values);
	}
	
	/**
	 * Counts the records of one file, where both the name and the path must match.
	 */
	public int getCountBy(String fileName,String filePath){
    	Map<String, String> field_values = new HashMap<String, String>();
    	field_values.put("file_path", filePath);
    	field_values.put("file_name", fileName);
    	return db_provider.getCount(field_values);
	}
}
