/*
 * Cloud file model stored in table file_info: each ModelField maps a server JSON key to a field
 * (fid to id, name to fileName, plus fileSize and createTime), while pid and filePath name no JSON
 * key. The row is keyed by the column "id", whose value is the server's fid.
 */
package com.gardevik.norm.entity;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.annotation.Model;
import com.gardevik.common.model.annotation.ModelField;

import java.util.Date;

/**
 * 云端文件, 由服务器 content 数组填入; 其 is_new 记在同 id 的 file_classify 行上。
 */
@Model(table = "file_info")
public class FileInfo extends AbstractModel {
	@ModelField(json = "fid", type = "String")
	private String id;
	@ModelField(json = "name", type = "String")
	private String fileName;
	@ModelField(type = "String")
	private String pid;
	/**
	 * Declared as type Integer for the model layer but held as a primitive int, so a size that is
	 * never set reads as 0.
	 */
	@ModelField(json = "fileSize", type = "Integer")
	private int filesize;
	@ModelField(json = "createTime", type = "Date")
	private Date createtime;
	@ModelField(type = "String")
	private String filePath;

	/**
	 * The two primary-key methods must agree: this one names the column, and the next returns that
	 * column's value for this row.
	 */
	@Override
	public String getPrimaryKeyName() {
		return "id";
	}

	@Override
	public String getPrimaryKeyValue() {
		return id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
