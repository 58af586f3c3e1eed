/*
 * Covers the cloud side of the app against the stub server that Era.start brings up. It checks a
 * category's file list in FileActivity, downloading a file and having the download counted by the
 * server and the recently-viewed records, and failed downloads. It also checks the cloud search
 * and sync adapters, the sync fragment and the two pull-up list views. Most steps finish
 * asynchronously and are awaited with Era.waitFor on a named condition. Reflection reads the
 * private listview field and the sync fragment's private handler, which is used to send it a
 * message.
 */
package com.gardevik.norm.era;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.gardevik.applcation.NormApplication;
import com.gardevik.frame.activity.FileActivity;
import com.gardevik.frame.adapter.FileAdapter;
import com.gardevik.frame.entity.NormFile;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;
import com.gardevik.norm.activity.MainActivity;
import com.gardevik.norm.adapter.SearchCloudResultAdapter;
import com.gardevik.norm.adapter.WebSyncDataClassifyAdapter;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.database.WebClassifyDBUtil;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.fragment.WebSyncFragment;
import com.gardevik.norm.util.Downloader;
import com.gardevik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cloud category's files, downloaded, recorded and opened. */
@RunWith(RobolectricTestRunner.class)
public class CloudCategoryTest {
	Application app;
	MainActivity main;

