// Stand-in for the native MuPDF renderer core (libmupdf, no Maven artifact): opens, counts, searches and draws pages with Apache PDFBox.
package com.gardevik.norm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * One open PDF file. Page numbers are zero-based; rectangles are in PDF points with the origin at
 * the top left of the page.
 */
public class MuPDFCore {
	/** Characters of context kept on each side of a match. */
	private static final int CONTEXT_CHARS = 15;

	private PDDocument mDocument;
	private boolean mNeedsPassword = false;

	/**
	 * Throws when the file is missing or is no readable PDF. A file locked by a user password
	 * opens, but needsPassword() answers true and it has no pages.
	 */
	public MuPDFCore(Context context, String filename) throws Exception {
		try {
			mDocument = PDDocument.load(new File(filename));
		} catch (InvalidPasswordException e) {
			mNeedsPassword = true;
		}
	}

	public boolean needsPassword() {
		return mNeedsPassword;
	}

	public synchronized int countPages() {
		return mDocument == null ? 0 : mDocument.getNumberOfPages();
	}

	public synchronized PointF getPageSize(int page) {
		PDRectangle box = mDocument.getPage(page).getCropBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Renders the page scaled to the given width in pixels.
	 */
	public synchronized Bitmap drawPage(int page, int width) throws IOException {
		float scale = width / getPageSize(page).x;
		BufferedImage image = new PDFRenderer(mDocument).renderImage(page, scale);
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Areas of the page's link annotations.
	 */
	public synchronized RectF[] getPageLinks(int page) throws IOException {
		PDPage pdPage = mDocument.getPage(page);
		float pageHeight = pdPage.getCropBox().getHeight();
		List<RectF> links = new ArrayList<RectF>();
		for (PDAnnotation annotation : pdPage.getAnnotations()) {
			if (annotation instanceof PDAnnotationLink) {
				PDRectangle r = annotation.getRectangle();
				links.add(new RectF(r.getLowerLeftX(), pageHeight - r.getUpperRightY(),
						r.getUpperRightX(), pageHeight - r.getLowerLeftY()));
			}
		}
		return links.toArray(new RectF[links.size()]);
	}

	/**
	 * Boxes of each case-insensitive match of text on the page.
	 */
	public synchronized RectF[] searchPage(int page, String text) {
		PageText pageText = readPage(page);
		List<RectF> boxes = new ArrayList<RectF>();
		for (int start : pageText.find(text)) {
			RectF box = null;
			for (int i = start; i < start + text.length(); i++) {
				TextPosition tp = pageText.positions.get(i);
				if (tp == null) {
					continue;
				}
				RectF r = new RectF(tp.getXDirAdj(), tp.getYDirAdj() - tp.getHeightDir(),
						tp.getXDirAdj() + tp.getWidthDirAdj(), tp.getYDirAdj());
				if (box == null) {
					box = r;
				} else {
					box.union(r);
				}
			}
			if (box != null) {
				boxes.add(box);
			}
		}
		return boxes.toArray(new RectF[boxes.size()]);
	}

	/**
	 * The text around each case-insensitive match of text on the page, one entry per match.
	 */
	public synchronized String[] getMatchContext(int page, String text) {
		PageText pageText = readPage(page);
		String all = pageText.chars.toString();
		List<String> contexts = new ArrayList<String>();
		for (int start : pageText.find(text)) {
			int from = Math.max(0, start - CONTEXT_CHARS);
			int to = Math.min(all.length(), start + text.length() + CONTEXT_CHARS);
			contexts.add(all.substring(from, to).replace('\n', ' ').trim());
		}
		return contexts.toArray(new String[contexts.size()]);
	}

	public synchronized void onDestroy() {
		if (mDocument != null) {
			try {
				mDocument.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDocument = null;
		}
	}

	/**
	 * The page's text with the position of each character (null for added spaces and line breaks).
	 */
	private PageText readPage(int page) {
		PageText pageText;
		try {
			pageText = new PageText();
			if (mDocument != null) {
				pageText.setStartPage(page + 1);
				pageText.setEndPage(page + 1);
				pageText.writeText(mDocument, new StringWriter());
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the text of page " + page, e);
		}
		return pageText;
	}

	private static class PageText extends PDFTextStripper {
		final StringBuilder chars = new StringBuilder();
		final List<TextPosition> positions = new ArrayList<TextPosition>();

		PageText() throws IOException {
			setSortByPosition(true);
		}

		@Override
		protected void writeString(String text, List<TextPosition> textPositions) {
			for (TextPosition tp : textPositions) {
				String unicode = tp.getUnicode();
				for (int i = 0; i < unicode.length(); i++) {
					chars.append(unicode.charAt(i));
					positions.add(tp);
				}
			}
		}

		@Override
		protected void writeWordSeparator() {
			add(' ');
		}

		@Override
		protected void writeLineSeparator() {
			add('\n');
		}

		private void add(char c) {
			chars.append(c);
			positions.add(null);
		}

		List<Integer> find(String text) {
			List<Integer> starts = new ArrayList<Integer>();
			if (text == null || text.length() == 0) {
				return starts;
			}
			String all = chars.toString();
			for (int i = 0; i + text.length() <= all.length(); i++) {
				if (all.regionMatches(true, i, text, 0, text.length())) {
					starts.add(i);
					i += text.length() - 1;
				}
			}
			return starts;
		}
	}
}
