/*
 * Keeps an annotation's bounds as a RectF plus an immutable type code.
 */
package com.gardevik.norm;

import android.graphics.RectF;

/**
 * 页面上的一个批注区域, type为批注类型(14为手写)
 */
public class Annotation extends RectF {
	public final int type;

	public Annotation(float x0, float y0, float x1, float y1, int type) {
		super(x0, y0, x1, y1);
		this.type = type;
	}
}
