/*
 * Password-login screen: a button tap sends the typed username and password through the AccountApi
 * service that ApiClient builds, and the answer arrives in a Retrofit callback. A non-null
 * successful body hands its data map to the shared AccountService, returns RESULT_OK with a
 * "success" extra to the host activity and finishes it. Any other body shows a fixed
 * incorrect-password toast. When the application's switch is on, the same credentials are also
 * passed to UserLogin through loginUser. Two text links start the register and password-reset
 * screens.
 */
package com.gardevik.yuntu.mallandroid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.model.user.UserLoginData;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.login.UserLogin;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.activity.PasswordResetActivity;
import com.gardevik.yuntu.mallandroid.activity.RegistActivity;
import com.gardevik.yuntu.mallandroid.common.BaseFragment;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment {
    /**
     * Shared AccountService singleton, fetched in the constructor, that records the session from a
     * successful login's data map.
     */
    private AccountService userStore;
    /**
     * Both fields are members rather than locals because the click callback reads them when tapped
     * and again inside the success branch.
     */
    private EditText usernameField;
    private EditText passwordField;

    public LoginFragment() {
        userStore = AccountServiceImpl.getInstance();
    }

    /**
     * Wraps the credentials with the fixed "app" tag in UserLoginData, calls login on the
     * UserLogin instance, then sets an identity-check callback on that same instance.
     */
    private void loginUser(String username, String password) {
        UserLoginData userLoginData = new UserLoginData(username, password, "app");
        UserLogin.getIns().login(userLoginData);
        UserLogin.getIns().setCheckUserIdentify(new UserLogin.IcheckUserIdentify() {
            @Override
            public void getUserIdentify(UserModel userModel) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View contentView = inflater.inflate(R.layout.fragment_login_store, container, false);
        Button loginButton = (Button) contentView.findViewById(R.id.login_btn);
        usernameField = (EditText) contentView.findViewById(R.id.username);
        passwordField = (EditText) contentView.findViewById(R.id.password);


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, and enqueue sends the request off the calling
                // thread; ApiClient's callback executor brings onResponse back to the main thread,
                // where views and the activity can be used.
                ApiClient.createService(AccountApi.class)
                        .loginWithPassword(usernameField.getText().toString(), passwordField.getText().toString())
                        .enqueue(new Callback<ResultDTO>() {
                            @Override
                            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                                ResultDTO resultDTO = response.body();
                                // A null body, as Retrofit gives for a non-2xx status, ends the
                                // callback with no message and the screen stays open.
                                if (resultDTO == null) {
                                    return;
                                }
                                if (resultDTO.isSuccess()) {
                                    // Unchecked cast: whatever the server put under data is taken
                                    // as a raw Map and passed on as-is.
                                    Map data = (Map) resultDTO.getData();
                                    userStore.login(data);

                                    // The caller sees RESULT_OK with the boolean extra "success"
                                    // set to true, then the host activity closes.
                                    Intent intent = new Intent();
                                    intent.putExtra("success", true);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                    if (NormApplication.getInstance().isSwitchOn()) {
                                        // The fields are read again here, so this second login
                                        // uses the same text that was just accepted.
                                        loginUser(usernameField.getText().toString(), passwordField.getText().toString());
                                    }
                                } else {
                                    // Shows a local string whatever the server reported, unlike
                                    // the SMS screen, which shows the server's message.
                                    Toaster.show(getActivity(), getString(R.string.error_incorrect_password_store));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResultDTO> call, Throwable t) {
                            }
                        });
            }
        });

        TextView registButton = (TextView) contentView.findViewById(R.id.regist_btn);
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration and password reset each open their own activity from the host
                // activity.
                RegistActivity.start(getActivity());
            }
        });

        TextView resetPasswordButton = (TextView) contentView.findViewById(R.id.reset_btn);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordResetActivity.start(getActivity());
            }
        });

        return contentView;
    }

}
