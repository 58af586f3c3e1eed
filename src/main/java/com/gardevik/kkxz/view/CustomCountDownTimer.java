/*
 * Countdown timer that writes the remaining whole seconds onto a button, then restores the
 * button's label at the end. onTick disables the button and shows the seconds, either as "N秒" or
 * through an optional format. onFinish re-enables the button and puts back the saved text. Calling
 * setButttonEnable(true) stops the timer from changing the button's enabled state.
 */
package com.gardevik.kkxz.view;

import android.os.CountDownTimer;
import android.widget.Button;

import com.gardevik.util.StringUtil;

public class CustomCountDownTimer  extends CountDownTimer {

    private Button countdownButton;
    private String buttonText;

    private String tickTextFormat;

    private boolean isButttonEnable = false;


    /**
     * 需要传入倒数计时的总时间和减小速度 单位为毫秒
     * millisInFuture 总时间
     * countDownInterval 减小速度
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CustomCountDownTimer(long millisInFuture, long countDownInterval, Button countdownButton, String buttonText) {
        this(millisInFuture, countDownInterval);
        this.countdownButton = countdownButton;
        this.buttonText = buttonText;
    }

    @Override
    public void onFinish() {
        // When isButttonEnable is true the enabled state is left to the caller; the text is still
        // restored.
        if(!isButttonEnable){
            countdownButton.setEnabled(true);
        }
        countdownButton.setText(buttonText);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(!isButttonEnable){
            countdownButton.setEnabled(false);
        }
        // Integer division truncates, so 4999 ms remaining shows as 4.
        String text = millisUntilFinished / 1000 + "秒";
        // The format receives a long, so it needs a placeholder such as %d; a null or empty format
        // keeps the default text.
        if(!StringUtil.isEmpty(tickTextFormat)){
            text = String.format(tickTextFormat, millisUntilFinished / 1000);
        }
        countdownButton.setText(text);
    }

    public void setButttonEnable(boolean isButttonEnable) {
        this.isButttonEnable = isButttonEnable;
    }

    public void setTickTextFormat(String tickTextFormat) {
        this.tickTextFormat = tickTextFormat;
    }
}
