/*
 * Broadcasts connectivity changes to java.util.Observer subscribers through one lazily created
 * instance. The first getInstance call subscribes to ConnectivityMaster, and every change it
 * reports triggers Notify, which re-reads connectivity and passes it to observers as a Boolean.
 */
package com.gardevik.kkxz.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.util.ConnectivityMaster;

import java.util.Observable;

public class NetworkStateManager extends Observable {
    static NetworkStateManager mInstance;

    public static NetworkStateManager getInstance(){
        if(mInstance == null){
            mInstance = new NetworkStateManager();
            // ConnectivityMaster watches the connectivity broadcasts; each change reaches the
            // observers through Notify.
            ConnectivityMaster.getInstance().addConnectivityListener(new ConnectivityMaster.ConnectivityListener() {
                @Override
                public void onConnectionChanged(int connection_status) {
                    // The reported status is ignored; connectivity is re-read from
                    // ConnectivityManager instead.
                    mInstance.Notify();
                }
            });
        }

        return mInstance;
    }

    public void Notify(){
        // Without setChanged, Observable.notifyObservers returns without calling anyone.
        setChanged();
        notifyObservers(isConnected());
    }

    public boolean isConnected(){
        ConnectivityManager manager = (ConnectivityManager)NormApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Any active network counts as connected, even one still connecting; no network gives
        // false.
        return info != null;
    }
}
