// Stand-in for the Baidu location SDK client (vendor jar, not to be had): hands on to Android's own LocationManager (and Geocoder for the address).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		started = true;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		for (String provider : providers) {
			try {
				if (lm.isProviderEnabled(provider)) {
					// The scan span goes straight to Android as the minimum time between updates
					// in milliseconds, so a span of 0, or any span under 1000, keeps fixes coming.
					// The Baidu SDK instead treats such a span as a request for a single fix.
					lm.requestLocationUpdates(provider, option.scanSpan, 0, androidListener,
							Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// no location permission: no fix, as the SDK gives none
			} catch (IllegalArgumentException e) {
				// provider not on this device
			}
		}
	}

	public void stop() {
		started = false;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			lm.removeUpdates(androidListener);
		}
	}

	private void deliver(Location location) {
		final BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(),
				LocationManager.NETWORK_PROVIDER.equals(location.getProvider())
						? BDLocation.TypeNetWorkLocation : BDLocation.TypeGpsLocation);
		if (!"all".equals(option.addrType) || !Geocoder.isPresent()) {
			notifyListeners(bd);
			return;
		}
		// Geocoder blocks, so the address is looked up off the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(context).getFromLocation(bd.getLatitude(),
							bd.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address a = list.get(0);
						bd.province = a.getAdminArea();
						bd.city = a.getLocality();
						bd.district = a.getSubLocality();
						bd.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
					}
				} catch (Exception e) {
					// no address: the fix alone is given
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyListeners(bd);
					}
				});
			}
		}.start();
	}

	private void notifyListeners(BDLocation bd) {
		if (!started) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bd);
		}
	}
}
