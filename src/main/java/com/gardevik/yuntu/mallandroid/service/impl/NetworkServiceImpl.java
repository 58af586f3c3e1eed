/*
 * Eager singleton that checks connectivity through ConnectivityManager and keeps the last seen
 * state. notifyObservers calls observers only when availability has flipped since the previous
 * check.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardevik.applcation.NormApplication;
import com.gardevik.yuntu.mallandroid.common.NetworkStateObserver;
import com.gardevik.yuntu.mallandroid.service.NetworkService;

import java.util.ArrayList;
import java.util.List;

public class NetworkServiceImpl implements NetworkService {
    /**
     * Created at class load, and the constructor queries NormApplication.getInstance(), so the
     * application instance must be available when getIns is first used.
     */
    private static final NetworkServiceImpl networkService = new NetworkServiceImpl();
    private boolean networkAvailable;
    private List<NetworkStateObserver> observers;

    private NetworkServiceImpl() {
        networkAvailable = isNetworkAvailable();
        observers = new ArrayList<>();
    }

    public static NetworkService getIns() {
        return networkService;
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
            NormApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void notifyObservers() {
        boolean prevState = networkAvailable;
        boolean currentState = isNetworkAvailable();
        // Comparing with the cached state suppresses repeats: going offline and then calling this
        // twice notifies observers once, with false.
        if(prevState != currentState) {
            networkAvailable = currentState;
            for (NetworkStateObserver observer : observers) {
                observer.networkStateChanged(currentState);
            }
        }
    }

    @Override
    public void addToNetworkObserver(NetworkStateObserver networkStateObserver) {
        // Duplicates are not filtered, so an observer added twice is notified twice.
        observers.add(networkStateObserver);
    }
}
