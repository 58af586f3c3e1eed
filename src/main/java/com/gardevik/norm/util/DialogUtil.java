/*
 * Builds and shows alert, info and list dialogs, filling in defaults for missing texts. It also
 * manages a single progress dialog in the static pd field, which showPD, dismissPD, isShowing and
 * setDismissListener all share. pd starts null and is set only by createPD or showPD, so the calls
 * that read it need one of those first.
 */
package com.gardevik.norm.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.gardevik.norm.R;

public class DialogUtil {
    private static ProgressDialog pd=null;

    public static void alertInfoDialog(Context context, String message){
        // Message only: default title and OK label, one button that closes the dialog, and no
        // negative button.
        alertInfoDialog(context, null, message, null, null, null, null, null, false);
    }

    public static void alertInfoDialog(Context context, String title, String message, View view, String btn1Text, DialogInterface.OnClickListener listener1){
        // withCancel is true and listener2 is null, so a second button with the default cancel
        // label just closes the dialog.
        alertInfoDialog(context, title, message, view, btn1Text, listener1, null, null, true);
    }

    public static void alertInfoDialog(Context context, String title, String message, View view, String btn1Text, DialogInterface.OnClickListener listener1, String btn2Text, DialogInterface.OnClickListener listener2, boolean withCancel){
        AlertDialog.Builder adb=new AlertDialog.Builder(context, R.style.dialog_style);

        // Not cancelable: back presses and outside touches leave it open, so the user closes it
        // with a button.
        adb.setCancelable(false);

        adb.setTitle( title==null?"提示":title );

        if (message!=null)
            adb.setMessage(message);

        if (view!=null)
            adb.setView(view);

        // Null labels fall back to fixed defaults here, and the same happens for btn2Text below.
        btn1Text=btn1Text==null?"确定":btn1Text;
        if (listener1!=null)
            adb.setPositiveButton(btn1Text, listener1);
        else{
            DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            adb.setPositiveButton(btn1Text, listener);
        }

        btn2Text=btn2Text==null?"取消":btn2Text;
        if (listener2!=null)
            adb.setNegativeButton(btn2Text, listener2);

        // withCancel replaces any listener2 set above, since the builder keeps only the last
        // negative button; when both are given, listener2 is never called.
        if (withCancel)
            adb.setNegativeButton(btn2Text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            } );

        adb.create();
        adb.show();
    }

    /**
     * Same as the nine-argument form, but it uses the default theme, stays cancelable by back, and
     * shows an icon unless iconId is 0.
     */
    public static void alertInfoDialog(Context context, int iconId, String title, String message, View view, String btn1Text, DialogInterface.OnClickListener listener1, String btn2Text, DialogInterface.OnClickListener listener2, boolean withCancel){
        AlertDialog.Builder adb=new AlertDialog.Builder(context);
        if (iconId!=0)
            adb.setIcon(iconId);
        adb.setTitle( title==null?"提示":title );

        if (message!=null)
            adb.setMessage(message);

        if (view!=null)
            adb.setView(view);

        btn1Text=btn1Text==null?"确定":btn1Text;
        if (listener1!=null)
            adb.setPositiveButton(btn1Text, listener1);
        else
            adb.setPositiveButton(btn1Text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        btn2Text=btn2Text==null?"取消":btn2Text;
        if (listener2!=null)
            adb.setNegativeButton(btn2Text, listener2);

        if (withCancel)
            adb.setNegativeButton(btn2Text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            } );

        adb.create();
        adb.show();
    }

    public static void showInfoDialog(Context context, String message) {
        showInfoDialog(context, message, "提示", "确定", null);
    }

    public static void showInfoDialog(Context context, String message, String title, String bt, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
        localBuilder.setTitle(title);
        localBuilder.setMessage(message);
        // A null listener becomes an empty one; the positive button still closes the dialog on
        // click.
        localBuilder.setPositiveButton(bt, listener==null?(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }):listener);
        localBuilder.show();
    }


    /**
     * title is a string resource and items is an array resource; the listener's which argument is
     * the index of the tapped item.
     */
    public static void showListAlertDialog(Context context, int title, int items, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, listener).create().show();
    }

    public static void createPD(Context context){
        // Replaces pd without showing it or closing one already on screen.
        pd= new ProgressDialog(context);
    }

    public static void showPD(Context context, DialogInterface.OnKeyListener listener){
        // one progress dialog at a time: an earlier one still showing is closed first
        if (pd!=null)
            dismissPD();
        pd= new ProgressDialog(context);
        pd.setOnKeyListener(listener);
        pd.setMessage("搜索中...");
        if (!pd.isShowing())
            pd.show();
    }

    public static void showPD(Context context){
        // one progress dialog at a time: an earlier one still showing is closed first
        if (pd!=null)
            dismissPD();
        pd= new ProgressDialog(context);
        pd.setMessage("搜索中...");
        if (!pd.isShowing())
            pd.show();
    }

    public static void setDismissListener(DialogInterface.OnDismissListener dismissListener){
        // Applies to the current pd only; a later showPD makes a new dialog without this listener,
        // and a null pd throws NullPointerException.
        pd.setOnDismissListener(dismissListener);
    }

    public static void showPD(Context context, String message){
        // one progress dialog at a time: an earlier one still showing is closed first
        if (pd!=null)
            dismissPD();
        pd= new ProgressDialog(context);
        // The caller's message replaces the fixed text used by the other overloads.
        pd.setMessage(message);
        if (!pd.isShowing())
            pd.show();
    }

    public static void dismissPD(){
        // Only closes a showing dialog and keeps the reference, so isShowing then reports false;
        // pd must already have been created.
        if (pd.isShowing())
            pd.dismiss();
    }

    public static boolean isShowing(){
        return pd.isShowing();
    }
}
