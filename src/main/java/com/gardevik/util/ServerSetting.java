package com.gardevik.util;

/**
 * The one server setting: the system property "gardevik.server" (for example
 * "http://127.0.0.1:8080"). Set, it takes the place of scheme, host and port of every base URL
 * the code names; the paths stay. Unset, the code's own URLs stand.
 */
public class ServerSetting {
	public static final String PROPERTY = "gardevik.server";

	public static String url(String url) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		// The authority ends at the first '/', '?' or '#' after the scheme.
		int end = start + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String path = url.substring(end);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + path;
	}
}
