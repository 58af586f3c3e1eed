/*
 * Wraps three account endpoints in one lazily created shared instance: sending a verification
 * code, registering, and resetting a password. Each method builds a Retrofit proxy from HttpClient
 * and enqueues the call asynchronously. Outcomes are shown as toasts through the application
 * context. Register and reset also report a boolean to the IServiceResponse held in
 * serviceResponse, while getCheckCode reports only through toasts. Server failures are identified
 * by comparing error_code against fixed strings, and codes outside each method's list show no
 * toast.
 */
package com.gardevik.kkxz.service.register;

import android.content.Context;
import android.util.Log;

import com.gardevik.util.Toaster;
import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.model.user.RegisterModel;
import com.gardevik.kkxz.service.base.HttpClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class RegistService {
    private Context mContext;
    private static RegistService mInstance;
    /**
     * Public and also set through setIServiceResponse. One listener is shared by registerAction
     * and resetAction, so whichever screen set it last receives results from both.
     */
    public IServiceResponse serviceResponse;

    /**
     * Double-checked creation guarded by the HttpClient class lock, the same lock PurchaseService
     * uses.
     */
    public static RegistService getIns() {
        if (mInstance == null) {
            synchronized (HttpClient.class) {
                if (mInstance == null) {
                    mInstance = new RegistService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each map entry becomes a query parameter; no keys are fixed here, so the caller supplies
     * everything the server expects.
     */
    public interface getCheckCode {
        @GET("/account/code.action")
        Call<RegisterResponse> getCode(
                @QueryMap Map<String, String> options);
    }

    /**
     * Sends a verification code. Success, network failure and known error codes each produce a
     * toast; a null body only writes a log line.
     */
    public void getCheckCode(Map<String, String> options) {
        getCheckCode codeService = HttpClient.getIns().Builder().createService(getCheckCode.class);
        Call<RegisterResponse> callCode = codeService.getCode(options);
        callCode.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Toaster.show(NormApplication.getAppContext(), "网络错误");
            }

            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                RegisterResponse registerResponse = response.body();
                if (registerResponse != null) {
                    if (registerResponse.isSuccess()) {
                        Log.d("register", registerResponse.getData());
                        Toaster.show(NormApplication.getAppContext(), "发送成功");
                    } else {
                        // Separate ifs rather than else-if, but each code equals at most one
                        // literal, so at most one toast appears. For example, "10008" shows the
                        // too-fast message, while "10011" shows nothing.
                        String error_code = registerResponse.getError_code();
                        if (error_code.equals("10008")) {
                            Toaster.show(NormApplication.getAppContext(), "发送太快");
                        }
                        if (error_code.equals("10009")) {
                            Toaster.show(NormApplication.getAppContext(), "出错了,请重试");
                        }
                        if (error_code.equals("10010")) {
                            Toaster.show(NormApplication.getAppContext(), "出错了,请重试");
                        }
                    }
                } else {
                    Log.d("register", "null");
                }
            }
        });
    }

    public interface registerService {
        @POST("/account/register.action")
        Call<RegisterResponse> registerAction(
                @Body RegisterModel model);
    }

    /**
     * Calls serviceResult once per reply when a listener is set: true only when the body is
     * present and isSuccess holds. Network failure, a rejected body and a null body all give
     * false.
     */
    public void registerAction(RegisterModel registerModel) {
        registerService codeService = HttpClient.getIns().Builder().createService(registerService.class);
        Call<RegisterResponse> callCode = codeService.registerAction(registerModel);
        callCode.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                if (RegistService.this.serviceResponse != null) {
                    serviceResponse.serviceResult(false);
                }
                Toaster.show(NormApplication.getAppContext(), "网络错误");
            }

            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                RegisterResponse registerResponse = response.body();
                if (registerResponse != null) {
                    if (registerResponse.isSuccess()) {
                        // The listener is told the result before the toast is shown.
                        if (RegistService.this.serviceResponse != null) {
                            serviceResponse.serviceResult(true);
                        }
                        Toaster.show(NormApplication.getAppContext(), "注册成功");
                        Log.d("register", registerResponse.getData());
                    } else {
                        if (RegistService.this.serviceResponse != null) {
                            serviceResponse.serviceResult(false);
                        }
                        // Five codes are recognized, each with its own toast; any other code
                        // leaves the user with no message, although the listener has already
                        // received false.
                        String error_code = registerResponse.getError_code();
                        if (error_code.equals("10003")) {
                            Toaster.show(NormApplication.getAppContext(), "验证码验证失败");
                        }
                        if (error_code.equals("10004")) {
                            Toaster.show(NormApplication.getAppContext(), "密码不合法，太长太短或者太简单");
                        }
                        if (error_code.equals("10005")) {
                            Toaster.show(NormApplication.getAppContext(), "用户名不合法");
                        }
                        if (error_code.equals("10006")) {
                            Toaster.show(NormApplication.getAppContext(), "用户名已经存在");
                        }
                        if (error_code.equals("10000")) {
                            Toaster.show(NormApplication.getAppContext(), "未知错误");
                        }
                    }
                } else {
                    if (RegistService.this.serviceResponse != null) {
                        serviceResponse.serviceResult(false);
                    }
                    Log.d("register", "null");
                }
            }
        });
    }

    public interface resetService {
        @POST("/account/reset.action")
        Call<RegisterResponse> resetAction(
                @Body RegisterModel model);
    }

    /**
     * Mirrors registerAction, but posts to the reset endpoint and recognizes only codes 10003 and
     * 10007.
     */
    public void resetAction(RegisterModel registerModel) {
        resetService codeService = HttpClient.getIns().Builder().createService(resetService.class);
        Call<RegisterResponse> callCode = codeService.resetAction(registerModel);
        callCode.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                if (RegistService.this.serviceResponse != null) {
                    serviceResponse.serviceResult(false);
                }
                Toaster.show(NormApplication.getAppContext(), "网络错误");
            }

            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                RegisterResponse registerResponse = response.body();
                if (registerResponse != null) {
                    if (registerResponse.isSuccess()) {
                        if (RegistService.this.serviceResponse != null) {
                            serviceResponse.serviceResult(true);
                        }
                        Toaster.show(NormApplication.getAppContext(), "重置成功");
                        Log.d("register", registerResponse.getData());
                    } else {
                        if (RegistService.this.serviceResponse != null) {
                            serviceResponse.serviceResult(false);
                        }
                        String error_code = registerResponse.getError_code();
                        if (error_code.equals("10003")) {
                            Toaster.show(NormApplication.getAppContext(), "验证码验证失败");
                        }
                        if (error_code.equals("10007")) {
                            Toaster.show(NormApplication.getAppContext(), "手机号不合法或者密码太简单");
                        }
                    }
                } else {
                    // A null body reports false to the listener but shows no toast; it only writes
                    // a log line.
                    if (RegistService.this.serviceResponse != null) {
                        serviceResponse.serviceResult(false);
                    }
                    Log.d("register", "null");
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops boolean reporting, and toasts still appear.
     */
    public void setIServiceResponse(IServiceResponse IServiceResponse) {
        this.serviceResponse = IServiceResponse;
    }

    /**
     * Receives true only for a successful register or reset reply, and false for every other
     * outcome of those two calls.
     */
    public interface IServiceResponse {
        void serviceResult(boolean succ);
    }
}
