/*
 * String constants holding three banner ad codes.
 */
package com.gardevik.ads;

public interface AdsCode {
	public static final String tab_banner = "2365772";
	public static final String cate_banner = "2499487";
	public static final String pdf_banner = "2496516";
}
