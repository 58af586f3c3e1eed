/*
 * Shows a small popup menu with an about-us entry and a share entry that posts an app download
 * page link to the WeChat timeline. The constructor sizes the popup to 120dp, inflates the menu
 * layout, wires both rows to onClick and registers the WeChat API handle that onClick later uses.
 * Sharing builds a webpage message with a 150x150 PNG thumbnail made by bitmapToBytes and sends it
 * with a transaction id from buildTransaction. Any click dismisses the popup, except a share
 * attempt when WeChat is not installed.
 */
package com.gardevik.yuntu.mallandroid.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gardevik.norm.R;
import com.gardevik.kkxz.activity.AboutUsActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareMenuWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private float density;

    private IWXAPI wxApi;

    public ShareMenuWindow(Context context) {
        super(context);
        this.context = context;
        this.density = this.context.getResources().getDisplayMetrics().density;
        this.setWidth(dpToPx(120));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_default_menu, null);
        this.setContentView(contentView);
        // A background drawable, here fully transparent, lets touches outside the popup dismiss it
        // without painting anything behind the menu layout.
        this.setBackgroundDrawable(new ColorDrawable(0));

        LinearLayout menuAboutUs = (LinearLayout)contentView.findViewById(R.id.llAboutUs);
        LinearLayout menuShare = (LinearLayout)contentView.findViewById(R.id.llShare);

        menuAboutUs.setOnClickListener(this);
        menuShare.setOnClickListener(this);

        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
    private String buildTransaction(final String type) {
        // Produces the type followed by the current time in milliseconds, giving each request a
        // distinct tag. A null type yields just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value 100 has no effect. With needRecycle
     * set, the caller must not use the bitmap afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap _bitmap,boolean needRecycle){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        _bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            _bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 86dp at density
        // 2.75 is 236.5, which becomes 237.0 and truncates to 237.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llAboutUs :
                Intent intent = new Intent(context, AboutUsActivity.class);
                context.startActivity(intent);
                break;
            case R.id.llShare :
                // Returning here skips the dismiss at the end, so the popup stays open after the
                // toast.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }

                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.norm";
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = context.getString(R.string.norm_onestance1);
                msg.description = context.getString(R.string.norm_onestance1);
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                // The full-size decode is recycled once the 150x150 copy exists; the copy itself
                // is recycled inside bitmapToBytes.
                thumb.recycle();
                byte[] bytes = ShareMenuWindow.bitmapToBytes(thumbBmp, true);
                msg.thumbData = bytes;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                break;
            default:
                break;
        }
        this.dismiss();
    }
}
