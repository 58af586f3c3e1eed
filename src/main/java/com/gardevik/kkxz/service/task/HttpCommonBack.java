/*
 * Callback contract for an HTTP request: a response string on success, or a bare failure signal.
 */
package com.gardevik.kkxz.service.task;

public interface HttpCommonBack {
    void onSuccess(String str);
    void onFailure();
}
