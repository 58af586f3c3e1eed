/*
 * Serves as the base view for reader panels that react to PDFContext events. onHandlePDFEvent maps
 * event code 1 to a page index change and code 2 to a page mode change, casting params to Integer
 * or PDFMode. Subclasses override the empty hooks they need and call setShowable to slide in or
 * out.
 */
package com.gardevik.norm.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.gardevik.norm.ui.PDFContext.PDFMode;

/**
 * 需要响应PDFContext Event本类需要继承PDFView
 */
public class PDFView extends RelativeLayout implements PDFEventListener{
	protected PDFContext mPDFContext;
	protected Context mContext;
	protected enum AnimationDirect {
		UP,DOWN
	}

	public PDFView(Context context, PDFContext pdfContext) {
		super(context);
		mPDFContext = pdfContext;
		mContext = context;
	}
	@Override
	public void onHandlePDFEvent(Object params, int what) {
		switch (what) {
		case 1:
			onPageIndexChange((Integer)params);
			break;

		case 2:
			onPageModeChange((PDFMode)params);
			break;
		}
	}
	
	protected void onPageIndexChange(Integer params) {

	}
	
	protected void onPageModeChange(PDFMode params) {
	
	}
    public void setShowable(final boolean show, AnimationDirect directEnum) {
        // Uses the current laid-out height, which is 0 before layout, so the slide then moves
        // nothing.
        int height = getHeight();
        float fromY = 0;
        float toY = 0;
        switch (directEnum) {
        case UP:
            // With DOWN and show, the view slides from -height to 0, i.e. down from above.
            fromY = show ? height : 0;
            toY = show ? 0 : height;
            break;
        case DOWN:
            // DOWN: showing slides in from one view height above its place, and hiding slides back
            // up.
            fromY = show ? -height : 0;
            toY = show ? 0 : -height;
            break;
        }
        // Translation is in pixels along y only; x stays at 0 and the slide takes 200 ms.
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Showing sets visible at the start and hiding sets invisible at the end, so the
                // view stays visible for the whole slide either way.
                if (show) {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });
        this.startAnimation(animation);
    }
}
