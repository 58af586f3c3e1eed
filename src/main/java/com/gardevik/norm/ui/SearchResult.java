/*
 * Immutable pair of a zero-based page number and the text around a match, set at construction.
 */
package com.gardevik.norm.ui;

/**
 * 一条搜索结果: 从0开始的页码和命中处的上下文
 */
public class SearchResult {
	private int pageNum;
	private String content;

	public SearchResult(int pageNum, String content) {
		this.pageNum = pageNum;
		this.content = content;
	}

	public int getPageNum() {
		return pageNum;
	}

	public String getContent() {
		return content;
	}
}
