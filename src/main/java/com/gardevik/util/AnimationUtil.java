/*
 * Starts alpha fade animations on a view. fadeOut goes from fully opaque to transparent over the
 * given milliseconds, and fadeIn does the reverse after a start offset.
 */
package com.gardevik.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationUtil {

	public static void fadeOut(View view, long duration) {
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(duration);
		view.startAnimation(alpha);
	}

	public static void fadeIn(View view, long start, long duration) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setStartOffset(start);
		alpha.setDuration(duration);
		view.startAnimation(alpha);
	}
}
