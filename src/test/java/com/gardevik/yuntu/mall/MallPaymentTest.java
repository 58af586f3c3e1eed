/*
 * Exercises product payment, coin purchase, Alipay results and the retired kkxz purchase screens
 * with Robolectric. Payment starts from the JsBridge on a detail page. The order request is
 * answered off the main thread, so waitForNext polls for the screen it starts. The PayTask result
 * code is a static field that one test sets by reflection and sets back to "4000" in a finally
 * block. Failed requests are produced with Mall.serverError, which swaps the Retrofit client only
 * while its steps run.
 */
package com.gardevik.yuntu.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gardevik.kkxz.activity.PurchaseActivity;
import com.gardevik.kkxz.activity.PurchaseWebviewActivity;
import com.gardevik.kkxz.model.user.CurrentMaterialInfo;
import com.gardevik.norm.R;
import com.gardevik.util.ServerSetting;
import com.gardevik.yuntu.mallandroid.activity.AlipayActivity;
import com.gardevik.yuntu.mallandroid.activity.BuyCoinActivity;
import com.gardevik.yuntu.mallandroid.activity.MaterialDetailActivity;
import com.gardevik.yuntu.mallandroid.activity.StoreActivity;
import com.gardevik.yuntu.mallandroid.bridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Coins, product payment (always unpaid here) and the retired kkxz purchase screens. */
@RunWith(RobolectricTestRunner.class)
public class MallPaymentTest {

	/**
	 * Returns the bridge object the screen's web view registers under "mallProxy".
	 */
	private static JsBridge bridge(Activity activity) {
		return (JsBridge) Shadows.shadowOf(Mall.webView(activity.findViewById(R.id.store_webview)))
				.getJavascriptInterface("mallProxy");
	}

