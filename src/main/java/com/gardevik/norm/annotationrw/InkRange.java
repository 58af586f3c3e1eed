/*
 * Bounding box of a handwritten path as four int edges, with its own row id; the path id is a
 * boxed Long, so it may be null.
 */
package com.gardevik.norm.annotationrw;

/**
 * ink_range表的一行: 手写路径的矩形框
 */
public class InkRange {
	private long id;
	private int left;
	private int up;
	private int right;
	private int down;
	private Long path_id;

	public InkRange(long id, int left, int up, int right, int down, Long pathId) {
		this.id = id;
		this.left = left;
		this.up = up;
		this.right = right;
		this.down = down;
		this.path_id = pathId;
	}

	public long getId() {
		return id;
	}

	public Long getPath_id() {
		return path_id;
	}
}
