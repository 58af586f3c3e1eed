/*
 * Facade over AnnotdbHelper that stores and reads ink strokes for one page of a file. Saving turns
 * each stroke into a path row, one point row per point, and a bounding-rectangle row. The readers
 * first collect the page's path ids in creation order, then fetch points or rectangles per id, so
 * their results follow that path order.
 */
package com.gardevik.norm.annotationrw;

import android.content.Context;
import android.graphics.PointF;

import com.gardevik.norm.Annotation;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AnnotationRW {
	private AnnotdbHelper dbControl;
	
	public AnnotationRW(Context context) {
		dbControl = new AnnotdbHelper(context);
	}

	/**
	 * Rounds half-up to two decimals through BigDecimal, e.g. 3.14159f becomes 3.14.
	 */
	public float convertData(float f){
		return new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public void deleteAnnotation(int pageNum, String filePath, InkRange range) {
		dbControl.deleteAnnotationById(pageNum, filePath, range);
	}
	
	public ArrayList<InkRange> getIdAnnotRanges(int pageNum, String filePath) {
		// 取得本地存储路径id
		ArrayList<Long> ids = dbControl.findAllByPageAndFileName(pageNum, filePath);
		
		return dbControl.findIdAnnotsByPathIds(ids);
	}
	
	public Annotation[] getInkAnnotRanges(int pageNum, String filePath) {
		// 取得本地存储路径id
		ArrayList<Long> ids = dbControl.findAllByPageAndFileName(pageNum, filePath);
				
		ArrayList<Annotation> inkRanges = dbControl.findAnnotsByPathIds(ids);
		
		return inkRanges.toArray(new Annotation[inkRanges.size()]);
	}
	
	public ArrayList<ArrayList<PointF>> getInkAnnotations(int pageNum, String filePath) {
		ArrayList<ArrayList<PointF>> inkAnnotations = new ArrayList<ArrayList<PointF>>();

		// 取得本地存储路径id
		ArrayList<Long> ids = dbControl.findAllByPageAndFileName(pageNum, filePath);
				
		// 通过path找到所有点集合
		for (Long id : ids) {
			ArrayList<PointF> points = dbControl.findPointsByPathId(id);

			inkAnnotations.add(points);			
		}
		
		return inkAnnotations;
	}

	public ArrayList<AnnotPageDate> getPagesOfInkAnnot(String filePath) {
		return dbControl.getPagesOfInkAnnot(filePath);
	}

	public void saveInkAnnotations(PointF[][] paths, int pageNum,
			String filePath) {
		PointF[] onePath;
		int pathNum;
		int pointNum;
		float x, y;

		pathNum = paths.length;
		
		// One rectangle object is reused for every stroke; this works because saveAnAnnotation
		// reads its edges into the row before the next stroke overwrites them.
		Annotation inkRange = new Annotation(0,0,0,0,14);
		float maxX, minX, maxY, minY;
		// 一个路径对应一个PointF[]
		for (int i = 0; i < pathNum; i++) {
			// Maxima start at 0, so right and bottom never fall below 0; minima start at infinity,
			// so the first point sets them. E.g. points (5,8) and (12,3) give left 5, top 3, right
			// 12, bottom 8.
			maxX = 0.f;
			maxY = 0.f;
			minX = Float.POSITIVE_INFINITY;
			minY = Float.POSITIVE_INFINITY;
			
			// The path row has to exist first, because its id tags every point and the rectangle
			// saved below.
			long pathId = dbControl.saveANewPath(pageNum, filePath);
			
			// 当前路径的所有点
			onePath = paths[i];
			pointNum = onePath.length;
			for (int j = 0; j < pointNum; j++) {
				x = onePath[j].x;
				y = onePath[j].y;
				if (x > maxX) {
					maxX = x;
				}
				if (y > maxY) {
					maxY = y;
				}
				if (x < minX) {
					minX = x;
				}
				if (y < minY) {
					minY = y;
				}
				InkPoint inkPoint = new InkPoint(x, y, pathId);
				dbControl.savePoint(inkPoint);
			}
			inkRange.left = minX;
			inkRange.top = minY;
			inkRange.right = maxX;
			inkRange.bottom = maxY;
			
			// Stored widened by 20 on each side, and the new rectangle id is written back into the
			// path's annot_id.
			dbControl.saveAnAnnotation(inkRange, pathId);
		}
	}
}
