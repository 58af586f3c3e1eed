package com.gardevik.norm.era;

import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import com.gardevik.norm.controller.RecentlyViewedController;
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
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11 job 3: a cloud category's files, downloaded, recorded and opened. */
@RunWith(RobolectricTestRunner.class)
public class CloudCategoryTest {
	Application app;

	@Before
	public void setUp() {
		app = Era.start();
		// the host reaches the category from the main screen, which watches the network
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private FileActivity open(String cgId, String name) {
		Intent intent = new Intent(app, FileActivity.class).putExtra("CGID", cgId).putExtra("CATENAME", name);
		return Robolectric.buildActivity(FileActivity.class, intent).setup().get();
	}

	private static boolean answered(FileAdapter adapter) throws Exception {
		Field f = FileAdapter.class.getDeclaredField("listview");
		f.setAccessible(true);
		return f.get(adapter) != null;
	}

	/** Reads the server's download count of a file (the call itself counts one). */
	private static int downloads(String fileid) throws Exception {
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
		Era.waitFor("file list", () -> adapter.getCount() == 2);
		NormFile file = (NormFile) adapter.getItem(0);
		String fid = file.getFid();
		int before = downloads(fid);
		final File local = new File(CommonConfig.LocalStorage.APP_ROOT_PATH + "建筑设计", file.getName());

		adapter.getView(0, null, list).findViewById(R.id.down_file_btn).performClick();
		final long size = Long.parseLong(file.getFileSize());
		Era.waitFor("download", () -> local.length() == size);
		Thread.sleep(1000);
		assertEquals(before + 2, downloads(fid));

		adapter.getView(0, null, list).findViewById(R.id.down_file_btn).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPdfActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(local.getAbsolutePath(), open.getDataString());
		assertNotNull(NormApplication.getInstance().getController(RecentlyViewedController.class)
				.getfileByNameAndPath(local.getName(), local.getPath()));
	}

	@Test
	public void emptyCategoryListsNothing() throws Exception {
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
		file.setFilePath("norm/not-on-the-server.pdf");
		View button = adapter.getView(0, null, list).findViewById(R.id.down_file_btn);

		button.performClick();
		Era.waitFor("IO error", () -> "IO错误,请检查内存卡".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(CommonConfig.LocalStorage.APP_ROOT_PATH + "结构设计", file.getName()).exists());
		assertFalse(file.isDownloading());
		button.performClick();
		assertTrue(file.isDownloading());
	}
}
