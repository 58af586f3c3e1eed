/*
 * Checks the two file browsers against a tree built before each test: a folder holding a text file
 * and a pdf, plus an empty folder, under the new-files root. The first test uses the documents tab
 * of DownloadFilesActivity, bound to a fresh FileDownloadService as in DownloadTest. The second
 * uses LocaleFilesActivity, whose last path and depth are kept in the "share" preferences. Rows
 * come from the adapter and are clicked with performItemClick, so no layout pass is needed.
 */
package com.gardevik.kkxz.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.filemanager.FileBrowserListView;
import com.gardevik.filemanager.FileUtils;
import com.gardevik.filemanager.LocaleFilesActivity;
import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.service.FileDownloadService;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local documents tab and the storage browser. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
	final Application app = RuntimeEnvironment.getApplication();
	final File newDir = new File(StoragePaths.getInstance().getNewDir());
	final File folder = new File(newDir, "规范");
	final File txt = new File(folder, "目录.txt");
	final File pdf = new File(folder, "a.pdf");

	@Before
	public void makeFiles() throws Exception {
		FileUtils.deleteRecursively(newDir);
		folder.mkdirs();
		// An empty folder, which the documents tab is expected to remove.
		new File(newDir, "空").mkdirs();
		for (File f : new File[] { txt, pdf }) {
			FileOutputStream out = new FileOutputStream(f);
			out.write("x".getBytes());
			out.close();
		}
	}

	private static void click(ListView list, int position) {
		// The position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String name(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.file_name)).getText().toString();
	}

	@Test
	public void localDocumentsBrowseOpenAndDeleteAfterConfirming() {
		FileDownloadService service = Robolectric.buildService(FileDownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, FileDownloadService.class), service.onBind(null));
		DownloadFilesActivity activity = Robolectric.buildActivity(DownloadFilesActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		FileBrowserListView list = (FileBrowserListView) activity.findViewById(R.id.lvFiles);
		// Opening the tab has removed the empty folder, so only the folder with files is listed.
		assertFalse(new File(newDir, "空").exists());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("规范", name(list, 0));

		click(list, 0);
		assertEquals(2, list.getAdapter().getCount());
		// The pdf sorts first, so the text file is at position 1.
		assertEquals("a.pdf", name(list, 0));
		click(list, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The text file opens through an implicit intent with a content URI, not through the pdf
		// viewer.
		assertNull(view.getComponent());
		assertEquals("content", view.getData().getScheme());

		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.file_delete).performClick();
		// The right button cancels, so the file and both rows remain.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
		assertTrue(txt.exists());
		assertEquals(2, list.getAdapter().getCount());
		row.findViewById(R.id.file_delete).performClick();
		// The left button confirms, and the file and its row are removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		assertFalse(txt.exists());
		assertEquals(1, list.getAdapter().getCount());

		activity.findViewById(R.id.btnUpOneLevel).performClick();
		assertEquals("规范", name(list, 0));
		// The path label after going up from the folder to the root.
		assertEquals("/ > ", ((TextView) activity.findViewById(R.id.tvPath)).getText().toString());
	}

	@Test
	public void storageBrowserOpensFilesAndKeepsTheLastPath() {
		// Seeds the saved path and depth so the browser opens at the new-files root.
		app.getSharedPreferences("share", 0).edit()
				.putString("Last_Open_Path", newDir.getAbsolutePath()).putInt("Last_Open_Path_Level", 1).commit();
		ActivityController<LocaleFilesActivity> controller = Robolectric.buildActivity(LocaleFilesActivity.class).setup();
		LocaleFilesActivity activity = controller.get();
		FileBrowserListView list = (FileBrowserListView) activity.findViewById(R.id.lvFileList);
		// The folder is the last row at the root.
		assertEquals("规范", name(list, list.getAdapter().getCount() - 1));

		click(list, list.getAdapter().getCount() - 1);
		assertEquals("storage > norm_new > 规范 > ", ((TextView) activity.findViewById(R.id.tvFilePath)).getText().toString());
		click(list, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), view.getComponent().getClassName());

		// Back at the root; pausing saves the current path.
		activity.upToOneLevel(null);
		controller.pause();
		assertEquals(newDir.getAbsolutePath(), app.getSharedPreferences("share", 0).getString("Last_Open_Path", null));
		// One more level up takes the depth to 0, which the next pause saves.
		activity.upToOneLevel(null);
		controller.resume().pause();
		assertEquals(0, app.getSharedPreferences("share", 0).getInt("Last_Open_Path_Level", -1));
	}
}
