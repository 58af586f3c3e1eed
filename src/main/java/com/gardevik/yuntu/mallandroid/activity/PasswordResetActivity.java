/*
 * Password reset form. CaptchaHelper wires the image captcha and the SMS code under the "reset"
 * scene. On submit, the two password fields are compared locally, and only a match sends username,
 * new password and SMS code through AccountApi.resetPassword. A successful ResultDTO toasts and
 * finishes the screen; otherwise the server's message is toasted. An empty body returns without a
 * toast, and onFailure does nothing.
 */
package com.gardevik.yuntu.mallandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevik.util.Toaster;
import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;
import com.gardevik.yuntu.mallandroid.helper.AppContext;
import com.gardevik.yuntu.mallandroid.helper.CaptchaHelper;
import com.gardevik.yuntu.mallandroid.view.TopNavBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordResetActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordResetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset_store);

        // A mutable buffer handed to CaptchaHelper along with the captcha views; this class does
        // not read it afterwards.
        StringBuffer captchaCode = new StringBuffer();
        ImageView captchaImage = (ImageView) findViewById(R.id.img_captcha);
        Button smsCaptchaButton = (Button) findViewById(R.id.sms_captcha_btn);
        // username is final because the click listener reads it later; captchaValue only goes to
        // the helper.
        final EditText username = (EditText) findViewById(R.id.username);
        EditText captchaValue = (EditText) findViewById(R.id.captcha_val);
        //加载验证码图片
        CaptchaHelper.bindCaptcha(this, "reset", captchaCode, captchaImage, smsCaptchaButton, username, captchaValue);

        final EditText smsCaptcha = (EditText) findViewById(R.id.sms_captcha);
        final EditText password = (EditText) findViewById(R.id.password);
        final EditText passwordConfirm = (EditText) findViewById(R.id.password_confirm);
        Button registButton = (Button) findViewById(R.id.regist_btn);
        TopNavBar navBar = (TopNavBar) findViewById(R.id.top_nav);
        navBar.setTitle("找回密码");

        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string comparison, so spaces count; two empty fields match and go on to
                // the server.
                if (!password.getText().toString().equals(passwordConfirm.getText().toString())) {
                    Toaster.show(PasswordResetActivity.this, getString(R.string.error_password_not_match));
                    return;
                }
                // The field values are read when the button is clicked, not when the listener is
                // created; enqueue returns at once and the result arrives in the callback.
                ApiClient.createService(AccountApi.class)
                        .resetPassword(username.getText().toString(), password.getText().toString(), smsCaptcha.getText().toString())
                        .enqueue(new Callback<ResultDTO>() {
                            @Override
                            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                                ResultDTO dto = response.body();
                                // Retrofit's body() is null for non-2xx responses, so an HTTP
                                // error ends here with no message.
                                if (dto == null) {
                                    return;
                                }
                                if (dto.isSuccess()) {
                                    Toaster.show(AppContext.getContext(), getString(R.string.password_reset));
                                    PasswordResetActivity.this.finish();
                                    return;
                                }

                                //重置失败
                                Toaster.show(AppContext.getContext(), dto.getMsg());
                            }

                            @Override
                            public void onFailure(Call<ResultDTO> call, Throwable t) {

                            }
                        });
            }
        });
    }
}
