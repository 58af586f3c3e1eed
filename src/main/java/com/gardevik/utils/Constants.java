/*
 * Holds two app-wide string constants, an application id and its key.
 */
package com.gardevik.utils;

public class Constants {
		// 微信分配的id
		public static final String APP_WC_ID = "YOUR_WECHAT_APP_ID";
		
		public static final String APP_WC_KEY = "";
}
