/*
 * Captcha and SMS-code helpers for the login screens. bindCaptcha loads a captcha into the image
 * and the caller's key buffer straight away, and again whenever the image is tapped. The send
 * button posts the phone number, the buffer's current key, the typed captcha text and the caller's
 * type string to sendVerificationCode. On a non-null body it toasts the sms_sent string on
 * success, or the server's message otherwise. openUrl is a separate one-line ACTION_VIEW launcher.
 */
package com.gardevik.yuntu.mallandroid.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaptchaHelper {
    public static void openUrl(Context context, String url) {
        // The system picks the handler by the URI's scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static void bindCaptcha(final Context context, final String type, final StringBuffer captchaKey,
                              final ImageView captchaImage, Button sendCaptchaButton, final EditText phoneField, final EditText captchaField) {
        final AccountService accountService = AccountServiceImpl.getInstance();
        // Loaded at bind time so a captcha and key exist before the user first taps send.
        accountService.loadCaptcha(captchaImage, captchaKey);
        // Tapping the image loads a new captcha
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountService.loadCaptcha(captchaImage, captchaKey);
            }
        });

        sendCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key and captcha text are read at tap time, so after the image is tapped for a
                // new captcha, the key from the most recent load is sent.
                ApiClient.createService(AccountApi.class)
                        .sendVerificationCode(phoneField.getText().toString(), captchaKey.toString(), captchaField.getText().toString(), type)
                        .enqueue(new Callback<ResultDTO>() {
                            @Override
                            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                                ResultDTO resultDTO = response.body();
                                // A null body, as for a non-2xx status, produces no toast.
                                if (resultDTO == null) {
                                    return;
                                }
                                Map data = (Map) resultDTO.getData();

                                if (resultDTO.isSuccess()) {
                                    Toaster.show(context, context.getString(R.string.sms_sent));
                                } else {
                                    // A failed request shows the server's own text, for example a
                                    // wrong captcha reported by the backend.
                                    Toaster.show(context, resultDTO.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<ResultDTO> call, Throwable t) {

                            }
                        });
            }
        });
    }
}
