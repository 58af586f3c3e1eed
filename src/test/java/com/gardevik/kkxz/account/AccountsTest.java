/*
 * Drives the account screens under Robolectric against StubServer. Each test resets shared state
 * with Accounts.loggedOut, types into fields and clicks buttons. It then polls with waitFor or
 * waitForToast, because server answers arrive on other threads and are handed to the main looper.
 * User state lives in singletons such as UserChange, CurrentUserInfo and UserLogin, so each result
 * is read from them and from the saved "currentuser" record as well as from the screens.
 */
package com.gardevik.kkxz.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.kkxz.activity.LoginActivity;
import com.gardevik.kkxz.activity.ResetPasswordActivity;
import com.gardevik.kkxz.activity.UserInfoActivity;
import com.gardevik.kkxz.activity.UserRegistActivity;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserDataManager;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.norm.R;
import com.gardevik.stubserver.StubServer;
import com.gardevik.yuntu.mallandroid.model.CurrentUserInfo;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static com.gardevik.kkxz.account.Accounts.PASSWORD;
import static com.gardevik.kkxz.account.Accounts.PHONE;
import static com.gardevik.kkxz.account.Accounts.type;
import static com.gardevik.kkxz.account.Accounts.waitFor;
import static com.gardevik.kkxz.account.Accounts.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset the password, user info, user state on start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@Test
	public void logInRefusesAWrongPasswordThenSavesTheUser() {
		Accounts.loggedOut();
		// The mall session is also ended, so CurrentUserInfo's token is empty and the later wait
		// for it proves a fresh mall login.
		AccountServiceImpl.getInstance().logout();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, PHONE);
		type(login, R.id.password, "wrong-password");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("用户名或密码错误");
		// A refused login keeps the screen open with its button shown, so the user can try again
		// in place.
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());

		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The screen reports RESULT_OK to whatever opened it before it closes.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		UserModel user = UserChange.getInstance().getCurrentUserModel();
		assertTrue(user.isloaded());
		// The name and VIP type are StubServer's values for PHONE.
		assertEquals("测试用户", user.getName());
		assertEquals(0, user.getVipType());
		// Saved under "currentuser", token included.
		assertEquals(user.getToken(), UserDataManager.instance(RuntimeEnvironment.getApplication()).read("currentuser").getToken());
		assertFalse(user.getToken().isEmpty());
		// The mall login beside it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !CurrentUserInfo.getIns().getAuthToken().isEmpty();
			}
		});
	}

	@Test
	public void registerChecksItsFieldsAndTheSmsCodeThenLogsTheNewAccountIn() {
		Accounts.loggedOut();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_btn).performClick();
		// The register screen is built from the same intent the login screen started for a result,
		// so receiveResult later matches this request.
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		final UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class, request).setup().get();
		// A phone number from the clock's last eight digits, zero-padded: a nanoTime ending in
		// 12345 gives 13700012345, so reruns rarely hit an existing account.
		final String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);

		type(regist, R.id.username, phone);
		type(regist, R.id.password, "abc123");
		regist.findViewById(R.id.regist_btn).performClick();
		// Only username and password are filled, so the completeness check fires first.
		waitForToast("请输入完整!");
		type(regist, R.id.passwordagain, "abc999");
		type(regist, R.id.check_text, "1");
		regist.findViewById(R.id.regist_btn).performClick();
		// The password mismatch is reported even though the code "1" is also wrong.
		waitForToast("两次输入密码不一致,请检查");

		regist.findViewById(R.id.check_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.lastSmsCode(phone) != null;
			}
		});
		String code = StubServer.lastSmsCode(phone);
		type(regist, R.id.passwordagain, "abc123");
		// Picks a code sure to differ from the real one: "111111" if the server sent "000000",
		// otherwise "000000".
		type(regist, R.id.check_text, code.equals("000000") ? "111111" : "000000");
		regist.findViewById(R.id.regist_btn).performClick();
		waitForToast("验证码验证失败");
		// A wrong code leaves the screen open for another try.
		assertFalse(regist.isFinishing());

		type(regist, R.id.check_text, code);
		regist.findViewById(R.id.regist_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return regist.isFinishing();
			}
		});
		ShadowActivity shadow = shadowOf(regist);
		// The canlogin extra tells the login screen to sign the new account in.
		assertTrue(shadow.getResultIntent().getBooleanExtra("canlogin", false));

		// Back on the login screen the new account logs in.
		shadowOf(login).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		// Delivering that result to the login screen starts the login; the loaded user must match
		// the new phone.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				UserModel user = UserChange.getInstance().getCurrentUserModel();
				return user.isloaded() && phone.equals(user.getPhone());
			}
		});
		// Then the login screen closes as after a login by the button.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The login result extra is "refresh".
		assertEquals("refresh", shadowOf(login).getResultIntent().getStringExtra("login"));
	}

	@Test
	public void resetPasswordMakesTheNewPasswordLogInAndNotTheOld() {
		Accounts.loggedOut();
		// The account is made through the services, not the screen, with a known old password.
		final String phone = Accounts.newAccount("old123");
		final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.username, phone);
		reset.findViewById(R.id.check_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.lastSmsCode(phone) != null;
			}
		});
		type(reset, R.id.password, "new456");
		type(reset, R.id.Repassword, "new456");
		type(reset, R.id.check_text, StubServer.lastSmsCode(phone));
		reset.findViewById(R.id.reset_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reset.isFinishing();
			}
		});

		Accounts.loginRefused(phone, "old123");
		// The refused old password leaves no one logged in.
		assertFalse(UserChange.getInstance().getLoadState());
		assertTrue(Accounts.login(phone, "new456").isloaded());
	}

	@Test
	public void userInfoShowsTheProfileAndLoadsTheAvatar() {
		Accounts.loggedOut();
		Accounts.login(PHONE, PASSWORD);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The expected profile texts are StubServer's data for PHONE.
		assertEquals("测试用户", ((TextView) info.findViewById(R.id.nickname)).getText().toString());
		assertEquals("北京", ((TextView) info.findViewById(R.id.area)).getText().toString());
		assertEquals("结构工程师", ((TextView) info.findViewById(R.id.job)).getText().toString());
		assertEquals("这个人很懒,什么也没留下", ((TextView) info.findViewById(R.id.description)).getText().toString());
		final ImageView icon = (ImageView) info.findViewById(R.id.user_icon);
		// The avatar arrives asynchronously, so the test waits until a bitmap is set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return icon.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) icon.getDrawable()).getBitmap() != null;
			}
		});
		// Its button logs out and closes the screen.
		info.findViewById(R.id.logout_btn).performClick();
		// Checked at once without waiting: the logout finishes within the click.
		assertTrue(info.isFinishing());
		assertFalse(UserChange.getInstance().getLoadState());
		// The saved record's token is emptied.
		assertTrue(UserDataManager.instance(RuntimeEnvironment.getApplication()).read("currentuser").getToken().isEmpty());
	}

	@Test
	public void mainScreenChecksTheSavedTokenOnStart() {
		Accounts.loggedOut();
		Accounts.login(PHONE, PASSWORD);
		// setup takes the activity to resumed, which starts the check of the valid saved token.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Right button 1 showing marks the logged-in bar; right button 2, awaited below,
				// marks the logged-out one.
				return main.findViewById(R.id.Frabar_RightButton1).getVisibility() == View.VISIBLE;
			}
		});

		// A token the server no longer knows logs the user out on the next resume.
		UserChange.getInstance().getCurrentUserModel().setToken("expired");
		// Pausing and resuming runs the check again, now with a token the server rejects.
		controller.pause().resume();
		waitForToast(main.getString(R.string.tokenfail));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.Frabar_RightButton2).getVisibility() == View.VISIBLE;
			}
		});
		assertFalse(UserChange.getInstance().getLoadState());
		// Logged out, the avatar button opens the login screen.
		shadowOf(main).clearNextStartedActivities();
		// Earlier started activities are cleared, so the next one read is the one this click
		// starts.
		main.findViewById(R.id.Frabar_RightButton2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