	/**
	 * Polls Mall.next until an intent appears and carries it out of the Callable through a
	 * one-element array. Polls that find nothing consume nothing, and the intent that is found is
	 * returned.
	 */
	private static Intent waitForNext(final Activity activity) {
		final Intent[] next = new Intent[1];
		Mall.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = Mall.next(activity);
				return next[0] != null;
			}
		});
		return next[0];
	}

	@Test
	public void productPaymentGoesToAlipayOrWechatAndStaysUnpaid() throws Exception {
		Mall.loggedIn();
		MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class,
				new Intent().putExtra("materialId", 1001L)).setup().get();
		// Only the second argument differs between this call, which leads to the Alipay screen,
		// and the one below that ends in the WeChat refusal.
		bridge(detail).productPayment("1001", "50000", 11, "", "1");
		Intent alipay = waitForNext(detail);
		assertEquals(AlipayActivity.class.getName(), alipay.getComponent().getClassName());
		String payUrl = alipay.getStringExtra("payUrl");
		// The pay URL is the app server base followed by /payment/order/.
		assertTrue(payUrl.startsWith(ServerSetting.url("https://app.example") + "/payment/order/"));

		// the Alipay page hands its next URL to Alipay, which answers unpaid: the screen closes
		final AlipayActivity pay = Robolectric.buildActivity(AlipayActivity.class, alipay).setup().get();
		WebView page = Mall.webView(pay.findViewById(R.id.store_webview));
		assertEquals(payUrl, Shadows.shadowOf(page).getLastLoadedUrl());
		// shouldOverrideUrlLoading must return true, meaning the web view does not load the
		// ?step=pay URL itself but hands it on. With the PayTask result code at the value restored
		// elsewhere, the answer is unpaid and the screen finishes, which is polled below.
		assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payUrl + "?step=pay"));
		Mall.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.isFinishing();
			}
		});

		// WeChat is not installed here: the payment is refused with the code's message
		bridge(detail).productPayment("1001", "60000", 11, "", "1");
		// The toast is the only outcome checked for the WeChat path.
		Mall.waitForToast(R.string.wechat_pay_not_supported);

		// an HTTP error, or an order the server refuses (logged out), opens no pay screen
		final JsBridge bridge = bridge(detail);
		// The order request gets HTTP 500, and serverError waits for it to be answered.
		Mall.serverError(new Runnable() {
			public void run() {
				bridge.productPayment("1001", "50000", 11, "", "1");
			}
		});
		Mall.loggedOut();
		// Logged out, the server refuses the order. answered() then waits for this call and runs
		// its reply on the main looper before the check.
		bridge.productPayment("1001", "50000", 11, "", "1");
		Mall.answered();
		// The Alipay intent was already taken by waitForNext, so a null here covers every payment
		// attempt since, including the WeChat one.
		assertNull(Mall.next(detail));
	}

	@Test
	public void cancelledPaymentToastsAndEndsItsCallback() throws Exception {
		// Alipay answers "cancelled" on its worker thread, which must not be kept
		Field code = PayTask.class.getDeclaredField("resultCode");
		code.setAccessible(true);
		code.set(null, "6001");
		try {
			AlipayActivity pay = Robolectric.buildActivity(AlipayActivity.class,
					new Intent().putExtra("payUrl", "http://pay.example/order/3")).setup().get();
			WebView page = Mall.webView(pay.findViewById(R.id.store_webview));
			// Handing on the ?step=pay URL starts the payment on a worker thread, whose result
			// produces the toast below.
			Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://pay.example/order/3?step=pay");
			Mall.waitForToast("取消支付");
			// Passes once no live thread has an onPayResult frame on its stack, that is, once the
			// callback has returned and no worker is left inside it.
			Mall.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
						for (StackTraceElement frame : stack) {
							if (frame.getMethodName().equals("onPayResult")) {
								return false;
							}
						}
					}
					return true;
				}
			});
		} finally {
			// Puts back the code the other payment test relies on for an unpaid answer.
			code.set(null, "4000");
		}
	}

	@Test
	public void buyCoinFinishesOnTheSuccessBroadcast() throws Exception {
		Mall.loggedIn();
		final BuyCoinActivity buy = Robolectric.buildActivity(BuyCoinActivity.class).setup().get();
		// The coin page URL is fixed except for the server base.
		assertEquals(ServerSetting.url("http://mall.example") + "/payment/buy_coin/?version=v2&from=norm_android",
				Mall.lastUrl(buy.findViewById(R.id.store_webview)));

		AlipayActivity failed = Robolectric.buildActivity(AlipayActivity.class,
				new Intent().putExtra("payUrl", "http://pay.example/order/1")).setup().get();
		// Calls the bridge callback directly. A failure closes only the Alipay screen and leaves
		// BuyCoinActivity open.
		bridge(failed).alipayCallback(false);
		Mall.waitForToast(R.string.pay_failed);
		assertTrue(failed.isFinishing());
		assertFalse(buy.isFinishing());

		AlipayActivity paid = Robolectric.buildActivity(AlipayActivity.class,
				new Intent().putExtra("payUrl", "http://pay.example/order/2")).setup().get();
		// A success must reach the separate BuyCoinActivity, which then finishes with RESULT_OK
		// and shows the success toast.
		bridge(paid).alipayCallback(true);
		Mall.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return buy.isFinishing();
			}
		});
		Mall.waitForToast(R.string.pay_success);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(buy).getResultCode());
	}

	@Test
	public void retiredPurchaseSendsToTheStore() {
		Mall.loggedOut();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The title set on this singleton becomes the searchQuery extra of the store intent.
		CurrentMaterialInfo.getIns().setMaterialTitle("混凝土结构设计规范");
		PurchaseActivity.deprecatedDialog(host);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(host.getString(R.string.old_deprecated), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// The dialog's left button sends the user to the store's "my" tab.
		dialog.findViewById(R.id.dialog_left_btn).performClick();
		Intent store = Mall.next(host);
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("my", store.getStringExtra("tabId"));
		assertEquals("混凝土结构设计规范", store.getStringExtra("searchQuery"));

		// Once the title is cleared, the same button opens the home tab instead.
		CurrentMaterialInfo.clear();
		PurchaseActivity.deprecatedDialog(host);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		assertEquals("home", Mall.next(host).getStringExtra("tabId"));

		// the purchase screen itself closes at once
		assertTrue(Robolectric.buildActivity(PurchaseActivity.class,
				new Intent().putExtra("Url", "http://pay.example/vip")).setup().get().isFinishing());
	}

	@Test
	public void purchaseWebviewReturnsTheResultOfThePayReturnPage() {
		// Runs twice, with success 0 and success 1.
		for (int success = 0; success <= 1; success++) {
			PurchaseWebviewActivity purchase = Robolectric.buildActivity(PurchaseWebviewActivity.class,
					new Intent().putExtra("pruchase_url", "http://pay.example/alipay/" + success)).setup().get();
			WebView page = (WebView) purchase.findViewById(R.id.webview);
			assertEquals("http://pay.example/alipay/" + success, Shadows.shadowOf(page).getLastLoadedUrl());
			// Simulates the page reaching payReturn; the screen must finish at once.
			Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "http://pay.example/payReturn?success=" + success);
			assertTrue(purchase.isFinishing());
			// For success 0 the purchase extra must be true, and for 1 false. The default is the
			// opposite each time, so a missing extra fails.
			assertEquals(success == 0, Shadows.shadowOf(purchase).getResultIntent().getBooleanExtra("purchase", success != 0));
		}
	}
}
