/*
 * Builds a tabbed pager of HtmlPageAdapter pages for a list of TabCategory entries, joined to a
 * GPagerSlidingTabStrip. The constructor inflates the layout into this view, attaches the adapter,
 * binds the strip and highlights the first tab. setCurrentIndex posts the page change to the
 * pager's queue, and updateView hands a new list to the adapter.
 */
package com.gardevik.kkxz.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gardevik.kkxz.adapter.HtmlPageAdapter;
import com.gardevik.kkxz.model.ui.TabCategory;
import com.gardevik.norm.R;

import java.util.List;

public class HtmlTabView extends LinearLayout {
    private ViewPager pager;
    private GPagerSlidingTabStrip titleIndicator;
    private HtmlPageAdapter mAdapter;

    public HtmlTabView(Context context, FragmentManager supportFragmentManager,
                       List<TabCategory> list) {
        super(context);
        initView(context, supportFragmentManager, list);
    }

    private void initView(Context context, FragmentManager supportFragmentManager,
                          List<TabCategory> list) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout directly to this LinearLayout.
        View vg = inflater.inflate(R.layout.view_htmltab, this);
        pager = (ViewPager) vg.findViewById(R.id.pager);
        mAdapter = new HtmlPageAdapter(supportFragmentManager, list);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(mAdapter);
        titleIndicator = (GPagerSlidingTabStrip) vg.findViewById(R.id.tabs);
        titleIndicator.setViewPager(pager);
        // Must follow setViewPager, which creates the tab views; it marks the first tab because no
        // page-selected event fires for the initial page.
        titleIndicator.updateView();
    }

    public void setCurrentIndex(final int index) {
        // Posting defers the switch until the pager has handled pending work such as layout.
        pager.post(new Runnable() {

            @Override
            public void run() {
                pager.setCurrentItem(index);
            }
        });
    }

    public void updateView(List<TabCategory> list) {
        mAdapter.updateFragment(list);
    }

}
