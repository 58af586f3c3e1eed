package com.gardevik.util;

/**
 * Reads the parts of a page link that HtmlView's link routing needs.
 */
public class LinkParser {

	/** Path part that every page of the app's own web site has. */
	private static final String IN_APP_PATH = "/app/page/";

	/**
	 * The id a link names in its last path segment, without extension:
	 * ".../page/mall/view/42.html?x=1" gives "42". Returns "" when the link names none.
	 */
	public static String getIdFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String path = stripQuery(url);
		String id = path.substring(path.lastIndexOf('/') + 1);
		int dot = id.indexOf('.');
		if (dot >= 0) {
			id = id.substring(0, dot);
		}
		return id;
	}

	/**
	 * The query of a link with its leading "?", e.g. "?cat=3&page=1"; "" when it has none.
	 */
	public static String getQuery(String url) {
		if (url == null) {
			return "";
		}
		int start = url.indexOf('?');
		if (start < 0) {
			return "";
		}
		int end = url.indexOf('#', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	/**
	 * True when a link on another host is still one of the app's own pages (its path holds
	 * "/app/page/"), so it stays in the app's web view.
	 */
	public static boolean isInAppLink(String url) {
		if (url == null) {
			return false;
		}
		return stripQuery(url).contains(IN_APP_PATH);
	}

	private static String stripQuery(String url) {
		int end = url.length();
		int q = url.indexOf('?');
		if (q >= 0) {
			end = q;
		}
		int h = url.indexOf('#');
		if (h >= 0 && h < end) {
			end = h;
		}
		return url.substring(0, end);
	}
}
