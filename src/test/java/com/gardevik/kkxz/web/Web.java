package com.gardevik.kkxz.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gardevik.Polling;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.stubserver.StubServer;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Shared steps of the web-page tests: the stub server, the UI config, waiting, finding web views. */
final class Web {
	private Web() {
	}

	/** Starts the stub server and loads the UI config from it, as the splash screen does. */
	static UiconfigModel config() {
		StubServer.start();
		UiconfigService.getInstance().initUiConfig();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UiconfigService.getInstance().getUiconfigModel() != null;
			}
		});
		return UiconfigService.getInstance().getUiconfigModel();
	}

	static void waitFor(Callable<Boolean> condition) {
		Polling.waitFor(condition);
	}

	/** The first WebView under a view. */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = webView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static WebView webView(Activity activity) {
		return webView(activity.getWindow().getDecorView());
	}

	/** A fast left-to-right swipe over a view. */
	static void flingRight(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 300, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 250, 300, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 450, 300, 0));
	}

	static String lastUrl(WebView view) {
		return Shadows.shadowOf(view).getLastLoadedUrl();
	}
}