	@Before
	public void setUp() {
		app = Era.start();
		// the host reaches the category from the main screen, which watches the network
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Starts the category screen with the category id and display name passed as the CGID and
	 * CATENAME extras, fully set up.
	 */
	private FileActivity open(String cgId, String name) {
		Intent intent = new Intent(app, FileActivity.class).putExtra("CGID", cgId).putExtra("CATENAME", name);
		return Robolectric.buildActivity(FileActivity.class, intent).setup().get();
	}

	/**
	 * The tests take a non-null private listview field as the sign that the list request was
	 * answered, which still works when the reply has no files.
	 */
	private static boolean answered(FileAdapter adapter) throws Exception {
		Field f = FileAdapter.class.getDeclaredField("listview");
		f.setAccessible(true);
		return f.get(adapter) != null;
	}

	/** Reads the server's download count of a file (the call itself counts one). */
	private static int downloads(String fileid) throws Exception {
		// The value StubServer.start returns is used as the server's base URL. The whole body is
		// read as one token through the \A delimiter, and the count sits under content.
		InputStream in = new URL(StubServer.start() + "/norm_mobile/common!fileDownInfo.do?fileid=" + fileid).openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return JSON.parseObject(body).getJSONObject("content").getIntValue("downloads");
	}

	@Test
	public void rowButtonDownloadsTellsTheServerThenOpensAndRecords() throws Exception {
		FileActivity activity = open("1", "建筑设计");
		final ListView list = (ListView) activity.findViewById(R.id.category);
		final FileAdapter adapter = (FileAdapter) list.getAdapter();
		// Category 1 on the stub server lists two files.
		Era.waitFor("file list", () -> adapter.getCount() == 2);
		NormFile file = (NormFile) adapter.getItem(0);
		String fid = file.getFid();
		int before = downloads(fid);
		// The file lands under the app root, in a folder named after the category.
		final File local = new File(CommonConfig.LocalStorage.APP_ROOT_PATH + "建筑设计", file.getName());

		adapter.getView(0, null, list).findViewById(R.id.down_file_btn).performClick();
		// The download counts as done when the local length equals the size the server listed.
		final long size = Long.parseLong(file.getFileSize());
		Era.waitFor("download", () -> local.length() == size);
		// the download's end message runs on the main looper, then tells the server; each look counts one too
		final int[] looks = {0};
		// Each downloads call counts itself, so look n expects before + 1 + n. With before at 5,
		// the first look wants 7 and the second wants 8.
		Era.waitFor("download recorded", () -> downloads(fid) == before + 1 + ++looks[0]);

		// With the file now on disk, the same button opens it in MuPdfActivity with the local path
		// as intent data and adds it to the recently viewed records.
		adapter.getView(0, null, list).findViewById(R.id.down_file_btn).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(local.getAbsolutePath(), open.getDataString());
		assertNotNull(NormApplication.getInstance().getController(RecentlyViewedController.class)
				.getfileByNameAndPath(local.getName(), local.getPath()));
	}

	@Test
	public void emptyCategoryListsNothing() throws Exception {
		// Category 99 has no files on the stub server, so only the answered marker can end the
		// wait.
		FileActivity activity = open("99", "空分类");
		final FileAdapter adapter = (FileAdapter) ((ListView) activity.findViewById(R.id.category)).getAdapter();
		Era.waitFor("reply", () -> answered(adapter));
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void failedDownloadLeavesNoFileAndCanBeRetried() throws Exception {
		FileActivity activity = open("2", "结构设计");
		final ListView list = (ListView) activity.findViewById(R.id.category);
		final FileAdapter adapter = (FileAdapter) list.getAdapter();
		Era.waitFor("file list", () -> adapter.getCount() == 1);
		final NormFile file = (NormFile) adapter.getItem(0);
		// Pointing the file at a path the server lacks makes the download fail.
		file.setFilePath("norm/not-on-the-server.pdf");
		View button = adapter.getView(0, null, list).findViewById(R.id.down_file_btn);

		button.performClick();
		// The failure ends with the IO error toast, leaves no partial file and clears the
		// downloading flag, so the next tap starts a new download.
		Era.waitFor("IO error", () -> "IO错误,请检查内存卡".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(CommonConfig.LocalStorage.APP_ROOT_PATH + "结构设计", file.getName()).exists());
		assertFalse(file.isDownloading());
		button.performClick();
		assertTrue(file.isDownloading());
	}

	/**
	 * Builds an entry with the given id, name, parent id and file flag. The tests use 1 for files
	 * and 0 for folders.
	 */
	private static FileClassify entry(String cgId, String name, String pid, int isFile) {
		FileClassify entry = new FileClassify();
		entry.setCgId(cgId);
		entry.setName(name);
		entry.setPid(pid);
		entry.setIsFile(isFile);
		entry.setCreateTime(new Date());
		// not on the server, so no local file appears while a row is drawn again
		entry.setFilePath("http://files.example/upload/norm/not-on-the-server.pdf");
		return entry;
	}

	/** Taps the download button of a row twice, drawing the row again before the second tap. */
	private static void tapTwice(BaseAdapter adapter, int position, ListView list) {
		// Clears the stop marker so the assertions see only what these two taps set. Each tap
		// draws the row afresh with a null convertView.
		Downloader.stopfile = null;
		for (int i = 0; i < 2; i++) {
			adapter.getView(position, null, list).findViewById(R.id.down_file_btn).performClick();
		}
	}

	private static int rows(ListView list) {
		// The list carries a header view, so the row count comes from the wrapped adapter and
		// leaves headers out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void cloudListsKeepTheirRowsAndDownloads() throws Exception {
		// The classify update from the stub server must succeed before the adapters below are
		// built.
		assertTrue(NormApplication.getInstance().getController(WebClassifyController.class).UpdateClassifyFromWeb());
		ListView list = new ListView(main);
		// a row drawn again while its download runs still stops it
		FileClassify found = entry("901", "a.pdf", "建筑设计", 1);
		SearchCloudResultAdapter search = new SearchCloudResultAdapter(main, Arrays.asList(found), "a");
		search.setListView(list);
		tapTwice(search, 0, list);
		assertEquals(found.getFilePath(), Downloader.stopfile);
		FileClassify synced = entry("902", "b.pdf", "1", 1);
		WebSyncDataClassifyAdapter cloud = new WebSyncDataClassifyAdapter(main, Arrays.asList(synced), new Handler());
		cloud.setListView(list);
		// The sync adapter puts a header row at position 0, so its single file row is at position
		// 1.
		tapTwice(cloud, 1, list);
		assertEquals(synced.getFilePath(), Downloader.stopfile);

		// folders under a known classify get the header row and a row each
		List<FileClassify> folders = Arrays.asList(entry("11", "消防", "1", 0), entry("12", "给排水", "1", 0));
		// Two folders give three rows: one header plus one per folder.
		assertEquals(3, new WebSyncDataClassifyAdapter(main, folders, new Handler()).getCount());
		// without 未分类 the order stays and no entry shows twice
		assertEquals(folders, cloud.resetIndex(folders));
		assertEquals(folders, new WebSyncFragment().resetIndex(folders));
	}

	@Test
	public void cloudSyncShowsItsRefreshAndTheChosenClassify() throws Exception {
		// a classify kept from an earlier sync, since moved to the top level on the server
		NormApplication.getInstance().getProvider(WebClassifyDBUtil.class).insertOrUpdate(entry("2", "结构设计", "1", 0));
		WebSyncFragment sync = new WebSyncFragment();
		// commitNow attaches the fragment synchronously, so its view exists on the next line.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sync).commitNow();
		final ListView list = (ListView) sync.getView().findViewById(R.id.web_data_lv);
		// Before the sync reply arrives, the list shows the one stored classify.
		assertEquals(1, rows(list));
		// the finished sync shows what it saved
		Era.waitFor("sync", () -> rows(list) == 0);

		// entering a classify shows its entries
		Field handler = WebSyncFragment.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(sync)).obtainMessage(0, "0").sendToTarget();
		// A message with what 0 and the string 0 as its object, sent to the fragment's own
		// handler, moves it to the top level, which lists three rows.
		Era.waitFor("top level", () -> rows(list) == 3);

		// another instance gone before a sync starts
		WebSyncFragment other = new WebSyncFragment();
		main.getSupportFragmentManager().beginTransaction().add(other, "other").commitNow();
		// updateCloudData on the attached fragment must still run after the other instance is
		// removed. The test asserts nothing further.
		main.getSupportFragmentManager().beginTransaction().remove(other).commitNow();
		sync.updateCloudData();
	}

	@Test
	public void pullUpRefreshesOnlyAtTheBottom() throws Exception {
		// back up from the bottom, a drag upward does not refresh
		final int[] refreshed = { 0 };
		com.gardevik.norm.MyCusListView cloud = new com.gardevik.norm.MyCusListView(main, null);
		// Both list classes share one counter, so a refresh from either one fails the single check
		// at the end.
		cloud.setOnRefreshListener(() -> refreshed[0]++);
		com.gardevik.norm.view.MyCusListView other = new com.gardevik.norm.view.MyCusListView(main, null);
		other.setOnRefreshListener(() -> refreshed[0]++);
		String[] items = new String[100];
		Arrays.fill(items, "row");
		for (ListView list : new ListView[] { cloud, other }) {
			list.setAdapter(new ArrayAdapter<String>(main, android.R.layout.simple_list_item_1, items));
			// Selecting position 100, past the last index 99, and then 50, with a layout and an
			// idle scroll state after each, leaves the list away from the bottom after it has been
			// there.
			for (int position : new int[] { 100, 50 }) {
				list.setSelection(position);
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 800);
				((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			// A drag from y 700 up to y 100 is a 600-pixel upward pull, which would refresh the
			// list if it were at the bottom.
			list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 700, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
			list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertEquals(0, refreshed[0]);
	}
}
