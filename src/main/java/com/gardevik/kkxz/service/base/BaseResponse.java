/*
 * Generic envelope for server replies that Gson fills from the JSON keys success, data, error_code
 * and error_msg. Callers check isSuccess first, then read getObject on success or getError_code
 * otherwise.
 */
package com.gardevik.kkxz.service.base;

public class BaseResponse<T> {

    private boolean success;
    private T data;
    private String error_code;
    private String error_msg;

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public T getObject() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setObject(T data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
