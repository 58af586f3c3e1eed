/*
 * Collects small checks on several app pieces. They cover the wait page activity and its static
 * instance, DialogUtil's single progress dialog and the WeChat callback activity. They also cover
 * the service that copies the bundled guide PDF from assets, and AnnotationRW's storage of ink
 * annotations. The copy test polls because the copy completes only after create returns. The ink
 * test calls the store in the order save, read, list and delete.
 */
package com.gardevik.norm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.norm.activity.WaitPageActivity;
import com.gardevik.norm.adapter.PostilAdapter;
import com.gardevik.norm.annotationrw.AnnotPageDate;
import com.gardevik.norm.annotationrw.AnnotationRW;
import com.gardevik.norm.annotationrw.InkRange;
import com.gardevik.norm.service.CopyService;
import com.gardevik.norm.util.DialogUtil;
import com.gardevik.norm.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NormHandlersTest {

	@Test
	public void waitPageSwallowsBackAndFinishesThroughItsInstance() {
		WaitPageActivity activity = Robolectric.buildActivity(WaitPageActivity.class).setup().get();
		// Back is swallowed, so the activity is not finishing. The static instance field points at
		// this activity, so finishing through it ends the same activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertSame(activity, WaitPageActivity.instance);
		WaitPageActivity.instance.finish();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void progressDialogShownAgainReplacesTheFirst() {
		// one progress dialog at a time
		WaitPageActivity activity = Robolectric.buildActivity(WaitPageActivity.class).setup().get();
		DialogUtil.showPD(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		// Showing again with a message must dismiss the first dialog rather than stack a second
		// one, while the helper still reports a dialog on screen.
		DialogUtil.showPD(activity, "载入中...");
		assertFalse(first.isShowing());
		assertTrue(DialogUtil.isShowing());
	}

	@Test
	public void weChatCallbackClosesAfterHandingOn() {
		// The callback activity finishes during its own setup.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	/**
	 * Copies the stream into memory in 4 KB chunks until read returns no more bytes, then closes
	 * it and returns the whole content as one array.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void copyServiceReplacesTheGuide() throws Exception {
		// Seeds a short old guide at the target path so the test sees the service overwrite an
		// existing file, not just create one.
		File guide = new File(CommonConfig.LocalStorage.NOT_CLASSIFIED + "使用说明.pdf");
		guide.getParentFile().mkdirs();
		FileOutputStream old = new FileOutputStream(guide);
		old.write("old guide".getBytes("UTF-8"));
		old.close();
		byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open("liguang.pdf"));

		Robolectric.buildService(CopyService.class).create();
		// Polls up to 100 rounds of 20 ms until the guide's length matches the asset's. The byte
		// comparison after the loop proves the content matches, not just the size.
		for (int i = 0; i < 100 && guide.length() != asset.length; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertArrayEquals(asset, read(new FileInputStream(guide)));
	}

	@Test
	public void inkPathIsSavedListedAndDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		AnnotationRW store = new AnnotationRW(context);
		// One stroke of three points, saved on page index 2.
		PointF[][] paths = { { new PointF(10, 20), new PointF(30, 5), new PointF(50, 40) } };
		store.saveInkAnnotations(paths, 2, "/books/a.pdf");

		ArrayList<ArrayList<PointF>> points = store.getInkAnnotations(2, "/books/a.pdf");
		assertEquals(1, points.size());
		assertEquals(3, points.get(0).size());
		assertEquals(30f, points.get(0).get(1).x, 0f);
		// The points span x 10 to 50 and y 5 to 40, so the range is 10-20 = -10, 5-20 = -15, 50+20
		// = 70 and 40+20 = 60.
		Annotation range = store.getInkAnnotRanges(2, "/books/a.pdf")[0];
		// the box around the points, widened by 20 on each side
		assertEquals(-10f, range.left, 0f);
		assertEquals(-15f, range.top, 0f);
		assertEquals(70f, range.right, 0f);
		assertEquals(60f, range.bottom, 0f);

		ArrayList<AnnotPageDate> pages = store.getPagesOfInkAnnot("/books/a.pdf");
		ListView list = new ListView(context);
		View row = new PostilAdapter(pages).getView(0, null, list);
		// Page index 2 is shown as page 3 in the index_content view, and the save date appears in
		// the pagenum view.
		assertEquals("第3页", ((TextView) row.findViewById(R.id.index_content)).getText().toString());
		assertEquals(pages.get(0).getDateString(), ((TextView) row.findViewById(R.id.pagenum)).getText().toString());

		InkRange inkRange = store.getIdAnnotRanges(2, "/books/a.pdf").get(0);
		// Deleting the only stroke empties page 2. The document then has no annotated pages, which
		// the store reports as null rather than as an empty list.
		store.deleteAnnotation(2, "/books/a.pdf", inkRange);
		assertEquals(0, store.getInkAnnotations(2, "/books/a.pdf").size());
		assertNull(store.getPagesOfInkAnnot("/books/a.pdf"));
	}
}
