/*
 * Checks the URLs the mall's search, list and detail screens load into their web views, and the
 * intents fired by the JsBridge registered on those views under "mallProxy". The first test drives
 * the detail page's login and coin-purchase callbacks by feeding results back through
 * ShadowActivity.receiveResult and reading the URL or script the page gets next. The second test
 * calls the bridge methods one by one on a logged-in list screen and reads the started intent
 * after each call. Mall.next removes the intent it returns, so each bridge call must stay paired
 * with its own read.
 */
package com.gardevik.yuntu.mall;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.norm.R;
import com.gardevik.stubserver.StubServer;
import com.gardevik.util.ServerSetting;
import com.gardevik.yuntu.mallandroid.activity.BuyCoinActivity;
import com.gardevik.yuntu.mallandroid.activity.LoginActivity;
import com.gardevik.yuntu.mallandroid.activity.MaterialDetailActivity;
import com.gardevik.yuntu.mallandroid.activity.MaterialListActivity;
import com.gardevik.yuntu.mallandroid.activity.SearchActivity;
import com.gardevik.yuntu.mallandroid.activity.StoreActivity;
import com.gardevik.yuntu.mallandroid.bridge.JsBridge;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search, list and detail pages, and the page's bridge "mallProxy". */
@RunWith(RobolectricTestRunner.class)
public class MallPagesTest {
	static {
		// Runs at class load, before the MALL field below is computed through ServerSetting.url.
		StubServer.start();
	}
	/**
	 * The base expected at the start of every page URL here; each URL ends with from=norm_android.
	 */
	private static final String MALL = ServerSetting.url("http://mall.example");

	@Test
	public void searchListAndDetailPagesLoadTheirUrls() {
		Mall.loggedOut();
		// Starts with an empty query; the search is then made by typing into search_query.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("query", "")).setup().get();
		// The URL is checked straight after typing, with no button clicked, so the text change
		// alone must load the search page.
		Mall.type(search.findViewById(R.id.search_query).getRootView(), R.id.search_query, "钢筋");
		assertEquals(MALL + "/material/search?q=钢筋&from=norm_android", Mall.lastUrl(search.findViewById(R.id.store_webview)));

		MaterialListActivity list = Robolectric.buildActivity(MaterialListActivity.class,
				new Intent().putExtra("cateInfo", new String[] { "6", null, "12" })).setup().get();
		assertEquals(MALL + "/material/list?tid=6&cid=12&from=norm_android", Mall.lastUrl(list.findViewById(R.id.store_webview)));

		MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class,
				new Intent().putExtra("materialId", 42L)).setup().get();
		// Mall.webView walks down from the StoreWebView container to the WebView inside it.
		WebView page = Mall.webView(detail.findViewById(R.id.store_webview));
		assertEquals(MALL + "/material/detail/42?from=norm_android", Shadows.shadowOf(page).getLastLoadedUrl());

		// the page asks for login and reloads after it; after a coin purchase it exchanges the material
		JsBridge bridge = (JsBridge) Shadows.shadowOf(page).getJavascriptInterface("mallProxy");
		// Blanking the page first means the later URL check passes only if the detail URL is
		// loaded again after the login.
		page.loadUrl("about:blank");
		ShadowActivity shadow = Shadows.shadowOf(detail);
		bridge.loginActivity();
		// Feeds back the result LoginActivity gives on success: RESULT_OK with success set to
		// true.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("success", true));
		assertEquals(MALL + "/material/detail/42?from=norm_android", Shadows.shadowOf(page).getLastLoadedUrl());
		bridge.buyCoin();
		// A coin-purchase result with no extras still makes the page run exchange with the
		// screen's materialId, 42.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertEquals("exchange(42);", Shadows.shadowOf(page).getLastEvaluatedJavascript());
	}

	@Test
	public void bridgeCallsReachTheirScreens() throws Exception {
		// A logged-in user gives getUserInfo a token to report and gives logout below a session to
		// end.
		Mall.loggedIn();
		MaterialListActivity host = Robolectric.buildActivity(MaterialListActivity.class,
				new Intent().putExtra("cateInfo", new String[] { "6", null, null })).setup().get();
		JsBridge bridge = (JsBridge) Shadows.shadowOf(Mall.webView(host.findViewById(R.id.store_webview)))
				.getJavascriptInterface("mallProxy");

		// getUserInfo returns JSON text, and the check looks for the exact authToken pair in it.
		assertTrue(bridge.getUserInfo().contains("\"authToken\":\"" + AccountServiceImpl.getInstance().getCurrentUser().getAuthToken() + "\""));

		bridge.downloadFile("http://files.example/upload/a.pdf", "a");
		Intent download = Mall.next(host);
		assertEquals(DownloadFilesActivity.class.getName(), download.getComponent().getClassName());
		// The Filename extra is a.pdf, the URL's last segment, not the name argument "a".
		assertEquals("a.pdf", download.getStringExtra("Filename"));
		bridge.viewDownloaded();
		assertEquals(DownloadFilesActivity.class.getName(), Mall.nextClass(host));

		// A /material/detail/ path opens MaterialDetailActivity with the id read as a long (7). A
		// full http URL is instead passed on as the intent's data.
		bridge.carouselClick("/material/detail/7");
		Intent detail = Mall.next(host);
		assertEquals(MaterialDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7L, detail.getLongExtra("materialId", -1));
		bridge.carouselClick("http://example.org/ad");
		assertEquals("http://example.org/ad", Mall.next(host).getDataString());
		bridge.downloadBaiduyunFile("https://pan.example/s/1");
		assertEquals("https://pan.example/s/1", Mall.next(host).getDataString());
		bridge.qqService();
		assertEquals(Intent.ACTION_VIEW, Mall.next(host).getAction());

		bridge.loginActivity();
		// Login and coin purchase are started for a result, so they are read with their request
		// codes.
		ShadowActivity.IntentForResult login = Shadows.shadowOf(host).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(LoginActivity.REQUEST_CODE, login.requestCode);
		bridge.buyCoin();
		assertEquals(BuyCoinActivity.REQUEST_CODE, Shadows.shadowOf(host).getNextStartedActivityForResult().requestCode);

		bridge.materialList("6", "8", null);
		// The cateInfo array is passed on with its null entry kept.
		assertTrue(java.util.Arrays.equals(new String[] { "6", "8", null }, Mall.next(host).getStringArrayExtra("cateInfo")));
		bridge.materialDetail("9");
		assertEquals(9L, Mall.next(host).getLongExtra("materialId", -1));
		bridge.categoryList("3");
		Intent category = Mall.next(host);
		assertEquals(StoreActivity.class.getName(), category.getComponent().getClassName());
		// categoryList opens the store with extraUrl "?tid=3" rather than opening a list screen.
		assertEquals("?tid=3", category.getStringExtra("extraUrl"));
		bridge.openOldVersion();
		assertEquals(MainActivity.class.getName(), Mall.nextClass(host));

		bridge.logout();
		// Logout sends the user to the store's home tab and clears the mall session.
		assertEquals("home", Mall.next(host).getStringExtra("tabId"));
		assertFalse(AccountServiceImpl.getInstance().getCurrentUser().isLoggedIn());
	}
}
