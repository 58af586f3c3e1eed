/*
 * Shows a themed alert with a title, a message, a confirm button and a close icon. Callers build
 * it through create or the constructor plus setText and setListener, which only store values. The
 * views exist only after onCreate, which the Dialog runs during the first show, so show copies the
 * stored text in after super.show(). Tapping confirm calls the optional OnButtonClickListener and
 * then dismisses; the close icon, the back key and outside taps dismiss with no callback.
 */
package com.gardevik.yuntu.mallandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.norm.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private ImageView closeButton;
    private String titleText;
    private String messageText;
    private OnButtonClickListener listener;

    public MessageDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public static MessageDialog create(Context context, String title, String text){
        MessageDialog dialog = new MessageDialog(context);
        // setText takes the message first and the title second, the reverse of the order of
        // create's parameters.
        dialog.setText(text, title);
        return dialog;
    }

    public static MessageDialog create(Context context, String title, String text, OnButtonClickListener listener){
        MessageDialog dialog = new MessageDialog(context);
        dialog.setText(text, title);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setText(String message, String title) {
        this.titleText = title;
        this.messageText = message;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.alert_dialog_close: {
                dismiss();
                break;
            }
            case R.id.alert_dialog_btn: {
                // The listener is optional; without one, confirm acts exactly like close.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) this.findViewById(R.id.alert_dialog_title);
        messageView = (TextView) findViewById(R.id.alert_dialog_msg);
        confirmButton = (Button) findViewById(R.id.alert_dialog_btn);
        closeButton = (ImageView) findViewById(R.id.alert_dialog_close);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() must come first because it triggers onCreate on the first call, and until
        // then messageView and titleView are null. A null field leaves whatever text the layout
        // defines.
        super.show();
        if (messageText != null) {
            messageView.setText(messageText);
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
    }

    public interface OnButtonClickListener{
        void onConfirm();
    }

}
