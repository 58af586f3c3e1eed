/*
 * Wraps a dom4j element to test its page attribute, list its Annotations children as wrappers,
 * detach a child, and build an Annotation from left, top, right and bottom children; wrappers from
 * annotationElems can be passed back to remove.
 */
package com.gardevik.norm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

class ElemWrapper {
	private Element elem;
	
	public ElemWrapper(Element elem) {
		this.elem = elem;
	}
	
	/**
	 * 判断一个dom4j元素的page值是否是给定的pageNo
	 */
	public boolean isInCurrentPage(int pageNo) {
		// Compares as text, so a page value of "07" does not match pageNo 7.
		return elem.attributeValue("page").equals(String.valueOf(pageNo));
	}
	
	/**
	 * 从一个dom4j元素中删除包含一个ElemWrapper包装的dom4j元素
	 */
	public boolean remove(ElemWrapper warrper) {
		return elem.remove(warrper.toElement());
	}
	
	/**
	 * 遍历一个dom4j元素所有的Annotations子元素，并构建一个ElemWrapper包装该dom4j的集合
	 */
	public List<ElemWrapper> annotationElems() {
		List<ElemWrapper> annotations = new ArrayList<ElemWrapper>();
		// Only direct children named Annotations are visited.
		Iterator<?> i = elem.elementIterator("Annotations"); 
		while(i.hasNext()) {
			annotations.add(new ElemWrapper((Element) i.next()));
		}
		
		return annotations;
	}
	
	/**
	 * 根据left、top、right、bottom子元素的值构建一个Annotation
	 */
	public Annotation toAnnotation() {
		// Non-numeric text throws NumberFormatException.
		float x1 = Float.valueOf(elem.element("left").getText());
		float y1 = Float.valueOf(elem.element("top").getText());
		float x2 = Float.valueOf(elem.element("right").getText());
		float y2 = Float.valueOf(elem.element("bottom").getText());
		
		return new Annotation(x1, y1, x2, y2, 0);
	}
	
	public Element toElement() {
		return elem;
	}
}
