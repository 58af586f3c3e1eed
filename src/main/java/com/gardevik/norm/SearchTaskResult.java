/*
 * Static record of the latest search jump; both methods lock the class, so boxesOf never pairs one
 * call's page with another call's boxes.
 */
package com.gardevik.norm;

import android.graphics.RectF;

/**
 * 搜索结果跳转时记下的命中: 关键字、页码(从0开始)和命中框, 阅读页据此高亮该页
 */
public class SearchTaskResult {
	private static String sText;
	private static int sPage = -1;
	private static RectF[] sBoxes;

	public static synchronized void set(String text, int page, RectF[] boxes) {
		sText = text;
		sPage = page;
		sBoxes = boxes;
	}

	/**
	 * 该页的命中框; 记下的不是这一页时返回null
	 */
	public static synchronized RectF[] boxesOf(int page) {
		return page == sPage ? sBoxes : null;
	}
}
