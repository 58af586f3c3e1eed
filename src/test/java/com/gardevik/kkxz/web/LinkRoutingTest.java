/*
 * Checks how HtmlActivity's web view treats followed links and downloads. openPage builds the
 * activity on the config's data URL and keeps the WebView, its WebViewClient and the activity's
 * shadow in fields. follow passes a URL to shouldOverrideUrlLoading, asserts whether it was
 * handled, and pops any screen started. Mall links map to app pages built from the UI config, app
 * pages stay in the view, other sites go to a chooser, and downloads open DownloadFilesActivity
 * with the decoded file name.
 */
package com.gardevik.kkxz.web;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.kkxz.model.ui.UiconfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Links a page follows are routed by HtmlView's WebClient; downloads go to "my documents". */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {
	private UiconfigModel config;
	private WebView webView;
	private WebViewClient client;
	private ShadowActivity shadow;

	@Before
	public void openPage() {
		config = Web.config();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
				.putExtra(HtmlActivity.EXTRA_URL, config.getDataUrl());
		HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
		shadow = shadowOf(activity);
		webView = Web.webView(activity);
		client = shadowOf(webView).getWebViewClient();
	}

	/**
	 * Each call pops at most one started intent, so a null return means the URL started no screen.
	 */
	private Intent follow(String url, boolean handled) {
		assertEquals(handled, client.shouldOverrideUrlLoading(webView, url));
		return shadow.getNextStartedActivity();
	}

	@Test
	public void routedLinksOpenTheirScreensAndOthersABrowser() {
		Intent next = follow("http://shop.example/page/mall/view/42.html", true);
		// The mall view link's numeric id becomes the id query on the config's document URL, shown
		// with style 0. For example, .../view/42.html becomes docurl?id=42.
		assertEquals(config.getDocurl() + "?id=42", next.getStringExtra("Url"));
		assertEquals(0, next.getIntExtra("Style", -1));

		next = follow("http://shop.example/page/mall/category.html?cat=3", true);
		// The category query cat=3 is kept as is and appended to the data list page under the base
		// URL.
		assertEquals(config.getBaseUrl() + "/page/data/list.html?cat=3", next.getStringExtra("Url"));

		next = follow("http://shop.example/page/userCenter.html", true);
		assertEquals(config.getUserOrderUrl(), next.getStringExtra("Url"));
		// The user-centre link opens the config's order page with style 3.
		assertEquals(3, next.getIntExtra("Style", -1));

		next = follow("http://shop.example/page/mall/index.html", true);
		assertEquals(config.getDataUrl(), next.getStringExtra("Url"));

		// The app's own pages stay in the view, on its host or another.
		assertNull(follow(config.getTopicUrl(), false));
		// Returning false leaves loading to the WebView and starts no intent. An /app/page/ path
		// on another host is treated like the app's own host.
		assertNull(follow("https://cdn.example/app/page/data/x.html", false));

		next = follow("https://www.example/news", true);
		// Outside links are wrapped in a chooser, whose EXTRA_INTENT carries the original URL as
		// its data.
		assertEquals(Intent.ACTION_CHOOSER, next.getAction());
		assertEquals("https://www.example/news",
				((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		// The URL-encoded last path segment is decoded into the name passed in the "Filename"
		// extra.
		shadowOf(webView).getDownloadListener().onDownloadStart(
				"http://files.example/d/%E8%A7%84%E8%8C%83.pdf", "", "", "application/pdf", 10);
		next = shadow.getNextStartedActivity();
		assertEquals(DownloadFilesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("规范.pdf", next.getStringExtra("Filename"));
	}

	@Test
	public void filePagesReachNoOtherOriginAndSecurePagesNoHttpScript() {
		assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
		// In compatibility mode the WebView blocks active mixed content such as scripts on HTTPS
		// pages, while still allowing some passive content like images.
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
	}

	@Test
	public void aMallLinkWithNoIdOpensNothing() {
		// A mall view link with nothing after the slash is still claimed as handled, yet it starts
		// no screen.
		assertNull(follow("http://shop.example/page/mall/view/", true));
		// An empty URL is not handled and starts nothing.
		assertNull(follow("", false));
	}
}
