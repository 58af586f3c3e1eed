/*
 * Drives the mall's password login, SMS login, registration and password-reset screens in
 * Robolectric against the stub server, which Mall.loggedOut starts at the top of every test. Forms
 * are filled through Mall.type and submitted by clicking their buttons. Server replies arrive off
 * the main thread, so outcomes are checked by polling with Mall.waitFor for a toast, a finished
 * screen or stored data. smsCode reads both the captcha answer and the issued SMS code from the
 * stub server. The server-error test runs its clicks inside Mall.serverError, which points the
 * Retrofit client at a local server that answers HTTP 500 with no body.
 */
package com.gardevik.yuntu.mall;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.norm.R;
import com.gardevik.stubserver.StubServer;
import com.gardevik.yuntu.mallandroid.activity.LoginActivity;
import com.gardevik.yuntu.mallandroid.activity.PasswordResetActivity;
import com.gardevik.yuntu.mallandroid.activity.RegistActivity;
import com.gardevik.yuntu.mallandroid.fragment.LoginFragment;
import com.gardevik.yuntu.mallandroid.fragment.SmsLoginFragment;
import com.gardevik.yuntu.mallandroid.helper.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mall's password and SMS login, register and password reset, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MallAccountTest {

	/**
	 * Searches the fragments held by the login screen's support fragment manager for one of the
	 * given type and returns its view. Both LoginFragment and SmsLoginFragment are fetched from
	 * the same activity, so both are expected to be attached at once. Throws AssertionError
	 * instead of returning null, so a missing page fails the test with the fragment's name.
	 */
	private static View page(LoginActivity login, Class<? extends Fragment> type) {
		for (Fragment f : login.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/**
	 * Polls until finish() has been called, because a screen only closes after its asynchronous
	 * server reply has been handled.
	 */
	private static void waitForFinish(final Activity activity) {
		Mall.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Logs in on the password page; returns the screen. */
	private static LoginActivity passwordLogin(String phone, String password) {
		// setup() takes the activity through create, start and resume, so its fragments exist
		// before page() looks for them.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View page = page(login, LoginFragment.class);
		Mall.type(page, R.id.username, phone);
		Mall.type(page, R.id.password, password);
		// The click only sends the request; callers wait for a toast or for the screen to finish
		// before they check the result.
		page.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Fills the captcha, asks for the SMS code and returns it. */
	private static String smsCode(View form, final String phone) {
		// Keeps the code already stored for this phone, so the wait below passes only once a newly
		// issued code appears; otherwise a code left by an earlier step for the same phone would
		// pass at once.
		final String before = StubServer.lastSmsCode(phone);
		Mall.type(form, R.id.username, phone);
		// captchaAnswer polls until the stub server knows the key held by the captcha image's
		// click listener, then returns the answer for that key.
		Mall.type(form, R.id.captcha_val, Mall.captchaAnswer(form.findViewById(R.id.img_captcha)));
		form.findViewById(R.id.sms_captcha_btn).performClick();
		Mall.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String code = StubServer.lastSmsCode(phone);
				return code != null && !code.equals(before);
			}
		});
		return StubServer.lastSmsCode(phone);
	}

	/**
	 * Uses both a wrong and a right password on separate LoginActivity instances.
	 */
	@Test
	public void passwordLoginSavesTheUserAndRefusesAWrongPassword() {
		Mall.loggedOut();
		// Clears the kkxz user first, so the final token check can only pass if this login set a
		// new token.
		UserChange.getInstance().resetUserInfo();
		LoginActivity wrong = passwordLogin(Mall.PHONE, "wrong-password");
		// The toast marks the reply as handled, so checking isFinishing after it shows the screen
		// stayed open rather than not having been answered yet.
		Mall.waitForToast(R.string.error_incorrect_password_store);
		assertFalse(wrong.isFinishing());

		LoginActivity login = passwordLogin(Mall.PHONE, Mall.PASSWORD);
		waitForFinish(login);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		assertTrue(Shadows.shadowOf(login).getResultIntent().getBooleanExtra("success", false));
		// The session lives in the "currentuser" preferences; the empty default means a missing
		// token fails the length check.
		String token = AppContext.getContext().getSharedPreferences("currentuser", 0).getString("authToken", "");
		assertTrue(token.length() > 0);
		// the user id is saved with the session
		assertEquals("1", AppContext.getContext().getSharedPreferences("currentuser", 0).getString("userId", ""));
		// the old-entry switch is on: the kkxz account logs in as well
		Mall.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled rather than asserted once, since the kkxz login may complete after the
				// mall screen has finished.
				String kkxzToken = UserChange.getInstance().getUserToken();
				return kkxzToken != null && kkxzToken.length() > 0;
			}
		});
	}

	@Test
	public void smsLoginRefusesWrongCaptchaAndWrongCode() {
		Mall.loggedOut();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View page = page(login, SmsLoginFragment.class);
		Mall.type(page, R.id.username, Mall.PHONE);
		// The answer is thrown away; the call only waits until the captcha key is loaded, so the
		// wrong value below is checked against a real captcha.
		Mall.captchaAnswer(page.findViewById(R.id.img_captcha));
		Mall.type(page, R.id.captcha_val, "wrong");
		page.findViewById(R.id.sms_captcha_btn).performClick();
		Mall.waitForToast("图形验证码错误");

		// Clicking the image loads a new captcha, and smsCode then waits for the answer to that
		// new key.
		page.findViewById(R.id.img_captcha).performClick();
		String code = smsCode(page, Mall.PHONE);
		Mall.waitForToast(R.string.sms_sent);
		// Picks a six-digit code that is sure to differ from the real one: 222222 if the real code
		// is 111111, otherwise 111111.
		Mall.type(page, R.id.sms_captcha, code.equals("111111") ? "222222" : "111111");
		page.findViewById(R.id.login_btn).performClick();
		Mall.waitForToast("短信验证码错误");
		assertFalse(login.isFinishing());

		// The same screen must accept the correct code after a refusal, then finish with success.
		Mall.type(page, R.id.sms_captcha, code);
		page.findViewById(R.id.login_btn).performClick();
		waitForFinish(login);
		assertTrue(Shadows.shadowOf(login).getResultIntent().getBooleanExtra("success", false));
	}

	@Test
	public void serverErrorsLeaveEveryFormOpen() throws Exception {
		// an HTTP error answers with no body
		Mall.loggedOut();
		// An array because the anonymous Runnable can only write through a final captured
		// reference.
		final Activity[] screens = new Activity[3];
		// Every request made by the clicks below is answered with HTTP 500 and no body, and
		// serverError waits for all of them before returning, so the checks afterwards see the
		// handled replies.
		Mall.serverError(new Runnable() {
			public void run() {
				LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
				page(login, LoginFragment.class).findViewById(R.id.login_btn).performClick();
				View sms = page(login, SmsLoginFragment.class);
				sms.findViewById(R.id.sms_captcha_btn).performClick();
				sms.findViewById(R.id.login_btn).performClick();
				screens[0] = login;
				screens[1] = Robolectric.buildActivity(RegistActivity.class).setup().get();
				screens[1].findViewById(R.id.regist_btn).performClick();
				screens[2] = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
				screens[2].findViewById(R.id.regist_btn).performClick();
			}
		});
		// A failed request must leave each of the three screens open.
		for (Activity screen : screens) {
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void registerThenResetPasswordThenLogIn() {
		Mall.loggedOut();
		// A random eight-digit suffix, zero-padded by %08d (42 gives 13900000042), so each run
		// registers a phone the stub server has probably not seen.
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// android.R.id.content is the activity's content frame, so type() and smsCode search the
		// whole form from it.
		View form = regist.findViewById(android.R.id.content);
		Mall.type(form, R.id.sms_captcha, smsCode(form, phone));
		Mall.type(form, R.id.password, "654321");
		// The confirmation differs by one digit, so the first submit must be refused with the
		// mismatch toast and the same form is then corrected and sent again.
		Mall.type(form, R.id.password_confirm, "654322");
		form.findViewById(R.id.regist_btn).performClick();
		Mall.waitForToast(R.string.error_password_not_match);
		Mall.type(form, R.id.password_confirm, "654321");
		form.findViewById(R.id.regist_btn).performClick();
		Mall.waitForToast(R.string.regist_success);
		waitForFinish(regist);

		// The reset screen's submit button also has the id regist_btn, as the server-error test
		// relies on too.
		PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
		form = reset.findViewById(android.R.id.content);
		String code = smsCode(form, phone);
		Mall.type(form, R.id.sms_captcha, code);
		Mall.type(form, R.id.password, "abcdef");
		Mall.type(form, R.id.password_confirm, "abcdef");
		form.findViewById(R.id.regist_btn).performClick();
		Mall.waitForToast(R.string.password_reset);
		waitForFinish(reset);

		// Only a login with the new password finishes here, so this checks that both registration
		// and reset reached the stub server.
		waitForFinish(passwordLogin(phone, "abcdef"));
	}
}
