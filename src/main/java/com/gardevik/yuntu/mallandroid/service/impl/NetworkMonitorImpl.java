/*
 * Tracks whether the device has an active network and tells registered callbacks when that
 * changes. The eager singleton subscribes to ConnectivityMaster in its constructor, and each
 * connectivity event runs notifyIfChanged. That method compares a fresh isConnected reading with
 * the remembered state and calls listeners only when the two differ.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.util.ConnectivityMaster;
import com.gardevik.yuntu.mallandroid.common.BooleanCallback;
import com.gardevik.yuntu.mallandroid.service.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitorImpl implements NetworkMonitor {
	/**
	 * Field initializers for listeners and connected run before this body, so both exist when the
	 * listener is registered.
	 */
	private NetworkMonitorImpl() {
		// connectivity broadcasts arrive through ConnectivityMaster
		ConnectivityMaster.getInstance().addConnectivityListener(new ConnectivityMaster.ConnectivityListener() {
			@Override
			public void onConnectionChanged(int connection_status) {
				notifyIfChanged();
			}
		});
	}

	public static NetworkMonitor getInstance() {
		return instance;
	}

	private static final NetworkMonitorImpl instance = new NetworkMonitorImpl();
	private List<BooleanCallback> listeners = new ArrayList<BooleanCallback>();
	/**
	 * Baseline taken at construction, so the first notification fires only on a change from the
	 * state at startup.
	 */
	private boolean connected = isConnected();

	@Override
	public void addListener(BooleanCallback callback) {
		listeners.add(callback);
	}

	@Override
	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) NormApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; no active network counts as
		// disconnected.
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void notifyIfChanged() {
		boolean oldConnected = connected;
		boolean newConnected = isConnected();
		// Example: stored true and a fresh reading of false, so connected becomes false and each
		// listener gets false; a second event that still reads false notifies nobody.
		if (oldConnected != newConnected) {
			connected = newConnected;
			for (BooleanCallback l : listeners) {
				l.onResult(newConnected);
			}
		}
	}
}
