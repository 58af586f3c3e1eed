/*
 * Manages file-classification rows in the local table through WebClassifyDBUtil. Classification
 * rows (is_file 0) and file rows (is_file 1) live in one table and are linked by pid. It offers
 * lookups by parent, id, name and path, counts of rows flagged new, and an upsert keyed on the
 * primary key. A refresh downloads every classification from ClassifyService and upserts each one,
 * and upload of download info is passed on to ClassifyService.
 */
package com.gardevik.norm.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.common.util.Utils;
import com.gardevik.norm.database.WebClassifyDBUtil;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.service.ClassifyService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebClassifyController extends AbstractController<WebClassifyDBUtil> {
	private static final String TAG = "RecentlyViewedController";

	public WebClassifyController(Class<WebClassifyDBUtil> clazz) {
		super(clazz);
	}

	public WebClassifyController() {
		super(WebClassifyDBUtil.class);
	}

	/**
	 * 根据父分类id获取子项列表
	 * 
	 * @param pid
	 * @return
	 */
	public List<FileClassify> GetListByParentIdFromLocal(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid);
		// In SQL, DESC applies only to create_time, so children sort by order_no ascending and
		// then newest first within the same order_no.
		return db_provider.list(map, "order_no, create_time DESC");
	}

	/**
	 * 通过ID获取分类数据
	 * 
	 * @param id
	 * @return
	 */
	public FileClassify GetClassifyById(String id) {
		return db_provider.get(id);
	}

	/**
	 * 根据name获取数据（查看重复）
	 * 
	 * @param name
	 * @return
	 */
	public FileClassify GetClassifyByName(String name) {
		Map<String, String> map = new HashMap<String, String>();
		// The name is trimmed before matching, so a null name throws. When several rows match,
		// only the first listed one is returned, and null when none match.
		map.put("name", name.trim());
		List<FileClassify> fClassify = db_provider.list(map);
		return fClassify.size() == 0 ? null : fClassify.get(0);
	}

	/**
	 * 获取表内所有数据的个数
	 * 
	 * @return
	 */
	public int CountAll() {
		return db_provider.getCount(null);
	}

	public void insertOrUpdateNew(FileClassify fc) {
		// 组装SQL语句拼接字符串
		String pk = Utils.camel2underline(fc.getPrimaryKeyName());
		String where_clause = String.format("%s = ? ", pk);
		String[] params = { fc.getPrimaryKeyValue() };
		// 更新
		db_provider.insertOrUpdate(fc, where_clause, params);
	}

	public FileClassify getfileByNameAndPath(String name, String path) {
		Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("name", name);
		if (!TextUtils.isEmpty(path))
			field_values.put("file_path", path);
		return db_provider.get(field_values, null);
	}

	public List<FileClassify> searchfileByName(String keyword) {
		Map<String, String> field_values = new HashMap<String, String>();
		field_values.put("name", keyword);
		field_values.put("is_file", "1");
		// Only file rows (is_file "1") are searched, and the results are ordered by create_time.
		return db_provider.searchlist(field_values, "create_time");
	}

	public int getCountBy(String fileId, String isFile) {
		Map<String, String> field_values = new HashMap<String, String>();
		// An empty id removes the pid filter, and anything else, null included, becomes it. isFile
		// then picks either files or classifications among the rows flagged new.
		if (!"".equals(fileId)) {
			field_values.put("pid", fileId);
		}
		field_values.put("is_new", "1");
		field_values.put("is_file", isFile);
		return db_provider.getCount(field_values);
	}
	//这里返回一个list，获取name
	public List<FileClassify> getNameBy(String fileId, String isFile) {
		Map<String, String> field_values = new HashMap<String, String>();
		if (!"".equals(fileId)) {
			field_values.put("pid", fileId);
		}
		field_values.put("is_file", isFile);
		// Unlike getCountBy, there is no is_new filter, so every matching row is returned. An
		// empty string is passed as the order.
		return db_provider.list(field_values, "");
	}

	/**
	 * 上传下载信息
	 * 
	 * @param fileid
	 * @param machineid
	 */
	public void UploadFileInfoToWeb(String fileid, String machineid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fileid", fileid.trim());
		map.put("machineid", TextUtils.isEmpty(machineid) ? "" : machineid);
		ClassifyService.getInstance().uploadDownloadInfo(fileid, machineid);
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public Boolean UpdateClassifyFromWeb() {
		Boolean answered = null;
		// A null response gives false. Any non-null response gives true, even when content is
		// missing or empty and nothing is written.
		JSONObject obj = ClassifyService.getInstance().GetAllClassify();
		if (obj != null) {
			JSONArray ClassifyJSONArray = obj.getJSONArray("content");
			if (ClassifyJSONArray != null && ClassifyJSONArray.size() > 0) {
				for (int i = 0; i < ClassifyJSONArray.size(); i++) {
					JSONProvider<FileClassify> provider = new JSONProvider<FileClassify>(FileClassify.class);
					// A fresh JSONProvider is built for each element, and each parsed FileClassify
					// is passed to insertOrUpdate.
					FileClassify fileClassify = provider.getObject(ClassifyJSONArray.getJSONObject(i));
					db_provider.insertOrUpdate(fileClassify);
				}
			}
			answered = true;
		} else {
			answered = false;
		}
		return answered;
	}

	/**
	 * 获取所有分类数据
	 * @return
	 */
	public List<FileClassify> GetClassifyName() {
		Map<String,String> map = new HashMap<String,String>();
		// is_file "0" selects classification rows only and leaves out file entries.
		map.put("is_file", "0");
		return db_provider.list(map);
	}
}
