/*
 * Drives the app's launch under Robolectric. Each test resets the user-data holder, starts the
 * stub server and opens the "firstload" preferences, then builds a SplashActivity. runSplash then
 * polls it until it starts another screen. The flag written before the splash is built decides
 * whether the welcome screen or MainActivity comes next. Later tests build that next screen from
 * the returned intent to check its tabs, permission request and jumps. The update test lowers the
 * installed version code so the splash waits on a dialog before moving on.
 */
package com.gardevik.kkxz.main;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.kkxz.activity.WelcomeActivity;
import com.gardevik.kkxz.fragment.HomeFragement;
import com.gardevik.kkxz.fragment.OwnerFragment;
import com.gardevik.kkxz.model.user.UserDataManager;
import com.gardevik.norm.R;
import com.gardevik.stubserver.StubServer;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launch path, from the splash screen to the welcome or main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Holds the "firstload" preferences file. Each test writes the flag before building the
	 * splash, and the first test reads it back to see that the splash cleared it.
	 */
	private SharedPreferences firstLoad;

	@Before
	public void setUp() throws Exception {
		// each test is a new start of the app: drop the preferences holder kept from an earlier one
		Field holder = UserDataManager.class.getDeclaredField("userDataManger");
		// The static field is private, so reflection must open it before it can be nulled. For a
		// static field the target object passed to set is ignored, hence null.
		holder.setAccessible(true);
		holder.set(null, null);
		// Started before any screen is built, so the splash's requests have something to answer
		// them.
		StubServer.start();
		// Mode 0 is Context.MODE_PRIVATE.
		firstLoad = RuntimeEnvironment.getApplication().getSharedPreferences("firstload", 0);
	}

	/** Lets the splash run its course (timers, UI config, update check) and returns the screen it opens. */
	static Intent runSplash(SplashActivity splash) throws InterruptedException {
		// A 15-second wall-clock deadline. Past it, the assertion in the loop fails the test
		// instead of letting it spin forever.
		long end = System.currentTimeMillis() + 15000;
		Intent next;
		// getNextStartedActivity pops the intent it returns, so the caller receives the splash's
		// start once and later pops see only newer starts.
		while ((next = Shadows.shadowOf(splash).getNextStartedActivity()) == null) {
			assertTrue("the splash opened no screen", System.currentTimeMillis() < end);
			// Runs main-looper tasks due within the next 50 ms of the paused clock. The real sleep
			// then gives background threads time to post their results.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		return next;
	}

	@Test
	public void firstRunOpensWelcomeThenMain() throws Exception {
		// commit writes synchronously, so the flag is in place before the splash is built.
		firstLoad.edit().putBoolean("firstload", true).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = runSplash(splash);

		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// With a default of true, this only passes if the splash actually wrote false, not merely
		// because the key is missing.
		assertFalse(firstLoad.getBoolean("firstload", true));

		// The welcome screen is built from the splash's own intent, so it sees whatever extras the
		// splash put there.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		welcome.findViewById(R.id.welcome_enter).performClick();
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunOpensMainWithFiveTabsAndSwitchesToMine() throws Exception {
		firstLoad.edit().putBoolean("firstload", false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = runSplash(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// A start without the storage permission asks for it.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Storage is denied before setup, so the permission request happens while the screen
		// starts. Its PermissionActivity is the first intent popped below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(PermissionActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabviewlayout);
		assertEquals(5, tabs.getChildCount());
		assertEquals("我的", ((TextView) tabs.getChildAt(4).findViewById(R.id.title)).getText().toString());

		// Index 4 is the fifth and last tab, the one whose title was just checked.
		tabs.getChildAt(4).performClick();
		// Lets the fragment switch posted by the tab click run before the fragments are inspected.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		Fragment owner = null;
		Fragment home = null;
		// Fragments are found by type, not position, since the order of the manager's list is not
		// relied on.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof OwnerFragment) {
				owner = fragment;
			} else if (fragment instanceof HomeFragement) {
				home = fragment;
			}
		}
		assertNotNull(owner);
		assertTrue(owner.isVisible());
		// The home fragment stays added but hidden, so switching tabs hides it rather than
		// removing it.
		assertTrue(home.isHidden());
		// the "mine" tab has no search bar
		assertEquals(0, main.findViewById(R.id.toolBar).getLayoutParams().height);
	}

	@Test
	public void pageJumpsToNoScreenLeaveTheLaunchGoing() throws Exception {
		// A page's jump that names no screen (a skipped splash ad, a dialog)
		// crashes neither screen, and the splash goes on to the main screen.
		firstLoad.edit().putBoolean("firstload", false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Called directly with a null payload, and the intent is popped straight after with no
		// looper idling in between.
		splash.jumpto("splash_ad_skip", null);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// Unlike the later-run test, permissions are granted here. MainActivity therefore queues
		// no PermissionActivity, and the null check below sees only what jumpto started.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.jumpto("buy_vip");
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newerVersionHoldsTheSplashUntilTheUpdateDialogCloses() throws Exception {
		// an older build is installed than the one the server offers
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		firstLoad.edit().putBoolean("firstload", false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A 10-second deadline for the update dialog to appear.
		long end = System.currentTimeMillis() + 10000;
		Dialog dialog;
		// The latest dialog may be null or not yet shown, so the loop waits on both conditions.
		while ((dialog = ShadowDialog.getLatestDialog()) == null || !dialog.isShowing()) {
			assertTrue("no update dialog", System.currentTimeMillis() < end);
			// With no argument, idleMainLooper runs only tasks already due. The real sleep lets
			// background work post its result.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Moves the looper clock 3 seconds on. Finding no screen started after that shows the open
		// dialog is holding the splash.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After the negative button, runSplash resumes polling with a fresh 15-second deadline.
		assertEquals(MainActivity.class.getName(), runSplash(splash).getComponent().getClassName());
	}
}
