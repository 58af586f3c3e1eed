/*
 * Exercises the PDF viewer activity with documents that PDFBox builds on the fly: a three-page
 * text file, a file that is not a PDF, and an encrypted one. makePdf writes each file into the app
 * cache directory. open starts the viewer with a view intent whose data is the bare absolute path.
 * The first test walks the page counter, searches for a word and jumps to a hit. The other two
 * expect the activity to finish during setup and show a specific toast.
 */
package com.gardevik.norm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MuPdfActivityTest {

	/**
	 * Writes one page per text, each drawn in 14-point Helvetica at (72, 700) from the lower-left
	 * origin, near the top of a default page. A non-null password becomes the user password
	 * alongside a fixed owner password, so opening the file needs it. A null password leaves the
	 * document unencrypted.
	 */
	private File makePdf(String name, String password, String... pageTexts) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		PDDocument doc = new PDDocument();
		for (String text : pageTexts) {
			PDPage page = new PDPage();
			doc.addPage(page);
			PDPageContentStream cs = new PDPageContentStream(doc, page);
			cs.beginText();
			cs.setFont(PDType1Font.HELVETICA, 14);
			cs.newLineAtOffset(72, 700);
			cs.showText(text);
			cs.endText();
			cs.close();
		}
		if (password != null) {
			doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
		}
		doc.save(file);
		doc.close();
		return file;
	}

	private Activity open(File file) {
		// the norm lists start the viewer with Uri.parse(absolutePath)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuPdfActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(file.getAbsolutePath()));
		return Robolectric.buildActivity(MuPdfActivity.class, intent).setup().get();
	}

	/**
	 * Returns the page counter text, which takes the form current/total, such as 1/3.
	 */
	private String pageNumber(Activity activity) {
		return ((TextView) activity.findViewById(R.id.page_number)).getText().toString();
	}

	@Test
	public void opensPagesAndGoesToTheSecondSearchHit() throws Exception {
		File pdf = makePdf("three.pdf", null, "Alpha bravo", "Charlie target delta", "Echo Target foxtrot");
		Activity activity = open(pdf);
		assertEquals("1/3", pageNumber(activity));
		// the page starts below the toolbar
		View back = activity.findViewById(R.id.back_btn);
		int[] bar = new int[2];
		int[] page = new int[2];
		back.getLocationInWindow(bar);
		activity.findViewById(R.id.page_scroll).getLocationInWindow(page);
		// The page's top in window coordinates must sit at or below the back button's bottom. For
		// example, a button at y 0 with height 48 needs the page at y 48 or more.
		assertTrue(page[1] >= bar[1] + back.getHeight());
		activity.findViewById(R.id.page_next).performClick();
		assertEquals("2/3", pageNumber(activity));
		// From page 2 the first tap reaches page 1. The second tap checks that going back from the
		// first page stays there.
		activity.findViewById(R.id.page_prev).performClick();
		activity.findViewById(R.id.page_prev).performClick();
		assertEquals("1/3", pageNumber(activity));

		activity.findViewById(R.id.pdf_search).performClick();
		((EditText) activity.findViewById(R.id.searchText)).setText("target");
		activity.findViewById(R.id.search_all).performClick();
		PopupWindow popup = null;
		// The results arrive asynchronously, so this polls up to 100 times at 50 ms, about five
		// seconds in all. Each round idles the main looper so that posted results reach the UI.
		for (int i = 0; i < 100 && (popup == null || !popup.isShowing()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		ListView results = (ListView) popup.getContentView().findViewById(R.id.index_lv);
		// Only pages 2 and 3 contain the word, and page 3 has it as Target, so the search ignores
		// case. Row 1 is therefore the second hit.
		assertEquals(2, results.getAdapter().getCount());
		View row = results.getAdapter().getView(1, null, results);
		assertEquals("第3页", ((TextView) row.findViewById(R.id.pagenum)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.index_content)).getText().toString().contains("Target"));

		// Clicking the second row jumps to page 3, and search boxes must now be kept for
		// zero-based page index 2.
		results.performItemClick(row, 1, 1);
		assertEquals("3/3", pageNumber(activity));
		assertNotNull(SearchTaskResult.boxesOf(2));
	}

	@Test
	public void refusesAFileThatIsNoPdf() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.pdf");
		FileOutputStream out = new FileOutputStream(file);
		out.write("just some text".getBytes("UTF-8"));
		out.close();
		Activity activity = open(file);
		// A file holding plain text bytes under a .pdf name is refused: the activity finishes
		// during setup and shows the open-failed toast.
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.pdf_open_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAPasswordProtectedPdf() throws Exception {
		// With a user password set and none supplied, the viewer must refuse the file and give the
		// password reason.
		Activity activity = open(makePdf("locked.pdf", "secret", "Hidden words"));
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.pdf_need_password), ShadowToast.getTextOfLatestToast());
	}
}
