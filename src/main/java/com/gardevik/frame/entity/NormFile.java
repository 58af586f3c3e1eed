/*
 * Serializable record of one file entry, holding its server fields as strings plus an in-memory
 * downloading flag that FileAdapter sets when a download starts and clears on cancel or failure.
 * Some fields have only package access and no accessors.
 */
package com.gardevik.frame.entity;

import java.io.Serializable;

public class NormFile implements Serializable {

	private static final long serialVersionUID = 1L;
	String number;
	String name;
	String fid;
	String uid;
	String createTime;
	String filePath;
	String authority;
	String state;
	String categoryname;
	String orderNo;
	String fileSize;
	 /**
	  * Not transient, so it is serialized with the other fields; starts false.
	  */
	 boolean isDown=false;
	 

	public boolean isDownloading(){
		return isDown;
	}
	public void setDownload(boolean state){
		this.isDown=state;
	}
	public String getCreateTime() {
		return createTime;
	}
	
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	
	public String getFid(){
		return fid;
	}
	
	public void setFid(String fid){
		this.fid=fid;
	}
	
	public void setCreateTime(String time) {
		this.createTime = time;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the stored relative path prefixed by ServerSetting.url applied to a fixed base, so
	 * the value differs from what setFilePath received.
	 */
	public String getFilePath() {
		return com.gardevik.util.ServerSetting.url("http://files.example/upload/")+filePath;
	}
	
	public void setFilePath(String name) {
		this.filePath = name;
	}
	
	public String getFileSize(){
		return fileSize;
	}
	public void setFileSize(String fileSize){
		this.fileSize=fileSize;
	}
}
