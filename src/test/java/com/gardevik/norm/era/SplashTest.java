/*
 * Runs SplashActivity under Robolectric against the stub server, and in one test against a
 * throwaway local HTTP server, checking the stored screen size, the location records kept in
 * DBManager, the version prompt and the move to MainActivity. setUp enables the network location
 * provider so that simulateLocation reaches the splash. Because replies arrive on background
 * threads, the tests pump the main looper, either through Era.waitFor or through nextStarted,
 * until the expected record count, dialog or started activity is there. The offline test removes
 * the active network and expects the location record to stay cached.
 */
package com.gardevik.norm.era;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.activity.MainActivity;
import com.gardevik.norm.activity.SplashActivity;
import com.gardevik.norm.util.DBManager;
import com.gardevik.norm.util.UserinfoVO;
import com.gardevik.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The norm splash (screen size, location upload, version check, main screen). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	Application app;

	@Before
	public void setUp() {
		app = Era.start();
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/**
	 * Hands the splash a network fix at latitude 39.9 and longitude 116.4; the first test reads
	 * the latitude back from NormApplication.
	 */
	private void simulateLocation() {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
	}

	/**
	 * Opens a fresh DBManager for each count and closes it again, so that every poll in waitFor
	 * reads the table's current rows.
	 */
	private int cachedRecords() {
		DBManager dbm = new DBManager(app);
		int n = dbm.getUserinfoVOs().size();
		dbm.closeDB();
		return n;
	}

	/**
	 * Advances virtual time in 500 ms steps with a 50 ms real pause for up to 100 rounds, so
	 * delayed starts and HTTP replies both get a chance; returns null on timeout.
	 */
	private Intent nextStarted(SplashActivity splash) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void savesScreenUploadsLocationChecksVersionAndOpensMain() throws Exception {
		// A record stored before the splash runs, so there is something in the table for the
		// upload to flush.
		UserinfoVO earlier = new UserinfoVO();
		earlier.setAppFlag("1");
		earlier.setOpenDate(new Date());
		DBManager dbm = new DBManager(app);
		dbm.add(earlier);
		dbm.closeDB();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(NormApplication.width > 0 && NormApplication.heightdp > 0);

		simulateLocation();
		// simpleInfo answers "1", so the kept record goes to multiInfo and the table is emptied
		Era.waitFor("records flushed", () -> cachedRecords() == 0);
		assertEquals(39.9, NormApplication.latitude, 0.001);

		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionAsksOnceAndOpensTheDownloadPage() throws Exception {
		// The installed version is set to 0.9 so that the version the stub server reports counts
		// as newer and the prompt appears.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Era.waitFor("update prompt", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前版本", ((TextView) dialog.findViewById(R.id.confirm_dialog_msg)).getText().toString());

		dialog.findViewById(R.id.confirm_dialog_ok_btn).performClick();
		// the latest start comes first
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://store.example/download/norm_android.apk", view.getDataString());
		// dismissing after OK does not start the main screen a second time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void emptyOrBrokenVersionReplyOpensMain() throws Exception {
		// a version reply with an empty body or no JSON opens the main screen
		final String[] body = { "" };
		// Port 0 lets the system pick a free loopback port, and gardevik.server then points the
		// app at it.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body[0].getBytes("UTF-8");
			// A length of -1 tells the JDK server there is no body at all; 0 would mean a chunked
			// reply.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("gardevik.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// The same server answers first with an empty body and then with a body that is not
			// JSON, and a new splash is built for each.
			for (String reply : new String[] { "", "<html>" }) {
				body[0] = reply;
				SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
				assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
			}
		} finally {
			server.stop(0);
			// The server is stopped and StubServer.start() is called again, so the tests after
			// this one have the stub server running.
			StubServer.start();
		}
	}

	@Test
	public void offlineGoesStraightOnAndKeepsTheLocationRecord() throws Exception {
		// With no active network the splash is expected to skip the upload, so the record made
		// from the location is still in the table.
		Era.offline(app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		simulateLocation();
		Era.waitFor("record kept", () -> cachedRecords() == 1);

		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
