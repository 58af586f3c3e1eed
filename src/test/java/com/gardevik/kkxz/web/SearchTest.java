/*
 * Goes through search from SearchFirstActivity to SearchResultActivity. Hot words from the server
 * and typed words each start the result screen with the word in the "search" extra. The history
 * keeps words across visits, newest first. The result screen's web view loads the search URL, and
 * the bridge's jumpTo("search", type) switches its ViewPager tab. A recreated result screen must
 * load a new search on the tab in view.
 */
package com.gardevik.kkxz.web;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.kkxz.JSInterface.NativeProxy;
import com.gardevik.kkxz.activity.SearchFirstActivity;
import com.gardevik.kkxz.activity.SearchResultActivity;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.norm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search with history and hot words, then the four result tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Types the word, presses the toolbar's right button and pops the started intent; null means
	 * the word started nothing.
	 */
	private static Intent search(SearchFirstActivity activity, String word) {
		((EditText) activity.findViewById(R.id.toolbar_searchview)).setText(word);
		activity.findViewById(R.id.toolbar_rightButton).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void hotWordsAndTypedWordsOpenResultTabsAndStayInHistory() {
		UiconfigModel config = Web.config();
		final SearchFirstActivity first = Robolectric.buildActivity(SearchFirstActivity.class).setup().get();
		// GET /update/pc/hot_keywords.json fills the eight hot words.
		Web.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// hotword8 becoming visible is taken to mean all eight hot words have arrived.
				return first.findViewById(R.id.hotword8).getVisibility() == View.VISIBLE;
			}
		});
		TextView hot2 = (TextView) first.findViewById(R.id.hotword2);
		assertEquals("防火", hot2.getText().toString());
		hot2.performClick();
		// A hot word click starts the result screen with that word as its "search" extra.
		assertEquals("防火", shadowOf(first).getNextStartedActivity().getStringExtra("search"));
		Intent result = search(first, "钢筋");
		assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());

		// The history ("historyword") lists the newest word first on the next visit.
		SearchFirstActivity again = Robolectric.buildActivity(SearchFirstActivity.class).setup().get();
		// A fresh SearchFirstActivity reads the stored history. The clicked hot word was saved
		// too, and the later typed word comes before it.
		ListView history = (ListView) again.findViewById(R.id.search_currentlist);
		assertEquals("钢筋", history.getAdapter().getItem(0));
		assertEquals("防火", history.getAdapter().getItem(1));

		SearchResultActivity tabs = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
		ShadowLooper.idleMainLooper();
		// The first tab loads the main search URL with the word as the q parameter.
		assertEquals(config.getMainSearch() + "?q=钢筋", Web.lastUrl(Web.webView(tabs)));
		NativeProxy proxy = (NativeProxy) shadowOf(Web.webView(tabs)).getJavascriptInterface("KKXZNativeProxy");
		proxy.jumpTo("search", "article");
		ShadowLooper.idleMainLooper();
		// The "article" type selects tab index 2.
		assertEquals(2, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
		// A page the factory answers with a dialog opens no screen.
		proxy.jumpTo("buy_vip");
		proxy.jumpTo("buy_vip", null);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void aNewSearchAfterTurningTheScreenOnALaterTabLoadsThatTab() {
		// After the screen is made anew, only the later tabs the user goes to
		// are cached; a new search replaces them.
		UiconfigModel config = Web.config();
		ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("search", "钢筋")).setup();
		ShadowLooper.idleMainLooper();
		// recreate destroys and rebuilds the activity as turning the screen does; controller.get()
		// afterwards returns the new instance.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		SearchResultActivity tabs = controller.get();
		((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		((EditText) tabs.findViewById(R.id.toolbar_searchview)).setText("防火");
		tabs.findViewById(R.id.toolbar_rightButton).performClick();
		ShadowLooper.idleMainLooper();
		// Tab 3 reloads with type=user and the new word, showing the search reached the tab in
		// view after the rebuild.
		assertEquals(config.getSearchUrl() + "?type=user&q=防火", Web.lastUrl(Web.webView(tabs.findViewById(R.id.pager))));
	}

	@Test
	public void anEmptySearchOpensNothing() {
		Web.config();
		SearchFirstActivity first = Robolectric.buildActivity(SearchFirstActivity.class).setup().get();
		// An empty word starts no screen, so the pop returns null.
		assertNull(search(first, ""));
	}
}
