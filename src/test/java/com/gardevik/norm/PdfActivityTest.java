/*
 * Tests the image-based page viewer, which reads a folder of numbered PNG files named by the
 * file_path extra and shows one page per file in a ViewPager. folder writes blank 8x8 images named
 * 1.png up to n.png. open waits for the pager's adapter, which is attached some time after setup.
 * The first test checks page order, the first and last buttons, adding a bookmark stored through
 * LableController, and jumping to it from the bookmark popup. The second test covers an empty
 * folder and a folder that does not exist.
 */
package com.gardevik.norm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.activity.PdfActivity;
import com.gardevik.norm.adapter.PdfPaperAdapter;
import com.gardevik.norm.controller.LableController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

	/**
	 * Creates the folder under the app files dir and numbers pages from 1. A count of 0 writes no
	 * files and yields an empty folder.
	 */
	private File folder(String name, int pages) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		dir.mkdirs();
		for (int i = 1; i <= pages; i++) {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, i + ".png"));
		}
		return dir;
	}

	private Activity open(File dir) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class);
		intent.putExtra("file_path", dir.getAbsolutePath());
		Activity activity = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
		// Waits up to 100 rounds of 20 ms, idling the main looper so the adapter can be attached.
		// If it never arrives, callers fail later on a null adapter.
		for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return activity;
	}

	@Test
	public void pagesAndBookmarks() throws Exception {
		File dir = folder("doc", 3);
		Activity activity = open(dir);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
		assertEquals(3, pager.getAdapter().getCount());
		// pages in file-name order
		for (int i = 0; i < 3; i++) {
			// Each pager item is a fragment whose page_file_path argument holds its image's
			// absolute path, and position i maps to file i+1.
			assertEquals(new File(dir, (i + 1) + ".png").getAbsolutePath(),
					((PdfPaperAdapter) pager.getAdapter()).getItem(i).getArguments().getString("page_file_path"));
		}
		activity.findViewById(R.id.trailer_page).performClick();
		// With 3 pages the last-page button moves to index 2, and the first-page button moves back
		// to 0.
		assertEquals(2, pager.getCurrentItem());
		activity.findViewById(R.id.home_page).performClick();
		assertEquals(0, pager.getCurrentItem());

		// bookmark page 2
		pager.setCurrentItem(1);
		((ToggleButton) activity.findViewById(R.id.add_index)).setChecked(true);
		// Checking the add toggle opens the bookmark editor for the current page, index 1.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.et_container).getVisibility());
		((EditText) activity.findViewById(R.id.add_index_et)).setText("Chapter two");
		activity.findViewById(R.id.ok).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.et_container).getVisibility());
		LableController lables = NormApplication.getInstance().getController(LableController.class);
		// The bookmark is stored under the folder's absolute path and the zero-based page index.
		assertNotNull(lables.getIndexLabel(dir.getAbsolutePath(), 1));
		ListView pageList = (ListView) activity.findViewById(R.id.page_num);
		View row = pageList.getAdapter().getView(1, null, pageList);
		// The page-list row of a bookmarked page shows its marker icon.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv).getVisibility());

		// list the bookmarks and jump to the one on page 2
		activity.findViewById(R.id.home_page).performClick();
		((ToggleButton) activity.findViewById(R.id.show_index)).setChecked(true);
		// The show-index toggle opens the popup straight away, so no polling is needed, and the
		// latest popup is the bookmark list.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView index = (ListView) popup.getContentView().findViewById(R.id.index_lv);
		assertEquals(1, index.getAdapter().getCount());
		index.performItemClick(index.getAdapter().getView(0, null, index), 0, 0);
		// Picking the single bookmark moves the pager from index 0 to index 1.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void folderWithoutPages() throws Exception {
		Activity activity = open(folder("empty", 0));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
		// An empty folder still gets an adapter with zero pages, and the last-page button leaves
		// the current item at 0.
		assertEquals(0, pager.getAdapter().getCount());
		activity.findViewById(R.id.trailer_page).performClick();
		assertEquals(0, pager.getCurrentItem());
		// no page to index, so the editor stays closed
		((ToggleButton) activity.findViewById(R.id.add_index)).setChecked(true);
		assertEquals(View.GONE, activity.findViewById(R.id.et_container).getVisibility());

		// a missing folder has no pages, and the buttons do nothing
		activity = open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing"));
		// Nothing about the pager is asserted here; these clicks only have to complete without
		// throwing.
		activity.findViewById(R.id.home_page).performClick();
		activity.findViewById(R.id.trailer_page).performClick();
		((ToggleButton) activity.findViewById(R.id.add_index)).setChecked(true);
		assertEquals(View.GONE, activity.findViewById(R.id.et_container).getVisibility());
	}
}
