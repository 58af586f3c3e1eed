/*
 * Static helpers for three things: login state kept in the private "user" preferences, the Wi-Fi
 * connection state, and the device's local IP address, which is looked up only while Wi-Fi is
 * connected.
 */
package com.gardevik.norm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CommonUtil {
    public static final String APP_FLAG="1";

    /**
     * A user counts as logged in only when a uid is stored and AUTO_ISCHECK is true; a stored uid
     * with auto-login off gives false.
     */
    public static boolean isLogin(Context c){
        SharedPreferences sp=c.getSharedPreferences("user", Context.MODE_PRIVATE);
        String uid=sp.getString("uid", null);
        boolean autoLogin=sp.getBoolean("AUTO_ISCHECK", false);
        if(uid==null||!autoLogin){
            return false;
        }else{
            return true;
        }
    }

    public static void clearSharedPreferencesUID(Context c){
        SharedPreferences sp=c.getSharedPreferences("user",Context.MODE_PRIVATE);
        // commit writes synchronously, so isLogin returns false as soon as this returns.
        sp.edit().remove("uid").commit();
    }

    /**
     * 判断Wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    public static String getLocalIpAddress(Context context) {
        String address = null;
        if (isWifiConnected(context)) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                        .hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()) {
                            address = inetAddress.getHostAddress();
                            return address;
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return address;
    }
}
