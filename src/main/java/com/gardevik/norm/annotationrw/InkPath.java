/*
 * Plain holder mirroring an ink_path row: its id, page, linked rectangle id, file id and date
 * text, exposed through getters and setters.
 */
package com.gardevik.norm.annotationrw;

public class InkPath {
	private int id;
	private int page;
	private int annotId;
	private int fileId;
	/**
	 * Not set by the constructor; stays null until setDateString is called.
	 */
	private String dateString;
	
	/**
	 * Assigns through the setters, so construction and later updates store values the same way.
	 */
	public InkPath(int id, int page, int annotId, int fileId) {
		setId(id);
		setPage(page);
		setAnnotId(annotId);
		setFileId(fileId);
	}

	public int getAnnotId() {
		return annotId;
	}

	public String getDateString() {
		return dateString;
	}

	public int getFileId() {
		return fileId;
	}

	public int getId() {
		return id;
	}

	public int getPage() {
		return page;
	}

	public void setAnnotId(int annotId) {
		this.annotId = annotId;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
