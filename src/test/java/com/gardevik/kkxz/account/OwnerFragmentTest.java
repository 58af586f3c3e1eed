/*
 * Exercises the main screen's owner tab with Robolectric against the stub server. It checks what
 * the account panel shows and which screen each button starts. All but the last test first set the
 * login state through Accounts and then build the main activity with mine(), which selects tab 4
 * and clears the intents started during startup, so click() returns only what the tap itself
 * started. Server answers are awaited by polling a condition or a toast with waitFor. Fixed
 * waiting is used only where nothing happening is the expected result. Several tests follow the
 * started intent into the next screen and build that screen from it.
 */
package com.gardevik.kkxz.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.filemanager.FavoritesManager;
import com.gardevik.filemanager.FileRecentOpenedView;
import com.gardevik.kkxz.activity.AboutUsActivity;
import com.gardevik.kkxz.activity.DeclareActivity;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.activity.HtmlActivity;
import com.gardevik.kkxz.activity.LoginActivity;
import com.gardevik.kkxz.activity.PurchaseActivity;
import com.gardevik.kkxz.activity.RecentOpenFileActivity;
import com.gardevik.kkxz.activity.RewardInfoActivity;
import com.gardevik.kkxz.activity.TipActivity;
import com.gardevik.kkxz.activity.UserInfoActivity;
import com.gardevik.kkxz.fragment.OwnerFragment;
import com.gardevik.kkxz.main.Const;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.model.ui.UiconfigModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.service.task.TaskService;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;

