/*
 * Simulates network loss and return around HtmlActivity's page. network() sets the shadow
 * ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION and runs the main looper so
 * receivers act at once. A main-frame load error swaps the page for the empty view, and
 * reconnecting reloads the original URL. An error for a sub-resource leaves the page shown.
 */
package com.gardevik.kkxz.web;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.norm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A page that fails to load shows the empty view and loads again when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class OfflineViewTest {

	private static void network(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		// A null NetworkInfo stands for no active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Without idling, the broadcast would stay queued and no view would change before the
		// assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void failedPageShowsEmptyViewAndReloadsWhenOnline() {
		String url = Web.config().getTopicUrl();
		HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class,
				new Intent().putExtra(HtmlActivity.EXTRA_URL, url)).setup().get();
		WebView webView = Web.webView(activity);
		View page = activity.findViewById(R.id.swipe_contain);
		// Children of defaultempty are read by position: index 1 is the error image, and index 0
		// is checked after reconnecting.
		View errorImage = ((ViewGroup) activity.findViewById(R.id.defaultempty)).getChildAt(1);

		network(null);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, sent through the older overload that carries the
		// failing URL.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url);
		assertEquals(View.INVISIBLE, page.getVisibility());
		assertEquals(View.VISIBLE, errorImage.getVisibility());

		// Loading about:blank first makes the later URL check prove a real reload, not a leftover
		// value.
		webView.loadUrl("about:blank");
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(url, Web.lastUrl(webView));
		// After reconnecting, child 0 of the empty view is shown.
		assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.defaultempty)).getChildAt(0).getVisibility());
	}

	@Test
	public void aFailedImageLeavesThePageShown() {
		// Only the page itself failing hides it.
		HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class,
				new Intent().putExtra(HtmlActivity.EXTRA_URL, Web.config().getTopicUrl())).setup().get();
		WebView webView = Web.webView(activity);
		// The request is a dynamic proxy whose isForMainFrame answers false; every other method
		// returns null.
		WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
		// Uses the newer overload with a null error, so only the main-frame flag can decide
		// whether the page hides.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, image, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_contain).getVisibility());
	}
}
