/*
 * Shows a consent dialog whose message links to the user agreement and privacy policy pages, with
 * agree, cancel and close controls. As in the other dialogs, create and setContent only store
 * strings, onCreate binds the views during the first show, and show fills them afterwards. In show
 * the message is rebuilt from the register_privacy_tips1 string resource. Two marker substrings
 * are located in it, and each gets a ClickableSpan that opens CommonWebViewActivity on the
 * matching WebUrls address, plus a color span. Only the agree button calls OnAgreeListener before
 * dismissing.
 */
package com.gardevik.yuntu.mallandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.activity.CommonWebViewActivity;
import com.gardevik.yuntu.mallandroid.config.WebUrls;

public class PrivacyTipsDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private ImageView closeButton;
    private String titleText;
    private String messageText;
    private OnAgreeListener confirmListener;
    /**
     * Kept from the constructor and used as the starting context for the link intents.
     */
    private Context context;

    public PrivacyTipsDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    public static PrivacyTipsDialog create(Context context, String title, String text){
        PrivacyTipsDialog dialog = new PrivacyTipsDialog(context);
        dialog.setContent(text, title);
        return dialog;
    }

    public static PrivacyTipsDialog create(Context context, String title, String text, OnAgreeListener listener){
        PrivacyTipsDialog dialog = new PrivacyTipsDialog(context);
        dialog.setContent(text, title);
        dialog.setConfirmListener(listener);
        return dialog;
    }

    public void setConfirmListener(OnAgreeListener listener) {
        this.confirmListener = listener;
    }

    public void setContent(String message, String title) {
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
            case R.id.confirm_dialog_ok_btn: {
                if (confirmListener != null) {
                    // Only this button reports agreement; close and cancel both dismiss without a
                    // callback.
                    confirmListener.onAgree();
                }
                dismiss();
                break;
            }
            case R.id.confirm_dialog_cancel_btn: {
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
        setContentView(R.layout.accountregistertipsdialog_alert);
        setCancelable(true);
        // The back key can still cancel the dialog, but taps outside it do not dismiss it.
        setCanceledOnTouchOutside(false);
        titleView = (TextView) this.findViewById(R.id.alert_dialog_title);
        messageView = (TextView) findViewById(R.id.alert_dialog_msg);
        okButton = (Button) findViewById(R.id.confirm_dialog_ok_btn);
        closeButton = (ImageView) findViewById(R.id.alert_dialog_close);
        cancelButton = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        if (messageText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The builder is empty before this append, so offsets found in the resource string
            // below are also valid offsets into the builder.
            builder.append(getContext().getString(R.string.register_privacy_tips1));

            ClickableSpan userAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(context, CommonWebViewActivity.class);
                    intent.putExtra("URL", WebUrls.USER_AGREEMENT_URL);
                    intent.putExtra("TITLE", "");
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in the paint's link color and turns off the underline that
                    // ClickableSpan draws by default.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(context, CommonWebViewActivity.class);
                    // This is the same launch as the user agreement link, differing only in the
                    // URL extra.
                    intent.putExtra("URL", WebUrls.PRIVACY_POLICY_URL);
                    intent.putExtra("TITLE", "");
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            };

            // Both markers must occur in the resource text. indexOf returns -1 when one is
            // missing, and setSpan then rejects the negative start with an exception. Only the
            // first occurrence of each marker becomes a link.
            int userAgreementStart = getContext().getString(R.string.register_privacy_tips1).indexOf("《用户协议》");
            int privacyPolicyStart = getContext().getString(R.string.register_privacy_tips1).indexOf("《隐私政策》");

            // Each span covers the whole marker including its brackets. For a marker found at
            // offset 10 with a length of 6, the span runs from 10 to 16 exclusive.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            builder.setSpan(userAgreementSpan, userAgreementStart, userAgreementStart + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyStart + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan userAgreementColor = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
            ForegroundColorSpan privacyPolicyColor = new ForegroundColorSpan(Color.parseColor("#ff369be9"));

            builder.setSpan(userAgreementColor, userAgreementStart, userAgreementStart + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(privacyPolicyColor, privacyPolicyStart, privacyPolicyStart + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
            // the links would be drawn but would not respond.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(builder);
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
    }

    public interface OnAgreeListener{
        void onAgree();
    }

}
