/*
 * Calls the NativeProxy object registered on a web view as "KKXZNativeProxy" directly from Java,
 * as page script would. Each call's effect is checked on the hosting screen: titles, the shared
 * material info, toasts, started screens and their extras, popups and the fling gesture. proxyOf
 * fetches the object from the shadow of the host's web view. This lets the same bridge be tested
 * inside HtmlActivity and inside SearchResultActivity.
 */
package com.gardevik.kkxz.web;

import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.kkxz.activity.LoginActivity;
import com.gardevik.kkxz.activity.NormDetailActivity;
import com.gardevik.kkxz.activity.SearchResultActivity;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.model.user.CurrentMaterialInfo;
import com.gardevik.norm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "KKXZNativeProxy" bridge, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class NativeProxyTest {

	private static NativeProxy proxyOf(android.app.Activity activity) {
		// Returns the object registered under the same name a page uses to call it.
		return (NativeProxy) shadowOf(Web.webView(activity)).getJavascriptInterface("KKXZNativeProxy");
	}

	@Test
	public void pageCallsReachTheirScreens() {
		UiconfigModel config = Web.config();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
				.putExtra(HtmlActivity.EXTRA_URL, config.getTopicUrl());
		HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		NativeProxy proxy = proxyOf(activity);

		proxy.setNarBarTitle("专题");
		assertEquals("专题", ((TextView) activity.findViewById(R.id.toolbar_titleview)).getText().toString());
		proxy.setCurrentMaterialInfo("7", "图集");
		assertEquals("图集", CurrentMaterialInfo.getIns().getMaterialTitle());
		// No user has signed in, so no token is returned.
		assertNull(proxy.getUserToken());
		// Duration 0 is Toast.LENGTH_SHORT.
		proxy.showToastUtils("已收藏", 0, Gravity.CENTER);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

		proxy.jumpTo("login");
		// Login is started for a result with request code 101, so it is read with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(101, login.requestCode);
		// Clears any starts still queued, so the next pop returns only the norm screen.
		shadow.clearNextStartedActivities();

		proxy.jumpTo("norm_detail", "{\"fileName\":\"GB 50016\"}");
		Intent next = shadow.getNextStartedActivity();
		assertEquals(NormDetailActivity.class.getName(), next.getComponent().getClassName());
		// The JSON payload is passed through unparsed as the "norm_object" extra.
		assertEquals("{\"fileName\":\"GB 50016\"}", next.getStringExtra("norm_object"));
		proxy.jumpTo("article_detail", "page/article/9.html");
		next = shadow.getNextStartedActivity();
		// A relative page path is joined to the config's base URL with a slash:
		// page/article/9.html becomes base + "/page/article/9.html".
		assertEquals(config.getBaseUrl() + "/page/article/9.html", next.getStringExtra("Url"));
		assertEquals(0, next.getIntExtra("Style", -1));
		proxy.jumpTo("external_page", "https://www.example/");
		// External pages open with style 2.
		assertEquals(2, shadow.getNextStartedActivity().getIntExtra("Style", -1));

		// startActivity takes the style directly and resolves the path against the base URL, as
		// article_detail does.
		proxy.startActivity("page/user/order.html", 3);
		next = shadow.getNextStartedActivity();
		assertEquals(config.getBaseUrl() + "/page/user/order.html", next.getStringExtra("Url"));
		assertEquals(3, next.getIntExtra("Style", -1));
		proxy.startNativeExplorer("https://www.example/");
		assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
		proxy.startQQkefu("mqqwpa://im/chat?uin=1");
		// Only checks that some screen was started; its target is not checked.
		assertTrue(shadow.getNextStartedActivity() != null);

		proxy.showSharePanel("https://www.example/a", "标题", "内容", "");
		// The share panel is a popup window, not a started activity.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// Pay calls only reach a purchase screen; a web page ignores them.
		proxy.purchaseJumpto("vip");
		proxy.startPay("p1", 10, 1, "c1");
		// A single null pop after both calls shows that neither one started a screen.
		assertNull(shadow.getNextStartedActivity());

		// Gestures off: a right fling no longer closes the page.
		proxy.enableGesture(false);
		Web.flingRight(Web.webView(activity));
		// With gestures off, the fling that closes the page in HtmlActivityTest leaves this one
		// open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anUnknownPageIdOpensNoScreen() {
		Web.config();
		HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class,
				new Intent().putExtra(HtmlActivity.EXTRA_URL, "http://norms.example/app/page/x.html")).setup().get();
		proxyOf(activity).jumpTo("no_such_page", "1");
		// An unknown id still starts an intent, but one with no component.
		assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
		// Nor does a page the factory answers with a dialog in place of a screen.
		proxyOf(activity).jumpTo("buy_vip");
		// Both overloads are tried, without a payload and with a null one.
		proxyOf(activity).jumpTo("buy_vip", null);
		// The no-component intent was already popped above, so null here means the buy_vip calls
		// added none.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void gestureAndTitleCallsAreIgnoredWhereTheHostHasNoNavBar() {
		Web.config();
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("search", "防火")).setup().get();
		NativeProxy proxy = proxyOf(activity);
		// SearchResultActivity has no nav bar, so both calls must return without effect or
		// exception.
		proxy.enableGesture(true);
		proxy.setNarBarTitle("x");
		assertFalse(activity.isFinishing());
	}
}
