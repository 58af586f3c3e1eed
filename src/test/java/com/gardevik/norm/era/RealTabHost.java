package com.gardevik.norm.era;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's built-in ShadowTabHost puts the tab indicators on
 * the TabHost instead of its TabWidget, where the norm MainActivity looks for them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Lets TabSpec run its own code too (the built-in shadow keeps the indicator to itself). */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
