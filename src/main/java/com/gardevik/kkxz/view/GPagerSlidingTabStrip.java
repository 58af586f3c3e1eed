/*
 * A PagerSlidingTabStrip that marks the selected tab by giving it the indicator color and a text
 * size 2 larger, and resets every other tab to the normal color and size. Each constructor
 * registers the strip as its own page-change listener, so onPageSelected runs on every page
 * switch. updateView applies the same mark to the first tab, for the initial page, where no
 * selection event fires. Any exception while styling is swallowed.
 */
package com.gardevik.kkxz.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.gardevik.applcation.DensityHelper;

public class GPagerSlidingTabStrip extends PagerSlidingTabStrip implements ViewPager.OnPageChangeListener
{

	public GPagerSlidingTabStrip(Context context)
	{
		this(context, null);
		super.setOnPageChangeListener(this);
	}

	public GPagerSlidingTabStrip(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		super.setOnPageChangeListener(this);
	}

	public GPagerSlidingTabStrip(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		super.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public void onPageSelected(int position)
	{
		try {
			// The first child is taken as the container of the tab views, and each tab is cast to
			// TextView; a failed cast ends the loop silently, leaving the tabs partly restyled.
			ViewGroup tabsContainer = (ViewGroup) this.getChildAt(0);
			if (tabsContainer != null) {
				for (int i=0;i < tabsContainer.getChildCount();i++){
					TextView view = (TextView) tabsContainer.getChildAt(i);
					if (i == position){
						view.setTextColor(this.getIndicatorColor());
						// The selected tab gets the scaled base size plus 2, so switching pages
						// never compounds the enlargement.
						view.setTextSize(DensityHelper.getInstance().scale(this.getTextSize()) + 2);
					}
					else{
						view.setTextColor(this.getTextColor());
						view.setTextSize(DensityHelper.getInstance().scale(this.getTextSize()));
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Styles only tab 0 and does not reset the others, so it suits the first display after
	 * setViewPager.
	 */
	public void updateView()
	{
		try {
			ViewGroup tabsContainer = (ViewGroup) this.getChildAt(0);
			if (tabsContainer != null) {
				TextView view = (TextView) tabsContainer.getChildAt(0);
				view.setTextColor(this.getIndicatorColor());
				view.setTextSize(DensityHelper.getInstance().scale(this.getTextSize()) + 2);
			}
		}
		catch (Exception e)
		{
		}	
	}
	
}
