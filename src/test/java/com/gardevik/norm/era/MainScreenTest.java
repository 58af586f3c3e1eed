/*
 * Drives the norm MainActivity through Robolectric against the stub server and the files under
 * APP_ROOT_PATH, checking the cloud, local and recently viewed tabs, search, PDF import and the
 * double back press. Each test starts from Era.start(), which clears the library folder and the
 * three model tables, and then builds what it needs before opening the screen. Disk content and
 * preferences have to be in place before open(), because the tabs read them as they are created.
 * The tab, pdf and touch helpers carry the shared steps; Era.waitFor pumps the main looper until
 * background HTTP replies have arrived.
 */
package com.gardevik.norm.era;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.frame.entity.NormCategory;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;
import com.gardevik.norm.activity.ChoosePDFActivity;
import com.gardevik.norm.activity.MainActivity;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.entity.RecentlyViewed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The norm main screen and its four tabs, search, import and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	Application app;

	@Before
	public void setUp() {
		app = Era.start();
	}

	private MainActivity open() {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// its first tab are ready on return.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Switches tabs the way a user does, by clicking the indicator in the TabWidget; RealTabHost
	 * is what puts the indicators there.
	 */
	private static void tab(MainActivity main, int index) {
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		host.getTabWidget().getChildAt(index).performClick();
		// Fragment transactions are queued, so they are run here; otherwise the new tab's views
		// would not yet be found by findViewById.
		main.getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Writes only a PDF header line, which is enough for the library to list the file and for the
	 * viewer intent to be built; missing folders are created.
	 */
	private static File pdf(String folder, String name) throws Exception {
		File file = new File(CommonConfig.LocalStorage.APP_ROOT_PATH + folder, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write("%PDF-1.4\n".getBytes("UTF-8"));
		out.close();
		return file;
	}

	/**
	 * A down and an up event at the same height: equal x values make a tap, and a lower upX makes
	 * a swipe to the left, e.g. 150 to 100 is 50 px.
	 */
	private static void touch(View view, float downX, float upX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, upX, 10, 0));
	}

	@Test
	public void cloudTabCountsCategoriesFlagsNewFilesAndSearchFindsThem() throws Exception {
		// Stores a count of 1 for 建筑设计 before the screen opens; the category is then expected to
		// report 2 files and to be flagged as updated.
		app.getSharedPreferences("FILECOUNTS", Context.MODE_PRIVATE).edit().putInt("建筑设计", 1).commit();
		// a plain file where a category's folder would be is counted as no local file
		File plain = new File(CommonConfig.LocalStorage.APP_ROOT_PATH + "结构设计");
		plain.getParentFile().mkdirs();
		assertTrue(plain.createNewFile());
		final MainActivity main = open();
		tab(main, 2);
		final ListView categories = (ListView) main.findViewById(R.id.category);
		// Category counts come from the server on a background thread, so the test waits until all
		// three rows and the counts for rows 0 and 1 are there.
		Era.waitFor("category counts", () -> categories.getAdapter().getCount() == 3
				&& ((NormCategory) categories.getAdapter().getItem(0)).getFilecount() == 2
				&& ((NormCategory) categories.getAdapter().getItem(1)).getFilecount() == 1);
		// Row 1 is the category whose folder name is taken by a plain file, so the label is
		// expected to show zero local files out of one.
		assertEquals("【0/1】", ((TextView) categories.getAdapter().getView(1, null, categories)
				.findViewById(R.id.team_num)).getText().toString());
		assertTrue(((NormCategory) categories.getAdapter().getItem(0)).isUpdate());
		View badge = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget()
				.getChildAt(2).findViewById(R.id.tab_tip);
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.findViewById(R.id.searchbtn).performClick();
		((EditText) main.findViewById(R.id.searchText)).setText("GB50016");
		main.findViewById(R.id.gotoSearch).performClick();
		// The search reply also arrives in the background; the result popup is looked for once its
		// summary text reports one file.
		Era.waitFor("search result", () -> shadowOf(app).getLatestPopupWindow() != null
				&& ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()
						.findViewById(R.id.result_data_tv)).getText().toString().equals("搜索结果：1个文件"));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals(1, ((ListView) popup.getContentView().findViewById(R.id.result_data_lv)).getAdapter().getCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void localLibraryOpensShowsDetailsAndDeletes() throws Exception {
		File a = pdf("建筑设计", "a.pdf");
		pdf("建筑设计", "b.pdf");
		// an empty folder goes from disk and list, an empty 未分类 stays
		File empty = new File(CommonConfig.LocalStorage.APP_ROOT_PATH + "施工验收");
		empty.mkdirs();
		new File(CommonConfig.LocalStorage.APP_ROOT_PATH + app.getString(R.string.unClassify)).mkdirs();
		MainActivity main = open();
		tab(main, 1);
		// Lets posted work on the main looper run so the local tab has scanned the folder before
		// the adapter is read.
		ShadowLooper.idleMainLooper();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.data_classify_lv);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertFalse(empty.exists());
		assertEquals("建筑设计", ((File) adapter.getGroup(0)).getName());
		assertEquals(2, adapter.getChildrenCount(0));

		// a tap opens the file in the viewer and records it as recently viewed
		int ia = ((File) adapter.getChild(0, 0)).getName().equals("a.pdf") ? 0 : 1;
		// A child view is built directly from the adapter, without a layout pass, and touch events
		// go to that view.
		View row = adapter.getChildView(0, ia, false, null, list);
		touch(row, 100, 100);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(a.getPath(), open.getDataString());
		RecentlyViewed rv = NormApplication.getInstance().getController(RecentlyViewedController.class)
				.getfileByNameAndPath("a.pdf", a.getAbsolutePath());
		assertNotNull(rv);
		assertFalse(rv.getEndTime().isEmpty());

		// a long press shows the details
		row.performLongClick();
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("a.pdf", ((TextView) details.findViewById(R.id.file_name)).getText().toString());
		// the last row and the delete button fit the 200dp window
		ShadowLooper.idleMainLooper();
		for (int id : new int[] { R.id.recently_viewed, R.id.delete }) {
			View view = details.findViewById(id);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// Both the recently viewed row and the delete button must have a height and must end
			// inside the dialog's decor view.
			assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= details.getWindow().getDecorView().getHeight());
		}
		details.dismiss();

		// a swipe to the left shows delete; delete removes the file and its record
		touch(row, 150, 100);
		View del = row.findViewById(R.id.del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertFalse(a.exists());
		assertEquals(1, adapter.getChildrenCount(0));
		// Deleting the file also removes its recently viewed record, so the count goes back to
		// zero.
		assertEquals(0, NormApplication.getInstance().getController(RecentlyViewedController.class).getCount(817));

		// a tap on a file whose folder went outside the app drops the folder
		File b = (File) adapter.getChild(0, 0);
		assertTrue(b.delete() && b.getParentFile().delete());
		touch(adapter.getChildView(0, 0, false, null, list), 100, 100);
		assertEquals("文件未找到或已删除！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, adapter.getGroupCount());
	}

	@Test
	public void recentlyViewedListsRecordsAndOpensThem() throws Exception {
		MainActivity main = open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.recently_empty).getVisibility());

		File a = pdf("施工验收", "c.pdf");
		RecentlyViewed rv = new RecentlyViewed();
		rv.setFileName(a.getName());
		rv.setFilePath(a.getAbsolutePath());
		NormApplication.getInstance().getController(RecentlyViewedController.class).insertOrUpdate(rv, 817);
		// Going to another tab and back makes the recently viewed tab show the record added after
		// the screen opened.
		tab(main, 1);
		tab(main, 0);
		ListView list = (ListView) main.findViewById(R.id.recently_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.recently_empty).getVisibility());

		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(a.getPath(), open.getDataString());
	}

	@Test
	public void importLocalFileChoosesAPdfAndOpensIt() throws Exception {
		MainActivity main = open();
		// Menu item 2 is expected to start ChoosePDFActivity with an intent that is then used to
		// build the chooser.
		shadowOf(main).clickMenuItem(2);
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(ChoosePDFActivity.class.getName(), choose.getComponent().getClassName());

		File pdf = new File(Environment.getExternalStorageDirectory(), "导入/d.pdf");
		pdf.getParentFile().mkdirs();
		new FileOutputStream(pdf).close();
		// The file is created before the chooser is built, so the first listing already holds the
		// 导入/ folder.
		ChoosePDFActivity chooser = Robolectric.buildActivity(ChoosePDFActivity.class, choose).setup().get();
		// storage root -> 导入/ -> d.pdf
		for (String name : new String[] { "导入/", "d.pdf" }) {
			ListView list = chooser.getListView();
			int position = -1;
			// Each step looks the entry up by its label in the current listing; if a label appears
			// twice, the last match is used.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (name.equals(list.getAdapter().getItem(i))) {
					position = i;
				}
			}
			assertTrue(name, position >= 0);
			shadowOf(list).performItemClick(position);
		}
		Intent open = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(pdf.getPath(), open.getDataString());
	}

	@Test
	public void backTwiceClosesTheApplication() {
		MainActivity main = open();
		// The first press only shows the toast; the activity is finished by the second press.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
