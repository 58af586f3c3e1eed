/*
 * Process-wide singleton that tracks the device's active network as an int code and tells
 * registered listeners when it changes. register stores the context, subscribes a receiver to
 * connectivity broadcasts and takes an immediate reading. Each broadcast re-reads the active
 * NetworkInfo and maps it to ACTIVE_OFFSET plus the network type, or to No_ACTIVE_CONN. Listeners
 * are called only when the new code differs from the stored one. HttpConnector checks isConnected
 * before each request, so register must have run before requests can proceed.
 */
package com.gardevik.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectivityMaster {
	private static final String TAG = "ConnectivityMaster";
	private static final ConnectivityMaster instance = new ConnectivityMaster();
	private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<ConnectivityListener>();
	/**
	 * Starts at No_ACTIVE_CONN, so isConnected stays false until the first update after register.
	 */
	private final AtomicInteger connection_status = new AtomicInteger(No_ACTIVE_CONN);
	private Context mContext;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateConnectivityStatus();
		}
	};
	private final IntentFilter mFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	public static final int No_ACTIVE_CONN = 0;
	// there are most frequently used network type
	public static final int ACTIVE_MOBILE = 100; // ConnectivityManager.TYPE_MOBILE
													// == 0 + ACTIVE_OFFSET
	public static final int ACTIVE_WIFI = 101; // ConnectivityManager.TYPE_WIFI
												// == 1 + ACTIVE_OFFSET
	public static final int ACTIVE_WIMAX = 106; // ConnectivityManager.TYPE_WIMAX
												// == 6 + ACTIVE_OFFSET
	public static final int ACTIVE_BLUETOOTH = 107; // ConnectivityManager.TYPE_BLUETOOTH
													// == 7 + ACTIVE_OFFSET
	public static final int ACTIVE_ETHERNET = 109; // ConnectivityManager.TYPE_ETHERNET
													// == 9 + ACTIVE_OFFSET

	private static final int ACTIVE_OFFSET = 100;

	public static interface ConnectivityListener {

		public void onConnectionChanged(int connection_status);
	}

	private ConnectivityMaster() {
	}

	public static ConnectivityMaster getInstance() {
		return instance;
	}

	public boolean isConnected() {
		return connection_status.get() != No_ACTIVE_CONN;
	}

	public int getConnectionStatus() {
		return connection_status.get();
	}

	public void register(Context context) {
		setContext(context);
		context.registerReceiver(mReceiver, mFilter);
		// Reads the status at once rather than waiting for the first broadcast.
		updateConnectivityStatus();
	}

	public void unregister(Context context) {
		// Leaves the stored context and the last status in place, so isConnected keeps returning
		// the last reading.
		context.unregisterReceiver(mReceiver);
	}

	public void addConnectivityListener(ConnectivityListener listener) {
		listeners.add(listener);
		// A new listener gets the current status straight away, without waiting for the next
		// change.
		listener.onConnectionChanged(getConnectionStatus());
	}

	public void removeConnectivityListener(ConnectivityListener listener) {
		listeners.remove(listener);
	}

	private void updateConnectivityStatus() {
		Context context = getContext();
		if (context == null) {
			Log.e(TAG, "context is NULL!");
			// Without a context the status falls back to No_ACTIVE_CONN, which makes HttpConnector
			// refuse requests.
			fireConnectivityChanged(No_ACTIVE_CONN);
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			Log.e(TAG, "ConnectivityManager is NULL!");
			fireConnectivityChanged(No_ACTIVE_CONN);
			return;
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		int status = No_ACTIVE_CONN;
		if (info != null && info.isConnected()) {
			// For example, a connected network of type 1 gives 101 (ACTIVE_WIFI). A type with no
			// named constant still gives 100 plus its type.
			status = ACTIVE_OFFSET + info.getType();
		}
		Log.i(TAG, "network status is " + status);
		fireConnectivityChanged(status);
	}

	private void fireConnectivityChanged(int connection_status) {
		// Suppresses repeats, so a broadcast that leaves the code unchanged notifies nobody.
		if (this.connection_status.get() != connection_status) {
			this.connection_status.set(connection_status);
			doFireConnectivityChanged(connection_status);
		}
	}

	private void doFireConnectivityChanged(int connection_status) {
		for (ConnectivityListener listener : listeners) {
			try {
				// A listener that throws is ignored, so the remaining listeners are still
				// notified.
				listener.onConnectionChanged(connection_status);
			} catch (Exception e) {
			}
		}
	}

	private synchronized Context getContext() {
		return mContext;
	}

	private synchronized void setContext(Context mContext) {
		this.mContext = mContext;
	}
}
