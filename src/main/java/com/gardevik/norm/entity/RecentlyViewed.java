/*
 * Model for a recently_viewed row describing a viewed file: its name, path, type and size, the
 * end-of-viewing, annotation and download times kept as strings, a retrieval sign, a new flag and
 * a parent id. RecentlyViewedDBUtil.getTop5 reads these rows by end_time, so the string form of
 * end_time decides their order there. The key is the integer _id column, reported through
 * getPrimaryKeyName and getPrimaryKeyValue.
 */
package com.gardevik.norm.entity;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.annotation.Model;
import com.gardevik.common.model.annotation.ModelField;

/**
 * 最近浏览文件类
 * 
 * @ClassName RecentlyViewed
 */
@Model(table = "recently_viewed")
public class RecentlyViewed extends AbstractModel {
	private static final String TAG = "RecentlyViewed";
	// 主键
	@ModelField(column = "_id", type = "Integer")
	private int id;
	// 文件名称
	@ModelField(column = "file_name", type = "String")
	private String fileName;
	// 结束查看时间
	@ModelField(column = "end_time", type = "String")
	private String endTime = "";
	// 标注时间
	@ModelField(column = "postil_time", type = "String")
	private String postilTime = "";
	// 文件下载保存时间
	@ModelField(column = "download_time", type = "String")
	private String downloadTime;
	/**
	 * Starts as N unless a caller sets it.
	 */
	@ModelField(column = "retrieval_sign", type = "String")
	private String retrievalSign = "N";
	// 文件保存的具体路径
	@ModelField(column = "file_path", type = "String")
	private String filePath;
	// 文件类型
	@ModelField(column = "file_type", type = "Integer")
	private int fileType;
	// 文件大小
	@ModelField(column = "file_size", type = "Integer")
	private int fileSize;
	@ModelField(column = "is_new", type = "String")
	private String isNew;
	/**
	 * Mapped by json name only, while every other mapped field in this class names its column.
	 */
	@ModelField(json = "pid", type = "String")
	private String pid;

	@Override
	public String getPrimaryKeyName() {
		return "_id";
	}

	@Override
	public String getPrimaryKeyValue() {
		// Builds the key text from the int id, so a record with the default id 0 gives "0".
		return id + "";
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPostilTime() {
		return postilTime;
	}

	public void setPostilTime(String postilTime) {
		this.postilTime = postilTime;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	public String getRetrievalSign() {
		return retrievalSign;
	}

	public void setRetrievalSign(String retrievalSign) {
		this.retrievalSign = retrievalSign;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

}
