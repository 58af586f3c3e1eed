/*
 * Holds static helpers for the PDF UI: hiding or showing the soft keyboard for a given view, and
 * handing out view ids from one counter shared by the whole process.
 */
package com.gardevik.norm.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * PDFlib辅助类
 *
 */
public class PDFUtils {

    /**
     * 关闭键盘
     */
    public static void closedKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the input method is active and the view has focus; otherwise nothing
        // happens.
        if (imm.isActive() && editText != null  && editText.isFocused()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开键盘
     */
    public static void showKeyboard(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && editText != null) {
            // The view must already hold focus, so callers request focus before calling this.
            if (editText.isFocused()) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    /**
     * The next id to hand out; it starts at 1 and is shared by all callers.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {
        // Compare-and-set loop: if another thread changed the counter between get and set, it
        // retries, so concurrent calls get distinct ids. For example, a call that reads 0x00FFFFFF
        // returns that value and resets the counter to 1.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
