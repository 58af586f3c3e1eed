/*
 * Runs downloads through DownloadFilesActivity and FileDownloadService against the stub server. It
 * checks the bytes on disk, the list rows, restarting a failed download, the list surviving a
 * fresh service, and the owner tab's tip dot. Before each test the stub server starts, the
 * download folder and the saved list are deleted, and a new service is created. Robolectric does
 * not start services on its own, so newService registers this instance's binder for bindService;
 * the activity then talks to the same object whose list the tests read. Progress is awaited by
 * polling the status of the first list entry.
 */
package com.gardevik.kkxz.download;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.Polling;
import com.gardevik.filemanager.FavoritesManager;
import com.gardevik.filemanager.FileUtils;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.data.SPOperator;
import com.gardevik.kkxz.main.MainActivity;
import com.gardevik.kkxz.model.file.DownloadFile;
import com.gardevik.kkxz.model.file.DownloadFile.DOWNSTATUS;
import com.gardevik.kkxz.service.FileDownloadService;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;
import com.gardevik.stubserver.StubServer;
import com.gardevik.util.ServerSetting;
import com.jauker.widget.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads through DownloadFilesActivity and FileDownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static final String PDF_URL = "http://files.example/download/norm/GB50016-2014.pdf";
	static final String PDF_NAME = "GB50016-2014 建筑设计防火规范.pdf";
	/**
	 * The folder inside the new-files root that downloads land in; rows show its last part.
	 */
	final String dir = StoragePaths.getInstance().getNewDir() + File.separator + "规范";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced by newService, and waitForStatus always reads the current instance.
	 */
	FileDownloadService service;

	@Before
	public void startService() {
		StubServer.start();
		// Clearing files and the saved list means no download counts as already present and the
		// service starts with an empty list.
		FileUtils.deleteRecursively(new File(StoragePaths.getInstance().getNewDir()));
		new File(StoragePaths.getInstance().getDownloadListPath()).delete();
		newService();
	}

	/** The host's side of bindService: a fresh service answers the binding. */
	private void newService() {
		// onBind is called with null; the binder it returns is what each later bindService for
		// this component receives.
		service = Robolectric.buildService(FileDownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FileDownloadService.class), service.onBind(null));
	}

	private ActivityController<DownloadFilesActivity> open(String name, String url) {
		Intent intent = new Intent(app, DownloadFilesActivity.class);
		// With a null name no extras are set, and the activity only shows the existing list, as
		// after a restart.
		if (name != null) {
			intent.putExtra("Filename", name).putExtra("DownloadUrl", url).putExtra("LocalUrl", dir);
		}
		ActivityController<DownloadFilesActivity> controller = Robolectric.buildActivity(DownloadFilesActivity.class, intent).setup();
		// Lets the binding callback and anything else queued on the main thread run before the
		// test continues.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	private void waitForStatus(final DOWNSTATUS status) throws Exception {
		Polling.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads entry 0, so it assumes exactly one download has been queued.
				return service.getDownloadFiles().get(0).getStatus() == status;
			}
		});
	}

	/** Row 0 of the download list as the adapter builds it. */
	private View row(DownloadFilesActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.downloadinglist);
		// A null convertView makes the adapter build a fresh row, so each call reflects the
		// entry's current state.
		return list.getAdapter().getView(0, null, list);
	}

	private static byte[] fetch(String url) throws Exception {
		// Fetches the same file separately to get the bytes the download must match.
		InputStream in = new URL(ServerSetting.url(url)).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void downloadLandsWholeOpensInTheViewerAndIsNotFetchedAgain() throws Exception {
		// Turned off first, so the assertion below shows that opening a download turns it on.
		SPOperator.setDownloadfileTipdotShowable(false);
		DownloadFilesActivity activity = open(PDF_NAME, PDF_URL).get();
		assertTrue(SPOperator.isDownloadFileTipDotShowable());
		waitForStatus(DOWNSTATUS.FINISH);
		File local = new File(dir, PDF_NAME);
		assertArrayEquals(fetch(PDF_URL), Files.readAllBytes(local.toPath()));
		// The row shows the folder's last part, taken from the LocalUrl extra.
		assertEquals("所在目录：规范", ((TextView) row(activity).findViewById(R.id.towhere_text)).getText().toString());

		// A finished row's title opens the viewer with a content URI and records the file as
		// recently opened.
		row(activity).findViewById(R.id.title_layout).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("content", view.getData().getScheme());
		assertEquals(local.getAbsolutePath(), FavoritesManager.getInstance().getRecentOpened().get(0));

		// An arbitrary past time; a second download would overwrite the file and change it.
		local.setLastModified(1000000L);
		open(PDF_NAME, PDF_URL);
		assertEquals("文件已经在下载列表。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, service.getDownloadFiles().size());
		// Gives a repeated download time to start before the time stamp is checked.
		Thread.sleep(300);
		assertEquals(1000000L, local.lastModified());
	}

	@Test
	public void missingFileFailsAndCanBeRestarted() throws Exception {
		DownloadFilesActivity activity = open("missing.pdf", "http://files.example/download/norm/missing.pdf").get();
		waitForStatus(DOWNSTATUS.ERROR);
		assertFalse(new File(dir, "missing.pdf").exists());
		assertEquals(View.VISIBLE, row(activity).findViewById(R.id.towhere_text).getVisibility());

		DownloadFile failed = service.getDownloadFiles().get(0);
		// Set to 1 so that the reset to 0 on restart can be seen.
		failed.setProgress(1);
		row(activity).findViewById(R.id.title_layout).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		// The left button restarts the same entry instead of adding a new one, so the list keeps
		// one entry.
		tip.findViewById(R.id.dialog_left_btn).performClick();
		assertFalse(tip.isShowing());
		assertEquals(1, service.getDownloadFiles().size());
		assertEquals(0, failed.getProgress());
		waitForStatus(DOWNSTATUS.ERROR);
	}

	@Test
	public void listSurvivesARestartAndItsOptionsSendAndDelete() throws Exception {
		ActivityController<DownloadFilesActivity> first = open(PDF_NAME, PDF_URL);
		waitForStatus(DOWNSTATUS.FINISH);
		// The activity is paused and stopped before a new service replaces the old one, so the
		// list below comes from the saved file.
		first.pause().stop();

		newService();
		DownloadFilesActivity activity = open(null, null).get();
		DownloadFile file = service.getDownloadFiles().get(0);
		assertEquals(PDF_NAME, file.getFileName());
		assertEquals(DOWNSTATUS.FINISH, file.getStatus());

		row(activity).findViewById(R.id.toolbar_layout).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		// The PDF read for its password flag is closed again.
		assertFalse(isOpen(new File(dir, PDF_NAME)));
		assertEquals("norm_new/规范", ((TextView) options.findViewById(R.id.file_path)).getText().toString());
		assertEquals(View.INVISIBLE, options.findViewById(R.id.file_tip).getVisibility());
		options.findViewById(R.id.send).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		row(activity).findViewById(R.id.toolbar_layout).performClick();
		// Deleting empties both the service's list and the adapter.
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		assertEquals(0, service.getDownloadFiles().size());
		assertEquals(0, ((ListView) activity.findViewById(R.id.downloadinglist)).getAdapter().getCount());
	}

	private static boolean isOpen(File file) throws Exception {
		// Uses the Linux /proc file system: each entry is a link to an open descriptor, and
		// getCanonicalPath resolves it to the file it points at.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first search that returns the first BadgeView under the view, or null if there is
	 * none.
	 */
	private static View badge(View view) {
		if (view instanceof BadgeView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = badge(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void downloadTipDotShowsOnTheOwnerTabUntilMyDocumentsOpen() throws Exception {
		// Both tip dots start off, so the badge becomes visible only through the download opened
		// below.
		SPOperator.setDownloadfileTipdotShowable(false);
		SPOperator.setTaskTipdotShowable(false);
		// Storage granted, "my documents" opens at once.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabviewlayout);
		View ownerDot = badge(tabs.getChildAt(4));

		open(PDF_NAME, PDF_URL);
		assertTrue(SPOperator.isDownloadFileTipDotShowable());
		assertEquals(View.VISIBLE, ownerDot.getVisibility());

		tabs.getChildAt(4).performClick();
		ShadowLooper.idleMainLooper();
		// The tap clears the flag and hides both dots before it starts the documents screen.
		main.findViewById(R.id.document).performClick();
		assertFalse(SPOperator.isDownloadFileTipDotShowable());
		assertEquals(View.INVISIBLE, ownerDot.getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.document_point).getVisibility());
		assertEquals(DownloadFilesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Waits for the download to finish so it does not run on into the next test.
		waitForStatus(DOWNSTATUS.FINISH);
	}
}
