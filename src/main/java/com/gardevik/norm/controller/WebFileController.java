/*
 * Syncs the files of one classification from the server into two local tables. They go into the
 * file table through WebFileDBUtil, and are mirrored as FileClassify rows with is_file 1 into the
 * classify table through WebClassifyDBUtil. UpdateFileFromWeb fetches and writes in one pass.
 * Alternatively, GetFileSizeFromWeb fetches and stores the parsed list in the static FileArrayList
 * maps, keyed by classification name, and UpdateFileFromStatic later writes that cached list.
 * UpdateFileFromStatic does nothing for a name that GetFileSizeFromWeb has not stored. Both write
 * paths work out the new flag the same way and stamp the parent row's create time.
 */
package com.gardevik.norm.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardevik.common.controller.AbstractController;
import com.gardevik.common.model.JSONProvider;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.FileArrayList;
import com.gardevik.norm.database.WebClassifyDBUtil;
import com.gardevik.norm.database.WebFileDBUtil;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.entity.FileInfo;
import com.gardevik.norm.service.FileService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebFileController extends AbstractController<WebFileDBUtil> {
	public WebFileController(Class<WebFileDBUtil> clazz) {
		super(clazz);
	}

	public WebFileController() {
		super(WebFileDBUtil.class);
	}

	/**
	 * 这个方法获取某个分类下的文件
	 * 
	 * @param pid
	 */
	public List<FileInfo> GetFileByClassifyId(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid);
		return db_provider.list(map);
	}

	public int CountByPid(String pid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pid", pid);
		return db_provider.getCount(map);
	}

	/**
	 * 接口获取数据
	 * 
	 * @param fcy
	 * @param firstTime
	 */
	public void UpdateFileFromWeb(FileClassify fcy, Boolean firstTime) {
		// The classification's cgId serves as the server parent id and is copied as pid onto every
		// file.
		String pid = fcy.getCgId();
		JSONObject obj = FileService.getInstance().GetAllFile(pid);
		WebClassifyDBUtil wcd = new WebClassifyDBUtil();
		if (obj != null) {
			JSONArray FileInfoJSONArray = obj.getJSONArray("content");
			if (FileInfoJSONArray != null && FileInfoJSONArray.size() > 0) {
				for (int i = 0; i < FileInfoJSONArray.size(); i++) {
					JSONProvider<FileInfo> provider = new JSONProvider<FileInfo>(FileInfo.class);
					FileInfo fileInfo = provider.getObject(FileInfoJSONArray.getJSONObject(i));
					fileInfo.setPid(pid);
					// The int returned by insertOrUpdateNew becomes the mirror row's is_new
					// string, unless firstTime forces "0".
					int isNew = db_provider.insertOrUpdateNew(fileInfo);
					
					
					FileClassify fc = new FileClassify();
					fc.setCgId(fileInfo.getId());
					fc.setName(fileInfo.getFileName());
					fc.setPid(fileInfo.getPid());
					fc.setIsFile(1);
					fc.setFilesize(fileInfo.getFilesize());
					fc.setCreateTime(fileInfo.getCreatetime());
					fc.setFilePath(com.gardevik.util.ServerSetting.url("http://files.example/upload/")+fileInfo.getFilePath());
					fc.setIsNew(firstTime ? "0" : String.valueOf(isNew)); // 第一次进入不显示new
					
					// 对比服务器数据和本地数据
					String localurl = CommonConfig.LocalStorage.APP_ROOT_PATH + fcy.getName() + File.separator + fileInfo.getFileName();
					if (new File(localurl).exists())
					{
						fc.setIsNew("0");
					}
					wcd.insertOrUpdate(fc);
					// The parent classify row is reloaded and updated once per file. After the
					// loop it carries the create time of the last file in the response, which is
					// not necessarily the newest.
					FileClassify parent = wcd.get(fc.getPid());
					parent.setCreateTime(fileInfo.getCreatetime());
					wcd.update(parent);
				}
			}
		}
	}

	/**
	 * 接口获取数据
	 * 获取数据总条目
	 * @param fcy
	 * @return
	 */
	public int GetFileSizeFromWeb(FileClassify fcy) {
		String pid = fcy.getCgId();
		JSONObject obj = FileService.getInstance().GetAllFile(pid);
		// Returns 0 when the response is null or its content is missing or empty, and nothing is
		// written to the database in this method.
		int fileCount = 0;
		if (obj != null) {
			JSONArray FileInfoJSONArray = obj.getJSONArray("content");
			if (FileInfoJSONArray != null && FileInfoJSONArray.size() > 0) {
				ArrayList<FileInfo> fInfo = new ArrayList<>();
				for (int i = 0; i < FileInfoJSONArray.size(); i++) {
					JSONProvider<FileInfo> provider = new JSONProvider<FileInfo>(FileInfo.class);
					FileInfo fileInfo = provider.getObject(FileInfoJSONArray.getJSONObject(i));
					// Index i always equals the current size, so this is a plain append.
					fInfo.add(i, fileInfo);
				}
				fileCount= FileInfoJSONArray.size();
				// Each successful call appends the name to classifyList again, while fileInfoList
				// keeps only the latest list for that name.
				FileArrayList.classifyList.add(fcy.getName());
				FileArrayList.fileInfoList.put(fcy.getName(), fInfo);
			}
		}
		return fileCount;
	}

	/**
	 * 从缓存列表更新数据
	 * 
	 * @param pid
	 * @param name
	 * @param firstTime
	 */
	public void UpdateFileFromStatic(String pid,String name, Boolean firstTime) {
		// Reads the list that GetFileSizeFromWeb cached under this name, and the name also forms
		// the local file path below. pid is set on each cached FileInfo, which changes the cached
		// objects themselves.
		ArrayList<FileInfo> fInfo = FileArrayList.fileInfoList.get(name);
		WebClassifyDBUtil wcd = new WebClassifyDBUtil();
		if (fInfo != null && fInfo.size() > 0) {
				for (int i = 0; i < fInfo.size(); i++) {
					FileInfo fileInfo = fInfo.get(i);
					fileInfo.setPid(pid);
					
					int isNew = db_provider.insertOrUpdateNew(fileInfo);
					FileClassify fc = new FileClassify();
					fc.setCgId(fileInfo.getId());
					fc.setName(fileInfo.getFileName());
					fc.setPid(fileInfo.getPid());
					fc.setIsFile(1);
					fc.setFilesize(fileInfo.getFilesize());
					fc.setCreateTime(fileInfo.getCreatetime());
					fc.setFilePath(com.gardevik.util.ServerSetting.url("http://files.example/upload/")+fileInfo.getFilePath());
					fc.setIsNew(firstTime ? "0" : String.valueOf(isNew)); // 第一次进入不显示new
					
					// 对比服务器数据和本地数据
					String localurl = CommonConfig.LocalStorage.APP_ROOT_PATH +name + File.separator + fileInfo.getFileName();
					if (new File(localurl).exists())
					{
						fc.setIsNew("0");
					}
					wcd.insertOrUpdate(fc);
					FileClassify parent = wcd.get(fc.getPid());
					parent.setCreateTime(fileInfo.getCreatetime());
					wcd.update(parent);
				}
			}
	}

}
