/*
 * Static Android helpers. They check login state and remove the uid in the private "user"
 * SharedPreferences file, test Wi-Fi connectivity, and look up the device's IP address only while
 * Wi-Fi is connected.
 */
package com.gardevik.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CommonUtil{
	
	public static final String APP_FLAG = "1";
	
	/**
	 * Counts as logged in only when a uid is stored and AUTO_ISCHECK is true. A stored uid with
	 * the flag missing or false returns false.
	 */
	public static boolean isLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		boolean isCheck = sp.getBoolean("AUTO_ISCHECK", false);
		return uid != null && isCheck;
		
	}

	public static void clearSharedPreferencesUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// commit writes synchronously. Only uid is removed, so AUTO_ISCHECK stays set, but isLogin
		// returns false until a uid is stored again.
		sp.edit().remove("uid").commit();
	}
	
	public static boolean isWifiConnected(Context context){
        ConnectivityManager conn_mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conn_mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
	}
	
	public static String getLocalIpAddress(Context context) {
		String strip = null;
		if(!isWifiConnected(context))
			return strip;

		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					// Returns the first address found, in interface order, that is neither
					// loopback nor link-local, which may be IPv4 or IPv6. If none is found, or a
					// SocketException occurs, the result is null.
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress() ){
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		
		return strip;
	}
	
}
