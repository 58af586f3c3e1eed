/*
 * Shows a one-button alert with the given message; positive-button taps go to the listener, and
 * the dialog closes after the tap even when the listener is null.
 */
package com.gardevik.yuntu.mallandroid.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    public static void showAlertDialog(Activity context, String message, String okBtnText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder cb = new AlertDialog.Builder(context);
        cb.setMessage(message);
        cb.setPositiveButton(okBtnText, onClickListener);

        cb.create().show();
    }
}
