/*
 * Placeholder view that shows a centered spinner while the network is connected and a
 * connection-error image button otherwise. setupUi builds both children and picks the starting
 * state from NetworkStateManager. While attached, the view observes NetworkStateManager, and each
 * notification's Boolean switches between the two states through setLoading. The image button can
 * take a click listener through setCenterClickListner.
 */
package com.gardevik.kkxz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gardevik.kkxz.data.NetworkStateManager;
import com.gardevik.norm.R;

import java.util.Observable;
import java.util.Observer;

public class DefaultEmptyView extends RelativeLayout implements Observer {
    ProgressBar progressBar;
    ImageView mDefaultImg;
    ImageButton mNowifiImg;
    View.OnClickListener mClickListner;
    private View mView;

    public DefaultEmptyView(Context context) {
        super(context);
        setupUi(context);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupUi(context);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUi(context);
    }

    private void setupUi(Context context) {
        // Connectivity is read once here; later changes arrive only through update while the view
        // is attached.
        boolean network = NetworkStateManager.getInstance().isConnected();

        if (mView == null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            progressBar = new ProgressBar(getContext());
            // When this view is inflated from XML, the inflater assigns the parent's params after
            // construction, replacing these.
            setLayoutParams(params);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The fixed 100×100 pixel size overrides the MATCH_PARENT values passed to the
            // constructor above.
            progressParams.height = 100;
            progressParams.width = 100;
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(progressBar, progressParams);

            mNowifiImg = new ImageButton(context);
            mNowifiImg.setImageResource(R.drawable.img_connecterror);
            // A zero alpha channel makes the button background transparent, so only the image
            // shows.
            mNowifiImg.setBackgroundColor(Color.parseColor("#00ffffff"));
            RelativeLayout.LayoutParams nowifiParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nowifiParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mNowifiImg.setScaleType(ImageView.ScaleType.CENTER);
            addView(mNowifiImg, nowifiParams);
            // The final visibility is set by the setLoading call that follows, based on the
            // connectivity read above.
            mNowifiImg.setVisibility(View.VISIBLE);
            setLoading(network);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with deleteObserver on detach, so the manager notifies this view only while it is
        // in a window.
        NetworkStateManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetworkStateManager.getInstance().deleteObserver(this);
    }

    public void setCenterClickListner(OnClickListener lis) {
        if (mNowifiImg != null) {
            mNowifiImg.setOnClickListener(lis);
        }
    }

    /**
     * true means loading (spinner shown, error button hidden), false means the error button.
     * Exceptions are printed rather than thrown.
     */
    public void setLoading(boolean show) {
        try {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
                mNowifiImg.setVisibility(INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                mNowifiImg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void update(Observable o, Object obj) {
        if (o instanceof NetworkStateManager) {
            // Unboxes the notification argument as a Boolean; any other type would throw
            // ClassCastException, and null would throw NullPointerException.
            this.setLoading(((Boolean) obj).booleanValue());
        }
    }
}
