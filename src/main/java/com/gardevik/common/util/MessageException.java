package com.gardevik.common.util;

/**
 * Checked, and no IOException: callers catch IOException first.
 */
public class MessageException extends Exception {
	private static final long serialVersionUID = 1L;
}
