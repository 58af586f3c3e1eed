package com.gardevik.kkxz.service.register;

/**
 * Answer of the code, register and reset requests: success, a data string and, on failure, an
 * error code.
 */
public class RegisterResponse {

    private boolean success;
    private String data;
    private String error_code;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public String getError_code() {
        return error_code;
    }
}
