/*
 * Holds UI helpers: one opens a URL in whatever app can view it, the other wires a captcha image
 * and an SMS button into an SMS verification step. setUpSmsV12n loads a captcha at once and
 * reloads it on each image tap. On a button tap it sends the mobile number, captcha key, typed
 * captcha value and captcha type to the server, then toasts the outcome.
 */
package com.gardevik.yuntu.mallandroid.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.http.AccountHttptService;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonUtil {
    public static void openInBrowser(Context context, String pageUrl) {
        // ACTION_VIEW lets the system pick the handler; startActivity throws
        // ActivityNotFoundException if no app can view the URI.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
        context.startActivity(browserIntent);
    }

    public static void setUpSmsV12n(final Context context, final String captchaType, final StringBuffer captchaKeyBuf,
                                    final ImageView captchaImg,
                                    final Button smsCaptchaBtn,
                                    final EditText mobileET,
                                    final EditText captchaValET){
        final AccountService accountService = AccountServiceImpl.getInstance();
        // The key buffer is handed to loadCaptcha and read only when the SMS button is tapped, so
        // the request carries whatever key the buffer holds at that moment.
        accountService.loadCaptcha(captchaImg, captchaKeyBuf);
        captchaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountService.loadCaptcha(captchaImg, captchaKeyBuf);
            }
        });
        smsCaptchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All field values are read at tap time, not at setup, so edits made after setup
                // are sent.
                HttpClient.getService(AccountHttptService.class)
                        .sendSmsV12nCode(mobileET.getText().toString(),
                                captchaKeyBuf.toString(),
                                captchaValET.getText().toString(),
                                captchaType)
                        .enqueue(new Callback<ResultDTO>() {
                            @Override
                            public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
                                ResultDTO result = response.body();
                                // A response with no body, such as an HTTP error status, shows
                                // nothing.
                                if (result == null) {
                                    return;
                                }
                                Map data = (Map) result.getData();
                                if (result.isSuccess()) {
                                    Toaster.show(context, context.getString(R.string.sms_sent), 1, 2);
                                }
                                else {
                                    // Shows the server's own message when the request is rejected.
                                    Toaster.show(context, result.getMsg(), 1, 2);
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
