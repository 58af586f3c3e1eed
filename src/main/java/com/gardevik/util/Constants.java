/*
 * Holds two shared string constants: an app ID and an empty text value.
 */
package com.gardevik.util;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String EMPTY_TEXT = "";
}
