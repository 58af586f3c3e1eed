/*
 * Callback that receives the new network availability as a boolean.
 */
package com.gardevik.yuntu.mallandroid.common;

/**
 * 网络状态变化监听接口
 */
public interface NetworkStateObserver {
    void networkStateChanged(boolean networkAvailable);
}
