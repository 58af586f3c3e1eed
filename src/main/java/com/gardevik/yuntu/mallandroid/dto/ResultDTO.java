package com.gardevik.yuntu.mallandroid.dto;

/**
 * Result of every mall API call: success flag, message and data (a Map, a Boolean or a String).
 */
public class ResultDTO {
	private boolean success;
	private String msg;
	private Object data;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}
