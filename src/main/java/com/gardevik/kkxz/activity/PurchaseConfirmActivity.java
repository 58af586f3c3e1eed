/*
 * Builds a payment confirmation popup from an inflated layout and leaves the meaning of each
 * choice to the caller. The one listener passed in receives clicks on the weixin row, the zhifubao
 * row and the confirm button. The public methods let that caller swap the selection icons, show a
 * price and close the popup. Only the close icon and a tap above the content area dismiss the
 * popup without the caller.
 */
package com.gardevik.kkxz.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;

public class PurchaseConfirmActivity extends PopupWindow {
    private Context mContext;
    private View view;
    private RelativeLayout waitingBar;
    private Button confirmpurchase;
    private RelativeLayout weixin;
    private RelativeLayout zhifubao;
    private ImageView wechat_select;
    private ImageView zhifubao_select;
    private TextView priceText;
    private TextView purchaseInfo;
    private ImageView close;
    /**
     * The shared listener serves three views, so the caller must tell them apart by view id. The
     * close icon gets its own listener, which only dismisses.
     */
    public PurchaseConfirmActivity(Context context,View.OnClickListener listener) {
        view=LayoutInflater.from(context).inflate(R.layout.purchase_snack_view,null);
        confirmpurchase=(Button)view.findViewById(R.id.confirm);
        weixin=(RelativeLayout)view.findViewById(R.id.wechat_layout);
        zhifubao=(RelativeLayout)view.findViewById(R.id.zhifubao_layout);
        wechat_select=(ImageView)view.findViewById(R.id.wechat_select);
        zhifubao_select=(ImageView)view.findViewById(R.id.zhifubao_select);
        priceText=(TextView)view.findViewById(R.id.price);
        purchaseInfo=(TextView)view.findViewById(R.id.info);
        purchaseInfo.setText("将要向示例科技-快看小站支付");
        close=(ImageView)view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        weixin.setOnClickListener(listener);
        zhifubao.setOnClickListener(listener);
        confirmpurchase.setOnClickListener(listener);
        this.setOutsideTouchable(true);
        // Dismiss when the user taps above the popup content
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent keyEvent) {
                // The top edge of pop_layout separates the dimmed area above from the content. For
                // example, with that top at 300, a release at y=40 dismisses and a release at
                // y=350 does not.
                int height=PurchaseConfirmActivity.this.view.findViewById(R.id.pop_layout).getTop();
                int y=(int) keyEvent.getY();
                // Only ACTION_UP is tested, so a drag that starts above the content but is
                // released inside it does not dismiss.
                if(keyEvent.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(this.view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 0xb0000000 is ARGB black with alpha 0xb0 (176 of 255), which dims whatever lies behind
        // the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.popanim);
    }
    /**
     * Marks the weixin row selected and the zhifubao row unselected. clickZhifuBao does the
     * reverse, so after either call exactly one row shows the selected icon.
     */
    public void clickWeChat(){
        wechat_select.setImageDrawable(NormApplication.getAppContext().getResources().getDrawable(R.drawable.selected));
        zhifubao_select.setImageDrawable(NormApplication.getAppContext().getResources().getDrawable((R.drawable.unselected)));
    }

    public void clickZhifuBao(){
        wechat_select.setImageDrawable(NormApplication.getAppContext().getResources().getDrawable(R.drawable.unselected));
        zhifubao_select.setImageDrawable(NormApplication.getAppContext().getResources().getDrawable((R.drawable.selected)));
    }

    /**
     * Writes the price string unchanged into both the price label and the button text. For
     * example, "12.5" shows 12.5 in the label and between the fixed button words. No formatting or
     * range check is applied.
     */
    public void confirmPurchase(String price){
        priceText.setText(price);
        confirmpurchase.setText("确认支付"+price+"元");
    }

    /**
     * Only makes the confirm button visible; nothing in this class hides it.
     */
    public void purchaseBefore(){
        confirmpurchase.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the popup once payment begins, with the same effect as the close icon.
     */
    public void purchasing(){
        dismiss();
    }
}
