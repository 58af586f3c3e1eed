/*
 * Builds a bottom tab bar with four fixed tabs (home, category, norm, my) and tracks which one is
 * selected. The static tabConfigs map holds each tab's title and its normal and selected icon
 * resources, and its insertion order sets the tabs' left-to-right order. On construction initTabs
 * inflates the bar and creates one equal-width view per config entry, recording each in tabViews
 * under its tag. A tab click only forwards the tag to the registered listener; the caller must
 * then call updateTabSelection to repaint icons and text colours and move currentTab.
 */
package com.gardevik.yuntu.mallandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.norm.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云商城底部导航栏
 */

public class BottomNavTabs extends LinearLayout {
    public static final String HOME_TAB = "home";
    public static final String CATEGORY_TAB = "category";
    public static final String NORM_TAB = "norm";
    public static final String MY_TAB = "my";

    //tag:view
    private Map<String, View> tabViews = new HashMap<>();
    /**
     * Shared by every instance and exposed through getTabConfigMap; a LinkedHashMap so iteration
     * in initTabs follows the put order below.
     */
    private static final Map<String, TabItem> tabConfigs = new LinkedHashMap<>();

    static {
        tabConfigs.put(HOME_TAB, new TabItem("首页", R.drawable.ic_home_un, R.drawable.ic_home));
        tabConfigs.put(CATEGORY_TAB, new TabItem("分类", R.drawable.ic_category_un, R.drawable.ic_category));
        tabConfigs.put(NORM_TAB, new TabItem("规范", R.drawable.ic_norm_un, R.drawable.ic_norm));
        tabConfigs.put(MY_TAB, new TabItem("我的", R.drawable.ic_my_un, R.drawable.ic_my));

    }

    /**
     * Starts as HOME_TAB, but no tab is drawn as selected until updateTabSelection runs;
     * setCurrentTab changes only this field and repaints nothing.
     */
    private String currentTab = HOME_TAB;
    private OnTabClickListener tabClickListener;
    private Context context;

    public BottomNavTabs(Context context) {
        this(context, null);
    }

    public BottomNavTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs after super so the inflater can attach the layout to this view.
        initTabs();
    }

    private void initTabs() {
        View tabContainer = LayoutInflater.from(context).inflate(R.layout.bottom_navtabs_store, this);
        LinearLayout tabsContainer = tabContainer.findViewById(R.id.tabs_container);

        Iterator<Map.Entry<String, TabItem>> iterator = tabConfigs.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, TabItem> entry = iterator.next();
            String key = entry.getKey();
            TabItem tabItem = entry.getValue();
            // Width 0 with weight 1.0 splits the container width evenly, so four tabs each get a
            // quarter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            View tabView = createTabView(tabItem, key);
            tabsContainer.addView(tabView, lp);
            // Each view is stored under the same key as its config, so updateTabSelection can pair
            // a view with its icons by tag.
            tabViews.put(key, tabView);
        }
    }

    private View createTabView(TabItem tabItem, final String tag) {
        // Every tab starts with its unselected icon; text colour comes from the layout until a
        // selection is made.
        View tabView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tabitem_store, null);

        ImageView icon = tabView.findViewById(R.id.icon);
        icon.setImageResource(tabItem.getIconRes());
        TextView text = tabView.findViewById(R.id.text);
        text.setText(tabItem.getTitle());
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is captured from the config key, so the listener gets one of the *_TAB
                // constants.
                notifyTabClick(tag);
            }
        });
        return tabView;
    }

    public static Map<String, TabItem> getTabConfigMap() {
        return tabConfigs;
    }

    public void notifyTabClick(String tag) {
        if (null != tabClickListener) {
            tabClickListener.onTabClick(tag);
        }
    }

    /**
     * Both currentTab and tag must be keys of tabConfigs, otherwise the map lookups return null
     * and the call throws. The old tab is reset before the new one is highlighted, so calling this
     * with the tag already current (e.g. "home" while on "home") leaves it selected, not cleared.
     */
    public void updateTabSelection(String tag) {
        ImageView lastCurrentItemIcon = tabViews.get(currentTab).findViewById(R.id.icon);
        ImageView currentItemIcon = tabViews.get(tag).findViewById(R.id.icon);
        lastCurrentItemIcon.setImageResource(tabConfigs.get(currentTab).getIconRes());
        currentItemIcon.setImageResource(tabConfigs.get(tag).getSelectedIconRes());

        TextView lastCurrentItemText = tabViews.get(currentTab).findViewById(R.id.text);
        TextView currentItemText = tabViews.get(tag).findViewById(R.id.text);
        lastCurrentItemText.setTextColor(context.getResources().getColor(R.color.grey));
        currentItemText.setTextColor(context.getResources().getColor(R.color.store_primary));

        // Updated last so the lines above still address the previously selected tab.
        currentTab = tag;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public Map<String, View> getTabMap() {
        return tabViews;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(String tag);
    }

    public static class TabItem {
        private int iconRes;
        private String title;
        private int selectedIconRes;

        public TabItem(String title, int iconRes, int selectedIconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setSelectedIconRes(int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
        }

        public int getSelectedIconRes() {
            return selectedIconRes;
        }
    }

}
