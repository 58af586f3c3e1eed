package com.gardevik.kkxz.account;

import android.app.Activity;
import android.widget.EditText;

import com.gardevik.Polling;
import com.gardevik.kkxz.model.user.RegisterModel;
import com.gardevik.kkxz.model.user.UserChange;
import com.gardevik.kkxz.model.user.UserLoginData;
import com.gardevik.kkxz.model.user.UserModel;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.kkxz.service.login.UserLogin;
import com.gardevik.kkxz.service.register.RegistService;
import com.gardevik.stubserver.StubServer;


import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Shared steps of the account tests: the stub server, a fresh account, logging in, waiting. */
final class Accounts {
	static final String PHONE = "13800000000";
	static final String PASSWORD = "123456";

	private Accounts() {
	}

	/** Starts the stub server, loads the UI config as the splash screen does, and logs out. */
	static void loggedOut() {
		StubServer.start();
		// Screens of an earlier test are gone: their listener goes, their answers still under way land.
		UserLogin.getIns().setCheckUserIdentify(null);
		settle();
		UiconfigService.getInstance().initUiConfig();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UiconfigService.getInstance().getUiconfigModel() != null;
			}
		});
		UserChange.getInstance().resetUserInfo();
	}

	/** Runs the main looper for a moment, as a user looks at the screen. */
	static void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
		}
	}

	/** Logs in through UserLogin (the login screen's service) and waits for the checked user. */
	static UserModel login(final String phone, String password) {
		final UserModel[] checked = new UserModel[1];
		UserLogin.getIns().setCheckUserIdentify(new UserLogin.IcheckUserIdentify() {
			public void getUserIdentify(UserModel model) {
				if (model.isloaded() && phone.equals(model.getPhone())) {
					checked[0] = model;
				}
			}
		});
		UserLogin.getIns().login(new UserLoginData(phone, password, "app"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return checked[0] != null;
			}
		});
		UserLogin.getIns().setCheckUserIdentify(null);
		return checked[0];
	}

	/** A login the server refuses: the screen's toast tells it. */
	static void loginRefused(String phone, String password) {
		UserLogin.getIns().login(new UserLoginData(phone, password, "app"));
		waitForToast("用户名或密码错误");
	}

	/** Registers a new account through RegistService, as the register screen does. */
	static String newAccount(String password) {
		final String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		Map<String, String> query = new HashMap<String, String>();
		query.put("type", "signup");
		query.put("account", phone);
		RegistService.getIns().getCheckCode(query);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StubServer.lastSmsCode(phone) != null;
			}
		});
		final Boolean[] result = new Boolean[1];
		RegistService.getIns().setIServiceResponse(new RegistService.IServiceResponse() {
			public void serviceResult(boolean succ) {
				result[0] = succ;
			}
		});
		RegistService.getIns().registerAction(new RegisterModel(phone, password, StubServer.lastSmsCode(phone)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		assertTrue(result[0]);
		return phone;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void waitForToast(String text) {
		Polling.waitForToast(text);
	}

	static void waitFor(Callable<Boolean> condition) {
		Polling.waitFor(condition);
	}
}
