/*
 * Toolbar for detail screens that inflates a custom layout with back, search, share, user-center
 * and help icons plus a title. Each icon's click is forwarded to a DetailNavBarListener. The
 * default listener finishes the hosting Activity on back, and setDetalNavBarListener replaces it.
 * setToolBarStyle only hides icons and never shows them again. Calling it twice with different
 * styles therefore leaves the union of both styles' icons hidden.
 */
package com.gardevik.kkxz.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.norm.R;

public class DetailNavBar  extends Toolbar {
    //导航栏类型
    public static final int ARTICLE_STYLE = 0;
    /**
     * Values accepted by setToolBarStyle; any other value leaves every icon visible.
     */
    public static final int DATA_STYLE = 1;
    public static final int COMMON_STYLE = 2;
    public static final int HELP_STYLE = 3;

    private View mChildView;
    private ImageView toolbar_back;
    private ImageView toolbar_search;
    private ImageView toolbar_share;
    private ImageView toolbar_usercenter;
    private TextView titleText;
    private ImageView toolbar_help;

    public DetailNavBar(Context context) {
        // Every constructor goes through the three-argument one, so initView runs once per
        // instance.
        this(context,null,0);
    }

    public DetailNavBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DetailNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The mListener field initializer has already run here, because instance initializers
        // execute right after super returns.
        initView();
    }


    private void initView(){

        if(mChildView==null){

            // Inflated without a parent; the addView call below supplies no params, so the Toolbar
            // uses its default layout params.
            mChildView = View.inflate(getContext(), R.layout.sec_nav_layout, null);
            toolbar_back = (ImageView)mChildView.findViewById(R.id.toolbar_back);
            toolbar_search = (ImageView)mChildView.findViewById(R.id.toolbar_search);
            toolbar_share = (ImageView)mChildView.findViewById(R.id.toolbar_share);
            toolbar_usercenter = (ImageView)mChildView.findViewById(R.id.toolbar_usercenter);
            titleText = (TextView)mChildView.findViewById(R.id.toolbar_titleview);
            toolbar_help = (ImageView) mChildView.findViewById(R.id.toolbar_help);
            toolbar_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler reads mListener at click time, so a listener set after
                    // construction still receives clicks, and a null listener makes clicks do
                    // nothing.
                    if(mListener!=null)
                        mListener.gotoBack();
                }
            });

            toolbar_search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null)
                        mListener.gotoSearch();
                }
            });

            toolbar_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null)
                        mListener.gotoShare();
                }
            });

            toolbar_usercenter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null)
                        mListener.gotoUsercenter();
                }
            });

            toolbar_help.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null)
                        mListener.gotoHelp();
                }
            });

            addView(mChildView);
        }
    }

    /**
     * Replaces the default listener; a replacement that doesn't override gotoBack makes the back
     * icon do nothing, since the base method is empty.
     */
    public void setDetalNavBarListener(DetailNavBarListener listener){
        this.mListener = listener;
    }

    public void setTitle(String title){
        // titleText is created in initView, so this works on any constructed instance.
        titleText.setText(title);
    }

    /**
     * ARTICLE keeps back and share; DATA keeps back, search and user center; COMMON keeps only
     * back; HELP keeps back and help. The title is never affected.
     */
    public void setToolBarStyle(int style){

        switch (style){
            case ARTICLE_STYLE:
                toolbar_usercenter.setVisibility(GONE);
                toolbar_search.setVisibility(GONE);
                toolbar_help.setVisibility(GONE);
                break;
            case DATA_STYLE:
                toolbar_share.setVisibility(GONE);
                toolbar_help.setVisibility(GONE);
                break;
            case COMMON_STYLE:

                toolbar_usercenter.setVisibility(GONE);
                toolbar_search.setVisibility(GONE);
                toolbar_share.setVisibility(GONE);
                toolbar_help.setVisibility(GONE);
                break;
            case HELP_STYLE:
                toolbar_usercenter.setVisibility(GONE);
                toolbar_search.setVisibility(GONE);
                toolbar_share.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The default back action casts the view's context to Activity, so it requires the view to
     * have been created with an Activity context.
     */
    private DetailNavBarListener mListener = new DetailNavBarListener() {
        @Override
        public void gotoBack() {
            ((Activity) getContext()).finish();
        }
    };
}
