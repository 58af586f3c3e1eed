package com.gardevik.frame.entity;

public class NormCategory {
	String cgId;
	String name;
	// 云端文件数, 由文件列表的回复填入
	int filecount;
	// 有新文件
	boolean update;

	public String getCgId() {
		return cgId;
	}

	public String getName() {
		return name;
	}

	public int getFilecount() {
		return filecount;
	}

	public void setFilecount(int filecount) {
		this.filecount = filecount;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
