package com.gardevik.norm.era;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;

import com.gardevik.applcation.NormApplication;
import com.gardevik.filemanager.FileUtils;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.database.RecentlyViewedDBUtil;
import com.gardevik.norm.database.WebClassifyDBUtil;
import com.gardevik.norm.database.WebFileDBUtil;
import com.gardevik.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the norm-era tests: the stub server, a clean library folder, waiting for replies. */
final class Era {
	private Era() {
	}

	static Application start() {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		FileUtils.deleteRecursively(new File(CommonConfig.LocalStorage.APP_ROOT_PATH));
		// the database helper is a process-wide singleton, so rows of an earlier test are still there
		NormApplication norm = NormApplication.getInstance();
		norm.getProvider(RecentlyViewedDBUtil.class).deleteAll();
		norm.getProvider(WebClassifyDBUtil.class).deleteAll();
		norm.getProvider(WebFileDBUtil.class).deleteAll();
		return app;
	}

	static void offline(Application app) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds (background HTTP answers through it). */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out waiting for " + what, condition.call());
	}
}
