/*
 * Drives StoreActivity in Robolectric: its tab bar, its top-bar buttons, the routing of new
 * intents, the update check, the old-entry switch and the offline cover of a store web view. Tabs
 * are found by their index in tabs_container, and the shown page is the first child of the content
 * container, so both helpers depend on the layout's child order. Two tests change the stub
 * server's version data through Mall.serverVersion and restore the old value in finally. Storage
 * permission is granted where a test must not be sent to the permission screen first.
 */
package com.gardevik.yuntu.mall;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.filemanager.LocaleFilesActivity;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.activity.AboutUsActivity;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.activity.PurchaseActivity;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.model.user.CurrentMaterialInfo;
import com.gardevik.norm.R;
import com.gardevik.util.FileUtil;
import com.gardevik.yuntu.mallandroid.activity.LoginActivity;
import com.gardevik.yuntu.mallandroid.activity.MaterialListActivity;
import com.gardevik.yuntu.mallandroid.activity.SearchActivity;
import com.gardevik.yuntu.mallandroid.activity.StoreActivity;
import com.gardevik.yuntu.mallandroid.config.AppConstants;
import com.gardevik.yuntu.mallandroid.view.StoreWebView;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The store screen, its bars, the switch, the update check and the offline cover. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Returns a tab view by its position in the bar. In these tests index 1 is the category tab, 2
	 * the norm tab and 3 the my tab.
	 */
	private static View tab(StoreActivity store, int index) {
		return ((ViewGroup) store.findViewById(R.id.tabs_container)).getChildAt(index);
	}

	/**
	 * Both storage permissions, granted through the application shadow where needed.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	/**
	 * The shown page is the first child of R.id.content, and it is replaced when another tab is
	 * chosen.
	 */
	private static View page(StoreActivity store) {
		return ((ViewGroup) store.findViewById(R.id.content)).getChildAt(0);
	}

	@Test
	public void tabsLoadTheirPagesAndMyAsksForLoginFirst() throws Exception {
		Mall.loggedOut();
		// The controller is kept so newIntent can later deliver intents to this same store.
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
		StoreActivity store = controller.get();
		// with storage not granted, the store asks for it
		assertEquals(PermissionActivity.class.getName(), Mall.nextClass(store));
		// The home page is the base URL with version=v2.
		assertEquals(AppConstants.WEB_BASE_URL + "?version=v2&from=norm_android", Mall.lastUrl(page(store)));

		tab(store, 1).performClick();
		assertEquals(AppConstants.WEB_BASE_URL + "/category/list?from=norm_android", Mall.lastUrl(page(store)));

		// While logged out, the my tab starts LoginActivity instead of loading its page.
		tab(store, 3).performClick();
		assertEquals(LoginActivity.class.getName(), Mall.nextClass(store));

		Mall.loggedIn();
		tab(store, 3).performClick();
		assertEquals(AppConstants.WEB_BASE_URL + "/user/home?from=norm_android", Mall.lastUrl(page(store)));

		// a running store is reached through onNewIntent
		StoreActivity.startTabWithUrl(store, "category", "?tid=3");
		// startTabWithUrl only starts an intent, and the test delivers that intent to the running
		// store. The extra URL is joined before from=norm_android.
		controller.newIntent(Mall.next(store));
		assertEquals(AppConstants.WEB_BASE_URL + "/category/list?tid=3&from=norm_android", Mall.lastUrl(page(store)));
		StoreActivity.startMyWithSearch(store, "钢筋", true);
		// After this new intent the store starts SearchActivity with the query it was given.
		controller.newIntent(Mall.next(store));
		Intent search = Mall.next(store);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("钢筋", search.getStringExtra("query"));

		// back twice exits
		store.onBackPressed();
		// The first back press only shows this toast and keeps the screen open; the second one
		// finishes it.
		assertEquals(store.getString(R.string.back_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(store.isFinishing());
		store.onBackPressed();
		assertTrue(store.isFinishing());
	}

	@Test
	public void aStoreNotRunningOpensTheTabAndSearchItsCallerAsked() {
		Mall.loggedOut();
		// Granting storage means the store's first intent is the search screen, not the permission
		// screen.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CurrentMaterialInfo.getIns().setMaterialTitle("混凝土结构设计规范");
		PurchaseActivity.deprecatedDialog(host);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		// The intent from the retired-purchase dialog starts a new store. It first opens the
		// search with the material title, then, because the user is logged out, the login screen.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, Mall.next(host)).setup().get();
		Intent search = Mall.next(store);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("混凝土结构设计规范", search.getStringExtra("query"));
		assertEquals(LoginActivity.class.getName(), Mall.nextClass(store));
	}

	@Test
	public void eachStoreKeepsItsOwnPagesAndTabs() {
		// a second store builds its own pages and its tab bar answers only to itself
		Mall.loggedOut();
		StoreActivity first = Robolectric.buildActivity(StoreActivity.class).setup().get();
		StoreActivity second = Robolectric.buildActivity(StoreActivity.class).setup().get();
		// Each store's page is built with that store as its context; assertSame checks it is that
		// exact object.
		assertSame(second, page(second).getContext());
		assertSame(first, page(first).getContext());
		// Clicking a tab in the first store colours that tab's text with store_primary.
		tab(first, 1).performClick();
		assertEquals(first.getResources().getColor(R.color.store_primary),
				((TextView) tab(first, 1).findViewById(R.id.text)).getCurrentTextColor());
	}

	@Test
	public void updateCheckOffersTheAppMarket() throws Exception {
		Mall.loggedOut();
		// an HTTP error on the version check leaves the store as it is
		Mall.serverError(new Runnable() {
			// The version check inside this store gets HTTP 500; the step passes as long as
			// nothing throws.
			public void run() {
				Robolectric.buildActivity(StoreActivity.class).setup();
			}
		});
		// Sets minVersionCode to 99 so the store shows its update AlertDialog, which the wait
		// below requires.
		String old = Mall.serverVersion("minVersionCode", "99");
		try {
			StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
			Mall.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() instanceof AlertDialog;
				}
			});
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work the click posted, so the market intent has been started before it is
			// read.
			ShadowLooper.idleMainLooper();
			// The positive button opens the market page for the app's package.
			assertEquals("market://details?id=com.gardevik.norm", Mall.next(store).getDataString());
		} finally {
			Mall.serverVersion("minVersionCode", old);
		}
	}

	@Test
	public void oldEntrySwitchPicksTheNormTab() throws Exception {
		Mall.loggedOut();
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		tab(store, 2).performClick();
		// With the stub server's switch value unchanged, tab 2 loads NORM_CATEGORY_URL.
		assertEquals(AppConstants.NORM_CATEGORY_URL + "&from=norm_android", Mall.lastUrl(page(store)));

		// With oldEntrySwitch off, the new store's own version check turns the app's switch off,
		// which is polled through NormApplication.isSwitchOn.
		String old = Mall.serverVersion("oldEntrySwitch", "false");
		try {
			final StoreActivity off = Robolectric.buildActivity(StoreActivity.class).setup().get();
			tab(off, 2).performClick();
			Mall.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !NormApplication.getInstance().isSwitchOn();
				}
			});
			// With the switch off, tab 2 loads the material list for tid=6 instead.
			assertEquals(AppConstants.WEB_BASE_URL + "/material/list?tid=6&from=norm_android", Mall.lastUrl(page(off)));
		} finally {
			Mall.serverVersion("oldEntrySwitch", old);
		}
	}

	@Test
	public void topBarOpensSearchOldVersionLocalNormsAndMenu() throws Exception {
		Mall.loggedIn();
		// Logged in and with storage granted, the next started screen below is the search, not
		// login or the permission screen.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		store.findViewById(R.id.search_btn).performClick();
		assertEquals(SearchActivity.class.getName(), Mall.nextClass(store));

		tab(store, 3).performClick();
		View backToOld = store.findViewById(R.id.back_to_old);
		// On the my tab, back_to_old is visible and opens MainActivity.
		assertEquals(View.VISIBLE, backToOld.getVisibility());
		backToOld.performClick();
		assertEquals(MainActivity.class.getName(), Mall.nextClass(store));

		tab(store, 2).performClick();
		File normDir = new File(StoragePaths.getInstance().getNormDir());
		// With the norm folder deleted, local_norm sends the user to DownloadFilesActivity. After
		// a file is put in the folder, it opens LocaleFilesActivity.
		FileUtil.deleteFolder(normDir, true);
		store.findViewById(R.id.local_norm).performClick();
		assertEquals(DownloadFilesActivity.class.getName(), Mall.nextClass(store));
		normDir.mkdirs();
		// createNewFile returns true only if the file did not already exist, which confirms the
		// delete above.
		assertTrue(new File(normDir, "GB50010.pdf").createNewFile());
		store.findViewById(R.id.local_norm).performClick();
		assertEquals(LocaleFilesActivity.class.getName(), Mall.nextClass(store));

		store.findViewById(R.id.btnMenu).performClick();
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.llAboutUs).performClick();
		assertEquals(AboutUsActivity.class.getName(), Mall.nextClass(store));
		// The menu is read again from the latest popup after it is opened a second time.
		store.findViewById(R.id.btnMenu).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llShare).performClick();
		// Sharing without WeChat installed only shows a toast and starts nothing.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(Mall.next(store));
	}

	@Test
	public void offlinePageShowsCoverAndReloadsWhenOnline() {
		Mall.loggedOut();
		// A null active network makes the screen offline when it is created, so its cover is
		// shown.
		Mall.network(null);
		MaterialListActivity list = Robolectric.buildActivity(MaterialListActivity.class,
				new Intent().putExtra("cateInfo", new String[] { "6", null, null })).setup().get();
		View cover = list.findViewById(R.id.network_invalid_cover);
		assertEquals(View.VISIBLE, cover.getVisibility());

		// A connected Wi-Fi broadcast hides the cover and makes the web view reload exactly once.
		Mall.network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals(1, Shadows.shadowOf(Mall.webView(list.findViewById(R.id.store_webview))).getReloadInvocations());

		// the very first page fails before any URL is committed
		WebView fresh = Mall.webView(new StoreWebView(list));
		// secure store pages load no http script
		assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, fresh.getSettings().getMixedContentMode());
		// Reports an error on a new StoreWebView that has loaded no URL yet; the test only
		// requires that the callback does not throw.
		Shadows.shadowOf(fresh).getWebViewClient().onReceivedError(fresh, -2, "net::ERR_FAILED", "http://mall.example/");
	}
}
