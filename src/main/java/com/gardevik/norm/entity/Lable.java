/*
 * Model for a lable row placed on a page of a file: it holds the file name and path, the page
 * number and page name, a type code, left and top offsets, and text content. The integer _id
 * column is the primary key, flagged isPK on lableId and reported through getPrimaryKeyName and
 * getPrimaryKeyValue. All mapped fields name their column explicitly, and LableDbUtil supplies the
 * database access for this class.
 */
package com.gardevik.norm.entity;

import com.gardevik.common.model.AbstractModel;
import com.gardevik.common.model.annotation.Model;
import com.gardevik.common.model.annotation.ModelField;

@Model(table = "lable")
public class Lable extends AbstractModel {
	private static final String TAG = "Lable";

	// 标签id
	@ModelField(column = "_id", type = "Integer", isPK=true)
	private int lableId;
	// 文件名称
	@ModelField(column = "file_name", type = "String")
	private String fileName;
	// 页码名称
	@ModelField(column = "page_num_name", type = "String")
	private String pageNumName;
	// 页码
	@ModelField(column = "page_num", type = "Integer")
	private int pageNum;
	// 标签类型
	@ModelField(column = "lable_type", type = "Integer")
	private int lableType;
	// 标签，批注距离左边距离
	@ModelField(column = "margin_left", type = "Integer")
	private int marginLeft;
	// 标签，批注距离上边距离
	@ModelField(column = "margin_top", type = "Integer")
	private int marginTop;
	// 标签，批注内容
	@ModelField(column = "content", type = "String")
	private String content;
	// 文件保存的具体路径
	@ModelField(column = "file_path", type = "String")
	private String filePath;

    @Override
    public String getPrimaryKeyName() {
        // Must match the column named on lableId's annotation, _id; nothing in the code ties the
        // two together.
        return "_id";
    }

    @Override
    public String getPrimaryKeyValue() {
        // Turns the int key into text by concatenation, so an unsaved Lable with the default id 0
        // yields "0" and never null.
        return lableId + "";
    }

    public int getLableId() {
		return lableId;
	}

	public void setLableId(int lableId) {
		this.lableId = lableId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPageNumName() {
		return pageNumName;
	}

	public void setPageNumName(String pageNumName) {
		this.pageNumName = pageNumName;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getLableType() {
		return lableType;
	}

	public void setLableType(int lableType) {
		this.lableType = lableType;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	
}
