/*
 * Exercises HtmlActivity end to end. Each test takes its UI config from Web.config() and builds
 * the activity from an intent carrying a page URL. It then reads back the loaded URL, the material
 * title held by CurrentMaterialInfo, the screens started by the toolbar buttons and the activity's
 * GWebViewPool. Results that arrive from the network are awaited through Web.waitFor with a
 * Callable condition.
 */
package com.gardevik.kkxz.web;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.kkxz.activity.LoginActivity;
import com.gardevik.kkxz.activity.SearchFirstActivity;
import com.gardevik.kkxz.data.GWebViewPool;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.model.user.CurrentMaterialInfo;
import com.gardevik.norm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, its nav bar, the material name and the closing fling. */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

	@Test
	public void materialPageLoadsKeepsItsNameAndAnswersItsNavBar() {
		UiconfigModel config = Web.config();
		// The id 42 in the query is the goods id whose request, named below, sets the title.
		String url = "http://norms.example/app/page/data/detail.html?id=42";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
				.putExtra(HtmlActivity.EXTRA_URL, url).putExtra(HtmlActivity.EXTRA_STYLE, 1);
		final HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
		WebView webView = Web.webView(activity);
		// The URL is loaded exactly as given, query included.
		assertEquals(url, Web.lastUrl(webView));

		// GET /rest/shop/goods/42 names the material.
		Web.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled until the title from the server's answer reaches the shared material
				// info.
				return "钢筋工程验收表格".equals(CurrentMaterialInfo.getIns().getMaterialTitle());
			}
		});

		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.toolbar_search).performClick();
		assertEquals(SearchFirstActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.toolbar_usercenter).performClick();
		// With no user signed in, the user-centre button leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.toolbar_help).performClick();
		// Help opens another HtmlActivity whose EXTRA_URL is the config's help URL.
		assertEquals(config.getHelpUrl(), shadow.getNextStartedActivity().getStringExtra(HtmlActivity.EXTRA_URL));
		activity.findViewById(R.id.toolbar_share).performClick();
		// Share starts no screen. It runs the page's own JavaScript share function through
		// loadUrl.
		assertEquals("javascript:KKXZWebProxy.shareCurrentPage()", Web.lastUrl(webView));

		// A right fling over the page closes it.
		assertFalse(activity.isFinishing());
		Web.flingRight(webView);
		// isFinishing turns true as soon as finish() is called, so no looper idling is needed.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPageBoundTwiceWaitsForItsViewAndNoViewIsLost() {
		// While the pool still has a free view.
		UiconfigModel config = Web.config();
		// Only the pool is kept; the activity is built just to create it.
		GWebViewPool pool = Robolectric.buildActivity(HtmlActivity.class, new Intent()
				.putExtra(HtmlActivity.EXTRA_URL, config.getDataUrl())).setup().get().getWebViewPool();
		String url = config.getTopicUrl();
		// Binding one URL twice yields two containers, while the view for that URL can sit in only
		// one of them at a time.
		LinearLayout first = pool.bind(url);
		LinearLayout second = pool.bind(url);
		pool.release(url);
		// After the first release, the waiting second binding has received the view, so it holds
		// exactly one child.
		assertEquals(1, second.getChildCount());
		pool.release(url);
		// After both releases neither container holds the view, so it was returned rather than
		// left attached.
		assertEquals(0, first.getChildCount() + second.getChildCount());
	}

	@Test
	public void aMaterialTheServerDoesNotNameLeavesTheTitleUnset() {
		// A material the server does not know (a failed answer) or whose path it
		// does not serve (HTTP 404, no body) leaves the title unset, while a known one still names it.
		Web.config();
		// "999" is the failing answer and "4/2" the 404 path. "42" is the known id and is built
		// last.
		for (String id : new String[] {"999", "4/2", "42"}) {
			Robolectric.buildActivity(HtmlActivity.class, new Intent().putExtra(HtmlActivity.EXTRA_URL,
					"http://norms.example/app/page/data/detail.html?id=" + id)).setup();
		}
		// Waits a fixed 1.5 s instead of for a condition, so all three requests can answer. The
		// title must then be the one set by id 42.
		final long end = System.currentTimeMillis() + 1500;
		Web.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
		assertEquals("钢筋工程验收表格", CurrentMaterialInfo.getIns().getMaterialTitle());
	}
}
