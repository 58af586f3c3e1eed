package com.gardevik.frame.net;

/**
 * Both methods run on the main thread.
 */
public interface RequestCallback {

	public void onSuccess(String content);

	public void onFail(String errorMessage);
}
