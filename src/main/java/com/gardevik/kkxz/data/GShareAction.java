/*
 * Builds and sends a social share through the Umeng ShareAction API for one activity. The With*
 * setters store the title, text, target link and image on the instance and return it for chaining.
 * ToShare then reads those fields for a chosen platform, falling back to fixed link and image
 * constants when a field is empty. open lazily builds a SharePanel over the activity's root
 * content view, passing this object so the panel can start the share, and toggles the panel
 * between shown and dismissed. Share outcomes reach the user as short toasts.
 */
package com.gardevik.kkxz.data;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gardevik.kkxz.view.SharePanel;
import com.gardevik.util.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class GShareAction {
    private static final String ImgUrl = "https://pp.myapp.com/ma_icon/0/icon_10423073_1560493642/96";
    private static final String DOWNLOADURL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.norm";
    Activity mActivty;
    String title;
    String decrpition;
    String targetUrl;
    String imageUrl;

    SharePanel mSharePanel;

    /**
     * Shared callback for every share: cancel, error and success each show their own short toast
     * on the activity.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA media) {
            Toast.makeText(mActivty, " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable e) {
            Toast.makeText(mActivty, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivty, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
    };

    public GShareAction(Activity activty) {
        this.mActivty = activty;
    }

    public void ToShare(SHARE_MEDIA media) {
        if (media == null) {
            return;
        }
        ShareAction share = new ShareAction(mActivty);
        share.setPlatform(media);
        share.setCallback(umShareListener);
        // WeChat Moments gets title and description joined by a newline in the title, so title "A"
        // with text "B" becomes "A\nB"; other platforms get the title alone, and an empty title
        // sets none.
        if (!StringUtil.isEmpty(title)) {
            share.withTitle(media == SHARE_MEDIA.WEIXIN_CIRCLE
                    ? String.format("%s\n%s", title, decrpition) : title);
        }
        if (!StringUtil.isEmpty(decrpition)) {
            share.withText(decrpition);
        }

        // An empty or null target link falls back to the fixed download link constant; the image
        // likewise falls back to the fixed icon URL.
        share.withTargetUrl(StringUtil.isEmpty(targetUrl) ? DOWNLOADURL : targetUrl);
        share.withMedia(new UMImage(
                mActivty,
                !StringUtil.isEmpty(imageUrl) ? imageUrl : ImgUrl));
        share.share();
    }

    public GShareAction WithImage(String image) {
        imageUrl = image;
        return this;
    }

    public GShareAction WithTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public GShareAction WithText(String des) {
        this.decrpition = des;
        return this;
    }

    public GShareAction WithTitle(String title) {
        this.title = title;
        return this;
    }

    public void open(boolean _isNeedLogin) {
        if (mSharePanel == null) {
            // The panel anchors on the first child of the activity's content frame, the root of
            // the layout set by setContentView.
            ViewGroup contentViewGroup = (ViewGroup) mActivty.findViewById(android.R.id.content);
            ViewGroup view = (ViewGroup) contentViewGroup.getChildAt(0);
            if (view != null) {
                mSharePanel = new SharePanel(mActivty, view, this, _isNeedLogin);
            }
        }

        // Each call flips visibility: a hidden panel is shown, and a showing one is dismissed.
        if (!mSharePanel.isShowing()) {
            mSharePanel.showPopwin();
        } else {
            mSharePanel.dismiss();
        }
    }
}
