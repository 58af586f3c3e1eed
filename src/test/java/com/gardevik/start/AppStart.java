package com.gardevik.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.gardevik.kkxz.activity.WelcomeActivity;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.main.SplashActivity;
import com.gardevik.kkxz.service.UiconfigService;
import com.gardevik.norm.R;
import com.gardevik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start (README): plays the host for the app. Starts the stub server, launches the launcher
 * SplashActivity, lets it run its course, follows each screen it opens, prints each screen reached
 * and saves a PNG of it under target/ (or -Dscreens.dir). Run by: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

	private int shot = 0;

	@Test
	public void start() throws Exception {
		System.out.println("[start] stub server " + StubServer.start());

		// the first start: splash -> welcome -> main
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		screen(splash);
		Intent next = follow(splash);
		while (next != null) {
			Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
			// the search bar shows its first hot word after 3 s
			idle(activity instanceof MainActivity ? 3500 : 500);
			screen(activity);
			if (activity instanceof WelcomeActivity) {
				activity.findViewById(R.id.welcome_enter).performClick();
				next = Shadows.shadowOf(activity).getNextStartedActivity();
			} else {
				if (activity instanceof MainActivity) {
					// a fresh device: the main screen asks for storage, and the user grants it
					System.out.println("[start] MainActivity asks for storage: "
							+ Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName() + ", granted");
					Shadows.shadowOf(activity.getApplication()).grantPermissions(
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
					// the "mine" tab
					((ViewGroup) activity.findViewById(R.id.tabviewlayout)).getChildAt(4).performClick();
					idle(500);
					screen(activity, "MainActivity-mine");
				}
				next = null;
			}
		}

		// a later start: splash -> main
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		screen(splash);
		next = follow(splash);
		Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
		idle(3500);
		screen(main);
		System.out.println("[start] UI config loaded: " + (UiconfigService.getInstance().getUiconfigModel() != null));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** Runs the main looper alongside real time (for the app's timers and its HTTP calls) until the activity opens a screen. */
	private static Intent follow(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		Intent next;
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
			}
			idle(50);
		}
		System.out.println("[start] " + activity.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName());
		return next;
	}

	private static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	private void screen(Activity activity) throws Exception {
		screen(activity, activity.getClass().getSimpleName());
	}

	private void screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target"));
		dir.mkdirs();
		File out = new File(dir, String.format("screen-%d-%s.png", ++shot, name));
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("[start] screen " + shot + ": " + name + " -> " + out.getPath());
	}
}
