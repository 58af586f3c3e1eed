/*
 * Builds a five-tab bottom navigation bar in code from parallel title and icon arrays, with one
 * inflated item and one badge dot per tab. The constructors that take an AttributeSet create the
 * items and highlight the home tab. A click resets every item to unfocused, tells the selection
 * listener the item's index, then highlights that item. The "my" tab's dot starts from two stored
 * tip flags. It then follows show/hide messages from MessageCenter, which are registered during
 * setup and unregistered on detach.
 */
package com.gardevik.kkxz.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.kkxz.data.Message;
import com.gardevik.kkxz.data.MessageCenter;
import com.gardevik.kkxz.data.SPOperator;
import com.gardevik.norm.R;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class BottomTabStrip extends LinearLayout implements View.OnClickListener, MessageCenter.IMessageListener {
    /**
     * Index i of mTitle, mFocusImage and mUnFocusImage describes the same tab and matches the
     * TAB_* constants, so the three arrays must keep the same length and order.
     */
    private final String[] mTitle = {"首页","资料","规范","专题","我的"};
    private final int[] mFocusImage = {R.drawable.ic_home_select,R.drawable.ic_data_select, R.drawable.ic_norm_select,R.drawable.ic_topic_select,R.drawable.ic_my_selected};
    private final int[] mUnFocusImage = {R.drawable.ic_home_unselect,R.drawable.ic_data_unselect, R.drawable.ic_norm_unselect,R.drawable.ic_topic_unselect,R.drawable.ic_my_unselect};
    private final String mUnFocusColor = "#818282";
    private final String mFocusColor = "#2674bb";
    /**
     * Item roots in tab order; onClick turns a clicked view into its tab index by its position in
     * this list.
     */
    private List<View> mItemViews;
    /**
     * One badge per item in the same order, so mRedPoint.get(TAB_OWNER) is the badge on the fifth
     * item.
     */
    private List<BadgeView> mRedPoint;
    private Context mContext;

    /**
     * These values are indexes into the arrays and lists above.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_DATA = 1;
    public static final int TAB_NORM = 2;
    public static final int TAB_TOPIC= 3;
    public static final int TAB_OWNER = 4;

    public BottomTabStrip(Context context) {
        super(context);
        mItemViews = new ArrayList<>();
        mRedPoint = new ArrayList<>();
    }

    public BottomTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemViews = new ArrayList<>();
        mRedPoint = new ArrayList<>();
        mContext = context;
        setupUi();
        // The home tab is highlighted without notifying anyone, since no selection listener can be
        // set yet.
        setSeletion(TAB_HOME);
    }

    public BottomTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemViews = new ArrayList<>();
        mRedPoint = new ArrayList<>();
        mContext = context;
        setupUi();
        setSeletion(TAB_HOME);
    }

    private View getTabItemView(String title, int iconResId) {
        // Inflated without a parent; the item's size comes from the params setupUi passes to
        // addView.
        View root = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tabitem, null);
        root.setOnClickListener(this);

        ImageView iconView = (ImageView) root.findViewById(R.id.image);
        TextView textView = (TextView) root.findViewById(R.id.title);

        // The badge is attached to the item's tabslot child, and a zero text size leaves it as a
        // plain dot.
        BadgeView badgeView = new BadgeView(getContext());
        badgeView.setTargetView(root.findViewById(R.id.tabslot));
        badgeView.setBackgroundResource(R.drawable.promitupdate);
        badgeView.setTextSize(0.0f);
        mRedPoint.add(badgeView);

        iconView.setBackgroundResource(iconResId);
        textView.setText(title);
        textView.setTextColor(Color.parseColor(mUnFocusColor));

        // Added in the same call as mRedPoint.add, which keeps the two lists index-aligned.
        mItemViews.add(root);

        return root;
    }

    private void setupUi() {
        for (int i = 0; i < mTitle.length; ++i) {
            View item = getTabItemView(mTitle[i], mUnFocusImage[i]);
            // Zero width with weight 1 gives each of the five items an equal share of the strip's
            // width.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            addView(item, params);
        }
        // Both messages are handled in update, and this registration is undone in
        // onDetachedFromWindow.
        MessageCenter.getInstance().register(Message.MSG_SHOW_DOWNLOADFILE_TIPDOT,this);
        MessageCenter.getInstance().register(Message.MSG_HIDE_DOWNLOADFILE_TIPDOT,this);
        // The dot is shown at start if either the download-file tip or the task tip is pending.
        boolean bHasRedPoint = SPOperator.isDownloadFileTipDotShowable() || SPOperator.isTaskTipDotShowable();
        if(bHasRedPoint){
            mRedPoint.get(TAB_OWNER).setVisibility(VISIBLE);
        }

    }

    /**
     * Must run before setSeletion, because setSeletion only highlights and never clears the
     * others.
     */
    public void clearSelection() {
        for(int i = 0; i < mItemViews.size(); ++i) {
            View v = mItemViews.get(i);
            ImageView iconView = (ImageView) v.findViewById(R.id.image);
            TextView textView = (TextView) v.findViewById(R.id.title);
            iconView.setBackgroundResource(mUnFocusImage[i]);
            textView.setTextColor(Color.parseColor(mUnFocusColor));
        }
    }

    @Override
    public void onClick(View v) {
        clearSelection();
        // The click listener is set only on item roots in getTabItemView, so a click from the
        // strip's own items yields an index from 0 to 4.
        int index = mItemViews.indexOf(v);

        // The listener is told about the tab before the highlight is applied.
        if (mOnTabViewSelectionListener != null)
            mOnTabViewSelectionListener.onSelectedTab(index);

        setSeletion(index);
        // Opening the "my" tab clears the task-tip flag for good. The dot stays visible if a
        // download-file tip is still pending, and is hidden only when both flags are off.
        if (index == TAB_OWNER) {
            SPOperator.setTaskTipdotShowable(false);
            if (!SPOperator.isDownloadFileTipDotShowable()) {
                mRedPoint.get(TAB_OWNER).setVisibility(INVISIBLE);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops MessageCenter from driving update on a view that is no longer shown.
        MessageCenter.getInstance().unregister(this);
    }

    public interface OnTabViewSelectionListener {
        void onSelectedTab(int index);
    }

    private OnTabViewSelectionListener mOnTabViewSelectionListener;

    public void setOnTabViewSelectionListener(OnTabViewSelectionListener onTabViewSelectionListener) {
        mOnTabViewSelectionListener = onTabViewSelectionListener;
    }

    /**
     * An index outside 0..size-1 is ignored, so an invalid value leaves every item unfocused after
     * a clearSelection.
     */
    public void setSeletion(int index) {
        if(index >= 0 && index < mItemViews.size()) {
            View v = mItemViews.get(index);
            ImageView iconView = (ImageView) v.findViewById(R.id.image);
            TextView textView = (TextView) v.findViewById(R.id.title);
            iconView.setBackgroundResource(mFocusImage[index]);
            textView.setTextColor(Color.parseColor(mFocusColor));
        }
    }

    @Override
    public void update(int id, Object obj) {
        if(id == Message.MSG_HIDE_DOWNLOADFILE_TIPDOT){
            mRedPoint.get(TAB_OWNER).setVisibility(INVISIBLE);
        }
        if(id == Message.MSG_SHOW_DOWNLOADFILE_TIPDOT){
            mRedPoint.get(TAB_OWNER).setVisibility(VISIBLE);
        }

    }
}
