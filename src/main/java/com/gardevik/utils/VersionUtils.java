package com.gardevik.utils;

public class VersionUtils {
	private static int parseVersion(String v, int pos) {
		String[] s = v.split("\\.");
		// A position past the last part, or an unparseable part, yields 0: parseVersion("1.2", 3)
		// returns 0.
		if(s.length > pos) {
			try {
				return Integer.parseInt(s[pos]);
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}
	public static int major(String v) {
		return parseVersion(v, 0);
	}
	public static int minor(String v) {
		return parseVersion(v, 1);
	}
	public static int release(String v) {
		return parseVersion(v, 2);
	}
	public static int build(String v) {
		return parseVersion(v, 3);
	}
	/**
	 * Returns 1, -1 or 0 by comparing the four parts in order. For example, "1.10" versus "1.9"
	 * gives 1, because 10 > 9.
	 */
	public static int compare(String v1, String v2) {
		String[] s1 = v1.split("\\.");
		String[] s2 = v2.split("\\.");
		int[] va1 = {0, 0, 0, 0};
		int[] va2 = {0, 0, 0, 0};
		try {
			int i = 0;
			// Parsing stops at the first bad part, so "2.x.5" reads as 2,0,0,0. Parts after the
			// fourth are ignored.
			for(; i < 4 && i < s1.length; ++i) {
				va1[i] = Integer.parseInt(s1[i]);
			}
		} catch (NumberFormatException e) {
			// 格式错误时，该部分及其后各部分版本号视为0
		}
		try {
			int i = 0;
			for(; i < 4 && i < s2.length; ++i) {
				va2[i] = Integer.parseInt(s2[i]);
			}
		} catch (NumberFormatException e) {
			// 格式错误时，该部分及其后各部分版本号视为0
		}
		for(int i = 0; i < 4; ++i) {
			if(va1[i] > va2[i]) {
				return 1;
			}
			if(va1[i] < va2[i]) {
				return -1;
			}
		}
		return 0;
	}
}
