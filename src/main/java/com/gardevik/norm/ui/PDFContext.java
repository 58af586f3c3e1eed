/*
 * Holds the open MuPDFCore and the reader mode, which starts as SETTING, and sends events to
 * registered listeners on the calling thread, in the order they were added. setPageMode sends what
 * 2 with the mode, even when the mode is unchanged. updatePage sends what 1 with the page boxed as
 * an Integer.
 */
package com.gardevik.norm.ui;

import com.gardevik.norm.MuPDFCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器状态: 打开的文档、当前模式, 把页码和模式的变化通知给各个PDFView
 */
public class PDFContext {
	public enum PDFMode {
		SETTING, SEARCH
	}

	private MuPDFCore mCore;
	private PDFMode mPageMode = PDFMode.SETTING;
	private List<PDFEventListener> mListeners = new ArrayList<PDFEventListener>();

	public PDFContext(MuPDFCore core) {
		mCore = core;
	}

	public void addPDFEventListener(PDFEventListener listener) {
		mListeners.add(listener);
	}

	public MuPDFCore getPDFCore() {
		return mCore;
	}

	public PDFMode getPageMode() {
		return mPageMode;
	}

	public void setPageMode(PDFMode mode) {
		mPageMode = mode;
		notifyEvent(mode, 2);
	}

	public void updatePage(int page) {
		notifyEvent(Integer.valueOf(page), 1);
	}

	private void notifyEvent(Object params, int what) {
		for (PDFEventListener listener : mListeners) {
			listener.onHandlePDFEvent(params, what);
		}
	}
}
