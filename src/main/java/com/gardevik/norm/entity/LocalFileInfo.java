/*
 * Holds one local file entry as public fields with matching getters and setters; the search
 * adapter reads it to fill each row and to build the file's path from groupName and fileName.
 */
package com.gardevik.norm.entity;

public class LocalFileInfo {
	public String groupName;
	public String fileName;
	public String fileSize;
	public String labelNum;
	/**
	 * Nullable; the adapter treats only Boolean.TRUE as new, so null counts as not new.
	 */
	public Boolean isNew;
	public String fileAnnotations;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getLabelNum() {
		return labelNum;
	}

	public void setLabelNum(String labelNum) {
		this.labelNum = labelNum;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public String getFileAnnotations() {
		return fileAnnotations;
	}

	public void setFileAnnotations(String fileAnnotations) {
		this.fileAnnotations = fileAnnotations;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
