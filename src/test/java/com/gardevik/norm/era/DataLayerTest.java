package com.gardevik.norm.era;

import com.gardevik.applcation.NormApplication;
import com.gardevik.common.util.ConnectivityMaster;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.controller.WebFileController;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.entity.FileInfo;
import com.gardevik.norm.entity.RecentlyViewed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 11 job 4: the annotation ORM with norm's controllers on the Application's database. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Before
	public void setUp() {
		ConnectivityMaster.getInstance().register(Era.start());
	}

	@Test
	public void categoriesAndFilesFromTheServerLandInTheirTables() throws Exception {
		NormApplication app = NormApplication.getInstance();
		WebClassifyController classify = app.getController(WebClassifyController.class);
		WebFileController files = app.getController(WebFileController.class);

		assertTrue(classify.UpdateClassifyFromWeb());
		List<FileClassify> top = classify.GetListByParentIdFromLocal("0");
		assertEquals(3, top.size());
		assertEquals("建筑设计", top.get(0).getName());
		assertEquals("1", classify.GetClassifyByName("建筑设计").getCgId());

		files.UpdateFileFromWeb(top.get(0), false);
		List<FileInfo> infos = files.GetFileByClassifyId("1");
		assertEquals(2, infos.size());
		FileClassify row = classify.GetClassifyById(infos.get(0).getId());
		assertEquals(1, row.getIsFile());
		assertEquals(infos.get(0).getFileName(), row.getName());
		// dates go through the text column and back
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(infos.get(0).getCreatetime()),
				new SimpleDateFormat("yyyy-MM-dd").format(row.getCreateTime()));
		// both files are new on first sight
		assertEquals(2, classify.getCountBy("1", "1"));
	}

	@Test
	public void recentlyViewedKeepsOneRowPerFileAndCountsIt() {
		RecentlyViewedController recent = NormApplication.getInstance().getController(RecentlyViewedController.class);
		assertEquals(0, recent.getCount(817));
		RecentlyViewed rv = new RecentlyViewed();
		rv.setFileName("a.pdf");
		rv.setFilePath("/x/a.pdf");
		recent.insertOrUpdate(rv, 817);
		RecentlyViewed stored = recent.getfileByNameAndPath("a.pdf", "/x/a.pdf");
		recent.insertOrUpdate(stored, 817);
		assertEquals(1, recent.getCount(817));
		assertEquals(1, recent.getList(817).size());
		assertTrue(Long.parseLong(recent.getList(817).get(0).getEndTime()) > 0);
	}
}
