/*
 * Contract for checking connectivity and notifying registered boolean callbacks when it changes.
 */
package com.gardevik.yuntu.mallandroid.service;

import com.gardevik.yuntu.mallandroid.common.BooleanCallback;

/**
 * 网络相关操作
 * 
 */
public interface NetworkMonitor {
	void addListener(BooleanCallback callback);
	
	boolean isConnected();
	
	void notifyIfChanged();
}
