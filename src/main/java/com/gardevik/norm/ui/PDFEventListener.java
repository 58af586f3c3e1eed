package com.gardevik.norm.ui;

/**
 * 接收PDFContext发出的事件: what 1 为页码(Integer), what 2 为PDFMode
 */
public interface PDFEventListener {
	void onHandlePDFEvent(Object params, int what);
}
