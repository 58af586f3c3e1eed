/*
 * Runs the login chain. login posts credentials; on success it stores the user and token in
 * UserChange and calls checkUser, which reads account and VIP fields with that token and then
 * calls getKKBRequest for the coin balance. Each stage merges its results into the static user
 * field. Failures reset UserChange and pass the reset model to the listener set through
 * setCheckUserIdentify. Callbacks arrive on the main thread through HttpClient's executor.
 */
package com.gardevik.kkxz.service.login;

import android.content.Context;
import android.util.Log;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.data.EventManager;
import com.gardevik.kkxz.model.user.LoginModel;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserDataManager;
import com.gardevik.kkxz.model.user.UserLoginData;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.base.BaseResponse;
import com.gardevik.kkxz.service.base.HttpClient;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class UserLogin {

    /**
     * Lazily created by getIns.
     */
    private static UserLogin mInstance;
    /**
     * Passed to UserDataManager.instance whenever the user is saved.
     */
    private Context mContext;
    /**
     * Static and shared by every callback in the chain: login clears it, fills it from the login
     * result, checkUser and getKKBRequest merge fields into it, and failure branches replace it
     * with the model UserChange holds after a reset.
     */
    private static UserModel user;
    /**
     * Single listener: a new one replaces the old one, and null means no callback.
     */
    private IcheckUserIdentify mIcheckListoner;

    public UserLogin() {
    }

    /**
     * Double-checked creation on the HttpClient class lock; the inner null check stops two threads
     * that both passed the outer check from each making an instance.
     */
    public static UserLogin getIns() {
        if (mInstance == null) {
            synchronized (HttpClient.class) {
                if (mInstance == null) {
                    mInstance = new UserLogin();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at once. On success the listener is not called here but at the end of checkUser or
     * getKKBRequest; every failure branch calls it directly.
     */
    public void login(UserLoginData userLoginData) {
        HttpClient.getIns().Builder().createService(LoginService.class)
                .login(userLoginData)
                .enqueue(new Callback<BaseResponse<LoginModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<LoginModel>> call, Response<BaseResponse<LoginModel>> response) {
                        BaseResponse<LoginModel> loginResponse = response.body();
                        // Cleared so that no user from an earlier attempt survives into this one.
                        user = null;
                        if (loginResponse != null) {
                            if (loginResponse.isSuccess()) {
                                LoginModel object = loginResponse.getObject();
                                user = object.getUserModel();
                                // The token arrives beside the user in LoginModel and is copied
                                // onto it, because later requests read it from UserChange's
                                // current model.
                                user.setToken(object.getToken());
                                // Must come before checkUser, which takes the token from
                                // UserChange.getInstance().getCurrentUserModel().
                                UserChange.getInstance().setCurrentUserModel(user);
                                checkUser();
                            } else {
                                // After the reset, user takes whatever model UserChange now holds,
                                // and that model is what the listener receives.
                                UserChange.getInstance().resetUserInfo();
                                user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                                // Only codes 10002 and 10001 show a toast; any other code shows
                                // none but still resets and notifies.
                                if (loginResponse.getError_code().equals("10002")) {
                                    Toaster.show(NormApplication.getAppContext(), "用户名不存在");
                                }
                                if (loginResponse.getError_code().equals("10001")) {
                                    Toaster.show(NormApplication.getAppContext(), "用户名或密码错误", 2, 0);
                                }
                                if (mIcheckListoner != null) {
                                    mIcheckListoner.getUserIdentify(user);
                                }
                            }
                        } else {
                            // Null body, which Retrofit returns for a non-2xx status or an empty
                            // reply.
                            UserChange.getInstance().resetUserInfo();
                            user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                            Toaster.show(NormApplication.getAppContext(), "登录错误,请重试");
                            if (mIcheckListoner != null) {
                                mIcheckListoner.getUserIdentify(user);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<LoginModel>> call, Throwable t) {
                        // Transport failure, such as no connection or an 8000 ms timeout from
                        // OkHttpHelper; nothing is saved to UserDataManager on this path.
                        Log.d("nonet", "faild");
                        UserChange.getInstance().resetUserInfo();
                        Toaster.show(NormApplication.getAppContext(), "网络不稳定，请稍候再尝试。");
                        UserChange.getInstance().resetUserInfo();
                        user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                        if (mIcheckListoner != null) {
                            mIcheckListoner.getUserIdentify(user);
                        }
                    }
                });
    }

    /**
     * Precondition: UserChange must hold a current model with a token, as login leaves it. The
     * token is sent in the auth_token header.
     */
    public void checkUser() {
        Log.d("userlogin", "request with auth token");
        HttpClient.getIns().Builder().createService(checkService.class)
                .CheckUser(UserChange.getInstance().getCurrentUserModel().getToken())
                .enqueue(new Callback<BaseResponse<UserModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserModel>> call, Response<BaseResponse<UserModel>> response) {
                        BaseResponse<UserModel> VIPModel = response.body();
                        if (VIPModel != null) {
                            // user can be null when checkUser runs without a preceding login
                            // response, so the model UserChange holds is used instead.
                            if (user == null)
                                user = UserChange.getInstance().getCurrentUserModel();
                            if (VIPModel.isSuccess()) {
                                if (VIPModel.getObject() != null) {
                                    UserModel USERModel = VIPModel.getObject();
                                    // Only these fields are merged; expiresTime is overwritten
                                    // only when the server sends one, so a missing value keeps the
                                    // previous date.
                                    user.setCreateTime(USERModel.getCreateTime());
                                    user.setAccountId(USERModel.getAccountId());
                                    user.setVipType(USERModel.getVipType());
                                    if (USERModel.getExpiresTime() != null) {
                                        user.setExpiresTime(USERModel.getExpiresTime());
                                    }
                                    user.setUseCount(USERModel.getUseCount());
                                    // isSuccess is true in this branch, so loaded is always set to
                                    // true here.
                                    user.setloaded(VIPModel.isSuccess());
                                    // A vipType of 0 clears mIsVIP; any other value, such as 1 or
                                    // 2, sets it.
                                    if (user.getVipType() != 0)
                                        user.setmIsVIP(true);
                                    else
                                        user.setmIsVIP(false);
                                    // Continues the chain; the listener is notified when the coin
                                    // request finishes. Because enqueue is asynchronous, the set
                                    // and save after this block run before that answer arrives.
                                    getKKBRequest();
                                    // The analytics event is sent only when EventManager.event has
                                    // the key, and any exception is swallowed so analytics cannot
                                    // break the login flow.
                                    try {
                                        if (EventManager.event.containsKey("登录")) {
                                            Log.d("mobclick", "登录");
                                            MobclickAgent.onEvent(NormApplication.getAppContext(), EventManager.event.get("登录"));
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // Success with no data is treated as a failure.
                                    UserChange.getInstance().resetUserInfo();
                                    user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                                    Toaster.show(NormApplication.getAppContext(), "网络异常,请稍后再试", 2, 0);
                                    if (mIcheckListoner != null) {
                                        mIcheckListoner.getUserIdentify(user);
                                    }
                                }
                            } else {
                                // Code 10011 shows the R.string.tokenfail message; any other code
                                // shows a generic failure toast. Both paths reset and notify.
                                if (VIPModel.getError_code().equals("10011")) {
                                    UserChange.getInstance().resetUserInfo();
                                    user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                                    if (mIcheckListoner != null) {
                                        mIcheckListoner.getUserIdentify(user);
                                    }
                                    Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getResources().getString(R.string.tokenfail), 2, 0);
                                } else {
                                    UserChange.getInstance().resetUserInfo();
                                    user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                                    if (mIcheckListoner != null) {
                                        mIcheckListoner.getUserIdentify(user);
                                    }
                                    Toaster.show(NormApplication.getAppContext(), "验证失败,请重新登录", 2, 0);
                                }
                            }
                        } else {
                            UserChange.getInstance().resetUserInfo();
                            user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                            Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getResources().getString(R.string.tokenfail), 2, 0);
                            if (mIcheckListoner != null) {
                                mIcheckListoner.getUserIdentify(user);
                            }
                        }
                        // Runs after every branch of onResponse, so the merged or reset user is
                        // stored in UserChange and persisted.
                        UserChange.getInstance().setCurrentUserModel(user);
                        UserDataManager.instance(mContext).save(user);

                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserModel>> call, Throwable t) {
                        Log.d("nonet", "faild");
                        UserChange.getInstance().resetUserInfo();
                        user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                        Toaster.show(NormApplication.getAppContext(), "网络错误", 2, 0);
                        if (mIcheckListoner != null) {
                            mIcheckListoner.getUserIdentify(user);
                        }
                    }
                });
    }

    /**
     * Final step of the chain: it stores the coin balance, then saves the user and notifies the
     * listener on every response, successful or not.
     */
    public void getKKBRequest() {
        Log.d("userlogin", "request with auth token");
        HttpClient.getIns().Builder().createService(getKKB.class)
                .getKKBRequest(UserChange.getInstance().getCurrentUserModel().getToken())
                .enqueue(new Callback<BaseResponse<Long>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Long>> call, Response<BaseResponse<Long>> response) {
                        BaseResponse<Long> KKBModel = response.body();
                        if (KKBModel != null) {
                            if (user == null)
                                user = UserChange.getInstance().getCurrentUserModel();
                            if (KKBModel.isSuccess()) {
                                if (KKBModel.getObject() != null) {
                                    Long kkbcount = KKBModel.getObject();
                                    user.setKKBcount(kkbcount);
                                } else {
                                    // Success with no data is stored as a balance of 0.
                                    user.setKKBcount(0l);
                                }
                            } else {
                                UserChange.getInstance().resetUserInfo();
                                user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                                if (KKBModel.getError_code().equals("10011")) {
                                    Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getResources().getString(R.string.tokenfail), 2, 0);
                                } else {
                                    Toaster.show(NormApplication.getAppContext(), "网络错误", 2, 0);
                                }
                            }
                        } else {
                            // Unlike the error-code branch, user is not reassigned here, so the
                            // set and save below store the user held before the reset.
                            UserChange.getInstance().resetUserInfo();
                            Toaster.show(NormApplication.getAppContext(), "网络错误", 2, 0);
                        }
                        UserChange.getInstance().setCurrentUserModel(user);
                        UserDataManager.instance(mContext).save(user);
                        if (mIcheckListoner != null) {
                            mIcheckListoner.getUserIdentify(user);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Long>> call, Throwable t) {
                        Log.d("nonet", "faild");
                        UserChange.getInstance().resetUserInfo();
                        user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                        Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getResources().getString(R.string.tokenfail), 2, 0);
                        if (mIcheckListoner != null) {
                            mIcheckListoner.getUserIdentify(user);
                        }
                    }
                });
    }

    /**
     * Uses the same path as checkService but reads data as Object. On success only a null data
     * value changes the user, setting its coin count to 0; afterwards it saves the user and
     * notifies the listener like getKKBRequest.
     */
    public void getVIPInfoRequest() {
        Log.d("userlogin", "request with auth token");
        HttpClient.getIns().Builder().createService(getVIPInfo.class)
                .getVIPInfoRequest(UserChange.getInstance().getCurrentUserModel().getToken())
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        BaseResponse<Object> VIPModel = response.body();
                        if (VIPModel != null) {
                            if (user == null)
                                user = UserChange.getInstance().getCurrentUserModel();
                            if (VIPModel.isSuccess()) {
                                if (VIPModel.getObject() != null) {
                                    Object USERModel = VIPModel.getObject();
                                } else {
                                    user.setKKBcount(0l);
                                }
                            } else {
                                if (VIPModel.getError_code().equals("10011")) {
                                    UserChange.getInstance().resetUserInfo();
                                    user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                                    Toaster.show(NormApplication.getAppContext(), NormApplication.getAppContext().getResources().getString(R.string.tokenfail), 2, 0);
                                } else {
                                    UserChange.getInstance().resetUserInfo();
                                    user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                                    Toaster.show(NormApplication.getAppContext(), "网络错误", 2, 0);
                                }
                            }
                        } else {
                            UserChange.getInstance().resetUserInfo();
                            Toaster.show(NormApplication.getAppContext(), "网络错误", 2, 0);
                        }
                        UserChange.getInstance().setCurrentUserModel(user);
                        UserDataManager.instance(mContext).save(user);
                        if (mIcheckListoner != null) {
                            mIcheckListoner.getUserIdentify(user);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        Log.d("nonet", "faild");
                        UserChange.getInstance().resetUserInfo();
                        user = UserChange.getInstance().getCurrentUserModel();//清楚用户消息
                        Toaster.show(NormApplication.getAppContext(), "网络错误", 2, 0);
                        if (mIcheckListoner != null) {
                            mIcheckListoner.getUserIdentify(user);
                        }
                    }
                });
    }

    /**
     * Each path starts with a slash, so Retrofit resolves it against the host root of PRODHOST.
     */
    public interface LoginService {
        @POST("/rest/app/account/login")
        Call<BaseResponse<LoginModel>> login(@Body UserLoginData userloginData);

    }

    /**
     * Same path as getVIPInfo, but the reply is parsed as UserModel.
     */
    public interface checkService {
        @GET("/rest/auth/vip/info")
        Call<BaseResponse<UserModel>> CheckUser(@Header("auth_token") String token);
    }

    public interface getKKB {
        @GET("/auth/kkcoin/GetUserKKcoin.action")
        Call<BaseResponse<Long>> getKKBRequest(@Header("auth_token") String auth_token);
    }

    public interface getVIPInfo {
        @GET("/rest/auth/vip/info")
        Call<BaseResponse<Object>> getVIPInfoRequest(@Header("auth_token") String auth_token);
    }

    /**
     * Replaces any earlier listener; pass null to stop callbacks.
     */
    public void setCheckUserIdentify(IcheckUserIdentify listoner) {
        mIcheckListoner = listoner;
    }

    /**
     * Receives the final UserModel at the end of the chain, or the reset model UserChange holds
     * after a failure.
     */
    public interface IcheckUserIdentify {
        void getUserIdentify(UserModel usermode);
    }

}
