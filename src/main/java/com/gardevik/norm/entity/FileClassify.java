/*
 * Model for a file_classify row: an entry with a name, a parent id in pid, an order number, a file
 * flag, a size, a creation time and a path. The ModelField annotations describe each field to the
 * model layer, giving a json name, a column name or only a type. The primary key is reported
 * through getPrimaryKeyName and getPrimaryKeyValue, which the parent id lookup in
 * WebClassifyDBUtil does not need but key-based operations do.
 */
package com.gardevik.norm.entity;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.annotation.Model;
import com.gardevik.common.model.annotation.ModelField;

import java.util.Date;

@Model(table = "file_classify")
public class FileClassify extends AbstractModel{
	/**
	 * Primary key, marked isPK; getPrimaryKeyValue hands it back unchanged, so a null cgId gives a
	 * null key.
	 */
	@ModelField(json="cgId",type="String", isPK=true)
    private String cgId;
	@ModelField(json="name",type="String")
    private String name;
	@ModelField(json="pid",type="String")
    private String pid;
	@ModelField(json="orderNo",type="Integer")
    private int orderNo;
	/**
	 * This is the only field here that names its column explicitly, is_new; the rest give a json
	 * name or just a type.
	 */
	@ModelField(column = "is_new",type = "String")
	private String isNew;
	@ModelField(type = "Integer")
	private int isFile;
	@ModelField(type = "Integer")
	private int filesize;
	@ModelField(type = "Date")
	private Date createTime;
	@ModelField(type = "String")
    private String filePath;
	/**
	 * The key column is the literal cg_id rather than a value read from the cgId annotation, so
	 * renaming that column needs a change here too.
	 */
	@Override
	public String getPrimaryKeyName() {
		return "cg_id";
	}
	@Override
	public String getPrimaryKeyValue() {
		return cgId;
	}
	public String getCgId() {
		return cgId;
	}
	public void setCgId(String _CgId) {
	 this.cgId=_CgId;
	}
	public String getName() {
		return name;
	}
	public void setName(String _Name) {
	 this.name=_Name;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String _Pid) {
	 this.pid=_Pid;
	}
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int _OrderNo) {
	 this.orderNo=_OrderNo;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public int getIsFile() {
		return isFile;
	}
	public void setIsFile(int isFile) {
		this.isFile = isFile;
	}
	public int getFilesize() {
		return filesize;
	}
	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
