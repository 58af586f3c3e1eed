/*
 * Callback interface that reports a single boolean success result.
 */
package com.gardevik.yuntu.mallandroid.common;

public interface BooleanCallback {
    void onResult(boolean success);
}
