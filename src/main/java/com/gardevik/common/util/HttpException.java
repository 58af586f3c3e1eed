/*
 * Unchecked exception built from an HTTP response, keeping the numeric status code and the full
 * status line, which getMessage returns.
 */
package com.gardevik.common.util;

import org.apache.http.HttpResponse;

public class HttpException extends RuntimeException {
	private static final long serialVersionUID = -526843225036068547L;
	public final int statusCode;
	public final String statusMessage;

	public HttpException(HttpResponse response) {
		statusCode = response.getStatusLine().getStatusCode();
		statusMessage = response.getStatusLine().toString();
	}

	public String getMessage() {
		return statusMessage;
	}
}
