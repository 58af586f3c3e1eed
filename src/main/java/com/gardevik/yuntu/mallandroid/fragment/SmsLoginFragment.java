/*
 * SMS-code login screen: CaptchaHelper binds the captcha image and the send-code button to the
 * phone and captcha fields, and the login button sends the phone number and the received SMS code
 * through loginWithSms. A successful non-null body is handled as in password login: the data map
 * goes to AccountService, and the host activity returns RESULT_OK with a "success" extra and
 * finishes. A failed body shows the server's own message, and a null body shows nothing. The
 * captcha key lives in a buffer shared between this screen and CaptchaHelper.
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
import android.widget.ImageView;

import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.common.BaseFragment;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;
import com.gardevik.yuntu.mallandroid.helper.CaptchaHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsLoginFragment extends BaseFragment {
    private AccountService userStore;

    public SmsLoginFragment() {
        userStore = AccountServiceImpl.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sms_login_store, container, false);
        // The same buffer object goes to loadCaptcha and is later read with toString when a code
        // is requested, so whatever it holds at that moment is sent as the captcha key.
        StringBuffer key = new StringBuffer();
        ImageView img_valuecode = (ImageView) contentView.findViewById(R.id.img_captcha);

        Button send_valuecode = (Button) contentView.findViewById(R.id.sms_captcha_btn);
        // Declared final so the anonymous click listener can capture them; the phone field serves
        // both the SMS request and the login call.
        final EditText usernameField = (EditText) contentView.findViewById(R.id.username);
        final EditText et_valuecode = (EditText) contentView.findViewById(R.id.captcha_val);
        // "login" is the type sent with the verification-code request.
        CaptchaHelper.bindCaptcha(getActivity(), "login", key, img_valuecode, send_valuecode, usernameField, et_valuecode);

        Button loginButton = (Button) contentView.findViewById(R.id.login_btn);
        final EditText smsCodeField = (EditText) contentView.findViewById(R.id.sms_captcha);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Phone and SMS code are read at tap time; the captcha fields take no part in this
                // request.
                ApiClient.createService(AccountApi.class)
                        .loginWithSms(usernameField.getText().toString(), smsCodeField.getText().toString())
                        .enqueue(new Callback<ResultDTO>() {
                            @Override
                            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                                ResultDTO resultDTO = response.body();
                                // A null body, as for a non-2xx status, leaves the screen
                                // unchanged with no toast.
                                if (resultDTO == null) {
                                    return;
                                }

                                if (resultDTO.isSuccess()) {
                                    // Same success handling as the password screen: unchecked cast
                                    // of the data map, session stored, RESULT_OK with "success"
                                    // true, activity finished.
                                    Map data = (Map) resultDTO.getData();
                                    userStore.login(data);

                                    Intent intent = new Intent();
                                    intent.putExtra("success", true);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                } else {
                                    // Unlike the password screen, the toast shows the message the
                                    // server returned.
                                    Toaster.show(getActivity(), resultDTO.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<ResultDTO> call, Throwable t) {

                            }
                        });
            }
        });

        return contentView;
    }
}
