package com.gardevik.yuntu.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.gardevik.Polling;
import com.gardevik.stubserver.StubServer;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.service.impl.AccountServiceImpl;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.assertTrue;

/** Shared steps of the mall tests: the stub server, logging in and out, web views, waiting. */
final class Mall {
	static final String PHONE = "13800000000";
	static final String PASSWORD = "123456";

	private Mall() {
	}

	/** Starts the stub server and logs the mall user out. */
	static void loggedOut() {
		StubServer.start();
		AccountServiceImpl.getInstance().logout();
	}

	/** Logs in as the mall's own code does (kkxz LoginActivity.loginNewVersion). */
	@SuppressWarnings("unchecked")
	static void loggedIn() throws Exception {
		loggedOut();
		ResultDTO dto = ApiClient.createService(AccountApi.class).loginWithPassword(PHONE, PASSWORD).execute().body();
		assertTrue(dto.isSuccess());
		AccountServiceImpl.getInstance().login((Map<String, Object>) dto.getData());
	}

	/** The web view inside a StoreWebView (or the first one under the given view). */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String lastUrl(View view) {
		return Shadows.shadowOf(webView(view)).getLastLoadedUrl();
	}

	static Intent next(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	static String nextClass(Activity activity) {
		Intent intent = next(activity);
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** The text of the captcha the screen shows: its key is the one the captcha image holds. */
	static String captchaAnswer(final View captchaImage) {
		final View.OnClickListener listener = Shadows.shadowOf(captchaImage).getOnClickListener();
		final Object[] key = new Object[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Field f = listener.getClass().getDeclaredField("val$captchaKey");
				f.setAccessible(true);
				key[0] = f.get(listener);
				return StubServer.captchaAnswer(key[0].toString()) != null;
			}
		});
		return StubServer.captchaAnswer(key[0].toString());
	}

	/** Sets one value of the stub server's version data (version.json), returning the old one. */
	static String serverVersion(String name, String value) throws Exception {
		Field f = StubServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(null);
		Field v = store.getClass().getDeclaredField("version");
		v.setAccessible(true);
		JsonObject version = (JsonObject) v.get(store);
		String old = version.get(name).getAsString();
		version.addProperty(name, value);
		return old;
	}

	private static Field retrofitField() throws Exception {
		Field f = ApiClient.class.getDeclaredField("retrofit");
		f.setAccessible(true);
		return f;
	}

	/** Waits until every mall API call has been answered, then runs the answers on the main looper. */
	static void answered() throws Exception {
		Field f = retrofitField();
		final Dispatcher calls = ((OkHttpClient) ((Retrofit) f.get(ApiClient.getInstance())).callFactory()).dispatcher();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
			}
		});
		ShadowLooper.idleMainLooper();
	}

	/** Runs the steps while every mall API call is answered with HTTP 500 and no body, until all are answered. */
	static void serverError(Runnable steps) throws Exception {
		HttpServer error = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		error.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		error.start();
		Field f = retrofitField();
		Retrofit retrofit = (Retrofit) f.get(ApiClient.getInstance());
		f.set(ApiClient.getInstance(), retrofit.newBuilder().baseUrl("http://127.0.0.1:" + error.getAddress().getPort()).build());
		try {
			steps.run();
			answered();
		} finally {
			f.set(ApiClient.getInstance(), retrofit);
			error.stop(0);
		}
	}

	static void network(NetworkInfo info) {
		Context app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
	}

	static void waitForToast(final int stringId) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(stringId));
			}
		});
	}

	static void waitForToast(String text) {
		Polling.waitForToast(text);
	}

	static void waitFor(Callable<Boolean> condition) {
		Polling.waitFor(condition);
	}
}
