/*
 * Counts display width as 1 for each ASCII char and 2 for each other char. GetlengthString stops
 * before the char that would push the width past len: "a中b" with len 2 gives "a".
 */
package com.gardevik.norm.util;

/**
 * 字符串显示长度: 汉字等非ASCII字符按2计, 其余按1计
 */
public class Util {

	public static int length(String s) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			length += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	/**
	 * 截取显示长度不超过len的开头部分
	 */
	public static String GetlengthString(String s, int len) {
		int length = 0;
		int i = 0;
		for (; i < s.length(); i++) {
			length += s.charAt(i) < 0x80 ? 1 : 2;
			if (length > len) {
				break;
			}
		}
		return s.substring(0, i);
	}
}
