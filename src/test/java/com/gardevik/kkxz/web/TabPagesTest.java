/*
 * Drives the main screen through its four bottom tabs under Robolectric. After each tab change it
 * checks that the tab's web fragment last loaded the URL from the UI config, which was fetched
 * from the stub server. Web.config runs before the activity is built so the config is ready. The
 * main looper is idled after each click so the fragment switch and the page load finish before the
 * check. The test then loads a second config, reselects the home tab and expects the same WebView
 * instance back.
 */
package com.gardevik.kkxz.web;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gardevik.kkxz.fragment.DataFragment;
import com.gardevik.kkxz.fragment.HomeFragement;
import com.gardevik.kkxz.fragment.NormFragment;
import com.gardevik.kkxz.fragment.TopicFragment;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.norm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The four web tabs of the main screen load their UI-config pages. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {

	/**
	 * Scans the activity's current fragments in manager order and returns the WebView under the
	 * first one of the given type. If none is found it fails the test at once rather than return
	 * null, which would surface later as an unrelated NullPointerException.
	 */
	private static WebView pageOf(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return Web.webView(fragment.getView());
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	@Test
	public void eachTabLoadsItsConfiguredPage() {
		UiconfigModel config = Web.config();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work queued on the main looper, such as fragment transactions, before the home
		// page is inspected.
		ShadowLooper.idleMainLooper();
		WebView home = pageOf(main, HomeFragement.class);
		assertEquals(config.getTabCategories().get(0).getUrl(), Web.lastUrl(home));

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabviewlayout);
		// Tab children 1 to 3 pair with DataFragment, NormFragment and TopicFragment in the
		// assertions that follow.
		tabs.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(config.getDataUrl(), Web.lastUrl(pageOf(main, DataFragment.class)));
		tabs.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(config.getNormCategoryUrl(), Web.lastUrl(pageOf(main, NormFragment.class)));
		tabs.getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(config.getTopicUrl(), Web.lastUrl(pageOf(main, TopicFragment.class)));

		// A new UI config rebuilds the home tabs; the released pooled page is bound again.
		final UiconfigModel first = config;
		UiconfigService.getInstance().initUiConfig();
		// Polls until the service holds a different model object, which means the reload has
		// finished. Comparing by identity works even if the new config has equal contents.
		Web.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UiconfigService.getInstance().getUiconfigModel() != first;
			}
		});
		tabs.getChildAt(0).performClick(); // the hidden home pager lays out its pages once shown
		ShadowLooper.idleMainLooper();
		// This checks identity, not equality: the home tab must hand back the very WebView it had
		// before the reload.
		assertSame(home, pageOf(main, HomeFragement.class));
	}
}
