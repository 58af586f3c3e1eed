/*
 * One point of a handwritten path: its x and y as floats and the id of the path it belongs to, all
 * fixed at construction.
 */
package com.gardevik.norm.annotationrw;

/**
 * ink_point表的一行: 手写路径上的一个点
 */
public class InkPoint {
	private float xValue;
	private float yValue;
	private long pathId;

	public InkPoint(float x, float y, long pathId) {
		this.xValue = x;
		this.yValue = y;
		this.pathId = pathId;
	}

	public float getxValue() {
		return xValue;
	}

	public float getyValue() {
		return yValue;
	}

	public long getPathId() {
		return pathId;
	}
}
