/*
 * Shows a one-button message dialog on the given Activity.
 */
package com.gardevik.yuntu.mallandroid.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    public static void alertMessage(Activity context,
                                    String message,
                                    String okMessage,
                                    DialogInterface.OnClickListener listener){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(message);
        // The listener runs when the only button is pressed; with a null listener the press just
        // closes the dialog.
        alertBuilder.setPositiveButton(okMessage, listener);
        alertBuilder.create().show();
    }

}
