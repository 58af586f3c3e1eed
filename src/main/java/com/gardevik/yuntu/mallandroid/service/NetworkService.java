/*
 * Reports network availability and pushes availability changes to registered observers.
 */
package com.gardevik.yuntu.mallandroid.service;

import com.gardevik.yuntu.mallandroid.common.NetworkStateObserver;

/**
 * 判断网络连接情况的服务
 */
public interface NetworkService {
    boolean isNetworkAvailable();

    /** 通知所有注册过的网络状态变化监听者 */
    void notifyObservers();

    void addToNetworkObserver(NetworkStateObserver networkStateObserver);
}