import static com.gardevik.kkxz.account.Accounts.PASSWORD;
import static com.gardevik.kkxz.account.Accounts.PHONE;
import static com.gardevik.kkxz.account.Accounts.waitFor;
import static com.gardevik.kkxz.account.Accounts.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab and the screens it opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OwnerFragmentTest {
	/**
	 * assertArrayEquals compares order, so the permission screen must request these two in this
	 * order.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	/** The main screen with the "mine" tab selected, as a user taps it. */
	private static MainActivity mine() {
		// setup() runs create, start and resume before the account state is settled and the tab is
		// switched.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Accounts.settle();
		// Index 4 is the owner tab; DownloadTest also takes child 4 of the tab layout for that
		// tab's badge.
		main.switchTab(4);
		// Runs the work the switch queued on the main thread, so the tab's views exist when tests
		// look them up.
		ShadowLooper.idleMainLooper();
		// Drops the intents started during startup, so the next getNextStartedActivity yields the
		// one a test's tap started.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the tap started no activity, which the sign-in test relies on for its
	 * second tap.
	 */
	private static Intent click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Works only on explicit intents; an implicit intent has no component here, and getClassName
	 * would then fail with a NullPointerException.
	 */
	private static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void accountPanelShowsTheServersUserOrAsksForLogin() {
		Accounts.loggedOut();
		MainActivity main = mine();
		assertEquals("点击头像登录", text(main, R.id.username));
		// Logged out, the portrait leads to the login screen.
		assertEquals(LoginActivity.class.getName(), started(click(main, R.id.portrait)));
		// Logged out, sign-in and the redeem code ask for login first.
		assertEquals(LoginActivity.class.getName(), started(click(main, R.id.sign_btn)));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.login_first)));
		assertEquals(LoginActivity.class.getName(), started(click(main, R.id.KKB_rechargecode)));

		Accounts.login(PHONE, PASSWORD);
		// A second main activity is built after login, and the panel is read from it.
		final MainActivity main2 = mine();
		// Polls until both the server's user name and the coin count of 20 are on screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "测试用户".equals(text(main2, R.id.username)) && "20".equals(text(main2, R.id.KKBcount));
			}
		});
		// An unpaid account has no VIP badge and no expiry.
		assertEquals(View.INVISIBLE, main2.findViewById(R.id.vip_image).getVisibility());
		assertEquals("", text(main2, R.id.membertime));
		// Once logged in, the same portrait opens the user info screen instead of login.
		assertEquals(UserInfoActivity.class.getName(), started(click(main2, R.id.portrait)));
	}

	@Test
	public void dailySignInShowsTheRewardOnceADay() {
		Accounts.loggedOut();
		// A fresh account each run, so the stub server has no sign-in for it yet and the first tap
		// is the day's first.
		Accounts.login(Accounts.newAccount("abc123"), "abc123");
		final MainActivity main = mine();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the sign-in state has loaded before tapping, so the tap acts on
				// known state.
				return text(main, R.id.sign_shuoming).startsWith("本月已连续签到");
			}
		});
		main.findViewById(R.id.sign_btn).performClick();
		// The reward screen starts only after a server round trip; peek polls without consuming
		// the intent that the next line takes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RewardInfoActivity.class.getName(), started(intent));
		// The extra must be 1; a missing extra would read as the default 0 and fail.
		assertEquals(1, intent.getIntExtra(RewardInfoActivity.ExtraType, 0));
		RewardInfoActivity reward = Robolectric.buildActivity(RewardInfoActivity.class, intent).setup().get();
		assertEquals("+5", ((TextView) reward.findViewById(R.id.rewardTv)).getText().toString());

		// The second tap of the day opens nothing, and the server refuses a second sign-in.
		assertNull(click(main, R.id.sign_btn));
		// A one-element array lets the anonymous callback set a flag that the test reads
		// afterwards.
		final boolean[] signedAgain = new boolean[1];
		// Calls signIn directly, past the button, to show that the server itself refuses a second
		// sign-in.
		TaskService.getIns().signIn(new TaskService.ITaskCallBack() {
			public void udpateTaskStatus() {
				signedAgain[0] = true;
			}
		});
		// Proving that no callback comes needs waiting: for 1.5 s the main looper is idled, so any
		// success callback posted in that window would set the flag.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
		}
		assertFalse(signedAgain[0]);
	}

	@Test
	public void redeemCodeIsCheckedThenRefusedByTheServer() {
		Accounts.loggedOut();
		Accounts.login(PHONE, PASSWORD);
		final MainActivity main = mine();
		// Opens the redeem dialog; the left button submits whatever is in dialog_input.
		main.findViewById(R.id.KKB_rechargecode).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// An empty code sends nothing.
		dialog.findViewById(R.id.dialog_left_btn).performClick();
		assertFalse(dialog.isShowing());
		// The progress view staying invisible shows that no request was sent.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progess).getVisibility());

		main.findViewById(R.id.KKB_rechargecode).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input)).setText("KK2024");
		// The count is taken before submitting, so exactly one new toast can be asserted.
		int toasts = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.dialog_left_btn).performClick();
		// Progress is shown at once on submit and hidden when the server's answer arrives, which
		// the poll below waits for.
		assertEquals(View.VISIBLE, main.findViewById(R.id.progess).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.progess).getVisibility() == View.INVISIBLE;
			}
		});
		// One toast reports the refusal, and the coin count stays at 20.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("20", text(main, R.id.KKBcount));
	}

	@Test
	public void linksOpenTheirPages() throws Exception {
		Accounts.loggedOut();
		Accounts.login(PHONE, PASSWORD);
		// Read after login, so the config holds the URLs this session's buttons use.
		UiconfigModel config = UiconfigService.getInstance().getUiconfigModel();
		// The server's config, share limit and splash ad included, serializes.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(config);
		// Granted up front so the documents button starts DownloadFilesActivity directly instead
		// of the permission screen.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		MainActivity main = mine();

		Intent intent = click(main, R.id.myorder_btn);
		assertEquals(HtmlActivity.class.getName(), started(intent));
		assertEquals(config.getUserOrderUrl(), intent.getStringExtra("Url"));
		// The Style extra must be 3; 0 is what a missing extra reads as.
		assertEquals(3, intent.getIntExtra("Style", 0));
		assertEquals(config.getUserMessageUrl(), click(main, R.id.notification).getStringExtra("Url"));
		assertEquals(config.getUserCouponUrl(), click(main, R.id.coupon).getStringExtra("Url"));
		intent = click(main, R.id.collection);
		assertEquals(config.getUserFavoritesUrl(), intent.getStringExtra("Url"));
		// The favorites page is the only one here that is asked to reload when it resumes.
		assertTrue(intent.getBooleanExtra(HtmlActivity.EXTRA_REFRESH_ON_RESUME, false));

		intent = click(main, R.id.KKVIP);
		assertEquals(PurchaseActivity.class.getName(), started(intent));
		assertEquals(config.getUserBuyVIPUrl(), intent.getStringExtra("Url"));
		// The purchase screen built from this intent is finishing by the end of setup.
		assertTrue(Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get().isFinishing());
		assertEquals(config.getUserBuyCoinUrl(), click(main, R.id.KKB_recharge).getStringExtra("Url"));
		assertEquals(DownloadFilesActivity.class.getName(), started(click(main, R.id.document)));

		// Task share goes to the home tab.
		main.findViewById(R.id.task_share).performClick();
		ShadowLooper.idleMainLooper();
		// Passes when the owner fragment is hidden, that is, when the tap switched the main screen
		// to another tab.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof OwnerFragment) {
				assertTrue(f.isHidden());
			}
		}
	}

	@Test
	public void myDocumentsAskForTheStoragePermissionThenOpen() {
		// Without the storage permission "my documents" asks for it first.
		Accounts.loggedOut();
		// Denied so the documents button cannot open the list directly.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
		MainActivity main = mine();
		Intent request = click(main, R.id.document);
		assertEquals(PermissionActivity.class.getName(), started(request));
		// The library's screen looks for a rationale, then a second one asks the user.
		Robolectric.buildActivity(PermissionActivity.class, request).create();
		PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
		// The shadow records the last requestPermissions call with its code and permissions.
		ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
		assertArrayEquals(STORAGE, asked.requestedPermissions);
		// The user grants it and the documents open.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// The documents screen is started from the main activity's context, so it is read from
		// main's shadow.
		assertEquals(DownloadFilesActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void shareTaskToastsOnlyAShareTheServerTook() {
		// A share the server refuses (no login) is not told as a success.
		Accounts.loggedOut();
		// Sent logged out, so the server refuses it.
		TaskService.getIns().shareArticle();
		// The answer is in by the time the login that follows has run its round trips.
		Accounts.login(PHONE, PASSWORD);
		// showedToast looks at every toast shown so far, so a success toast from the refused share
		// would fail here.
		assertFalse(ShadowToast.showedToast("分享成功"));
		TaskService.getIns().shareArticle();
		waitForToast("分享成功");
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheDeclaration() {
		Accounts.loggedOut();
		MainActivity main = mine();
		Intent intent = click(main, R.id.aboutus);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		assertEquals("规范查阅 " + NormApplication.getVersionName(),
				((TextView) about.findViewById(R.id.appversion)).getText().toString());
		about.findViewById(R.id.recommend_declare).performClick();
		intent = shadowOf(about).getNextStartedActivity();
		DeclareActivity declare = Robolectric.buildActivity(DeclareActivity.class, intent).setup().get();
		assertFalse(((TextView) declare.findViewById(R.id.declare_content)).getText().toString().isEmpty());
	}

	@Test
	public void shareHandsTheAppLinkToTheShareSdk() {
		Accounts.loggedOut();
		MainActivity main = mine();
		main.findViewById(R.id.share_btn).performClick();
		// The share panel is a PopupWindow, so it is found through the application shadow rather
		// than the activity.
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		panel.getContentView().findViewById(R.id.wxgroup).performClick();
		assertFalse(panel.isShowing());
		// SHARED keeps share actions in order, so the last element is the one this tap built.
		ShareAction share = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform);
		assertEquals(main.getString(R.string.norm_onestance), share.text);
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.norm", share.targetUrl);
		// The leading space is part of the expected toast text.
		waitForToast(" 分享成功啦");
	}

	@Test
	public void qqServiceOpensTheQqLink() {
		Accounts.loggedOut();
		MainActivity main = mine();
		// An implicit ACTION_VIEW intent, so it is checked by action and data instead of by
		// started().
		Intent intent = click(main, R.id.qq_btn);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(main.getString(R.string.qq_service_link), intent.getDataString());
	}

	@Test
	public void recentFilesListTheNewestFirstAndOpenOnTap() throws Exception {
		Accounts.loggedOut();
		MainActivity main = mine();
		File pdf = new File(main.getFilesDir(), "recent-a.pdf");
		File txt = new File(main.getFilesDir(), "recent-b.txt");
		// Created empty; only their paths and names are checked.
		new FileOutputStream(pdf).close();
		new FileOutputStream(txt).close();
		FavoritesManager.getInstance().addRecentOpened(pdf.getAbsolutePath());
		// The text file is added last and so lists first, which puts the pdf at row 1.
		FavoritesManager.getInstance().addRecentOpened(txt.getAbsolutePath());

		Intent intent = click(main, R.id.recent_btn);
		RecentOpenFileActivity recent = Robolectric.buildActivity(RecentOpenFileActivity.class, intent).setup().get();
		// The cast also checks that the list is the recent-files view.
		ListView list = (FileRecentOpenedView) recent.findViewById(R.id.recentOpened);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("recent-a.pdf", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
		// A pdf row opens the viewer with ACTION_VIEW.
		list.performItemClick(row, 1, 1);
		intent = shadowOf(recent).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), started(intent));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
	}

	@Test
	public void tipShowsTheChosenTipAndClosesOnItsButton() {
		// Const.tipIndex is static and shared by every test; 3 selects the owner tip image, and it
		// is set back to 1 at the end.
		Const.tipIndex = 3;
		TipActivity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
		ImageView image = (ImageView) tip.findViewById(R.id.doneImage);
		// getCreatedFromResId gives the drawable resource the image was loaded from.
		assertEquals(R.drawable.ownertip, shadowOf(image.getDrawable()).getCreatedFromResId());
		tip.findViewById(R.id.okBtn).performClick();
		assertTrue(tip.isFinishing());
		Const.tipIndex = 1;
	}
}
