/*
 * Immutable pair of a page index and a date string; both values are fixed by the constructor.
 */
package com.gardevik.norm.annotationrw;

/**
 * 有批注的页(从0开始)和它最近的批注日期
 */
public class AnnotPageDate {
	private Integer page;
	private String dateString;

	public AnnotPageDate(Integer page, String date) {
		this.page = page;
		this.dateString = date;
	}

	public Integer getPage() {
		return page;
	}

	public String getDateString() {
		return dateString;
	}
}
