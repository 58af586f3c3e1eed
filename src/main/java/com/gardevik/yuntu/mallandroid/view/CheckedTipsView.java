/*
 * A consent widget made of a checkbox, a tappable consent sentence and a warning tip. The
 * attribute-set constructor inflates the layout and wires the controls: tapping the sentence
 * toggles the box, and the box's state hides or shows the tip. Two phrases in the sentence become
 * links that open agreement pages in CommonWebViewActivity. Callers run validatePrivacy before
 * going on; it returns the box's state and, when unchecked, shows the tip and shakes the checkbox
 * row.
 */
package com.gardevik.yuntu.mallandroid.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.activity.CommonWebViewActivity;
import com.gardevik.yuntu.mallandroid.config.AgreementUrls;

public class CheckedTipsView extends LinearLayout {

    private CheckBox privacyCheckBox;
    private TextView privacyText;
    private LinearLayout tipsLayout;
    private LinearLayout checkedLayout;
    /**
     * Set only in the attribute-set constructor. Used to read the consent string and to start the
     * web view activity from the link spans.
     */
    private Context context;

    public CheckedTipsView(Context context) {
        super(context);
    }
    public CheckedTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_checkedtips , this , true);
        privacyText = (TextView) findViewById(R.id.tvTrivacy);
        tipsLayout = (LinearLayout) findViewById(R.id.tvCheckedTip);
        checkedLayout = (LinearLayout) findViewById(R.id.llChecked);
        // This listener is registered before privacyCheckBox is assigned below. That is fine
        // because it only reads the field later, on a tap.
        privacyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyCheckBox.isChecked()) {
                    privacyCheckBox.setChecked(false);
                } else {
                    privacyCheckBox.setChecked(true);
                }
            }
        });
        privacyCheckBox = (CheckBox) findViewById(R.id.check_privacy);
        // Every change of the box runs through here, including those made by the text listener and
        // by setPrivacySelected. So the tip is hidden exactly while the box is checked.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tipsLayout.setVisibility(GONE);
                } else {
                    tipsLayout.setVisibility(VISIBLE);
                }
            }
        });
        setupPrivacyText();

    }

    /**
     * Marks the two phrases inside the consent string as blue links, each opening its own
     * agreement URL.
     */
    private void setupPrivacyText(){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(context.getString(R.string.privacy_user_tips));
        ClickableSpan clickableSpanA = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context , CommonWebViewActivity.class);
                intent.putExtra("URL", AgreementUrls.USER_AGREEMENT_URL);
                intent.putExtra("TITLE", "");
                context.startActivity(intent);
            }

            // Draws the link in the paint's link color and drops the default underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文件颜色
                ds.setColor(ds.linkColor);

                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpanB = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context , CommonWebViewActivity.class);
                intent.putExtra("URL", AgreementUrls.PRIVACY_POLICY_URL);
                intent.putExtra("TITLE", "");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文件颜色
                ds.setColor(ds.linkColor);

                // 去掉下划线
                ds.setUnderlineText(false);
            }
        };

        // Finds where each phrase starts in the resource string, and the span covers that start
        // plus the phrase length. For example, a phrase found at index 5 covers characters 5 up to
        // 9. The string must contain both phrases: a missing one gives -1, which setSpan rejects.
        int start1 = getContext().getString(R.string.privacy_user_tips).indexOf("用户协议");
        int start2 = getContext().getString(R.string.privacy_user_tips).indexOf("隐私政策");

        //设置部分文字点击事件
        builder.setSpan(clickableSpanA, start1,start1 + "用户协议".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanB, start2,start2 + "隐私政策".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字颜色为蓝色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        ForegroundColorSpan blueSpanB = new ForegroundColorSpan(Color.parseColor("#ff369be9"));


        //设置部分文字颜色
        builder.setSpan(blueSpan, start1, start1 + "用户协议".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpanB, start2, start2 + "隐私政策".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //配置给TextView
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(builder);

    }

    /**
     * Returns whether the box is checked. It also makes the tip's visibility match that result, so
     * a warning appears exactly when the check fails.
     */
    public boolean validatePrivacy() {
        boolean isChecked = false;
        if (!privacyCheckBox.isChecked()) {
            tipsLayout.setVisibility(VISIBLE);
            // Shifts the row 6 pixels left. With 100 ms per run, 3 repeats and reverse mode, that
            // is four runs over 400 ms, ending back at the start position.
            TranslateAnimation ta = new TranslateAnimation(0, -6, 0, 0);
            ta.setInterpolator(new OvershootInterpolator());
            ta.setDuration(100);
            ta.setRepeatCount(3);
            ta.setRepeatMode(Animation.REVERSE);
            checkedLayout.startAnimation(ta);
        } else {
            tipsLayout.setVisibility(GONE);
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * 隐私协议是否已勾选
     */
    public boolean isPrivacyChecked(){
        return privacyCheckBox.isChecked();
    }

    /**
     * Only calls setChecked when the box is unchecked. That change triggers the listener, which
     * hides the tip.
     */
    public void setPrivacySelected() {
        if (!isPrivacyChecked()) {
            privacyCheckBox.setChecked(true);
        }
    }
}
