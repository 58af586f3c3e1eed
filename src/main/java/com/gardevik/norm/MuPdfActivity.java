/*
 * Opens the PDF named by the launching intent's data with MuPDFCore. When opening fails, a
 * password is needed or there are no pages, it shows a toast and finishes. Otherwise it draws one
 * page at a time as a screen-wide bitmap, with search hits and optional link areas painted on top.
 * The prev and next buttons ask PDFContext.updatePage for a neighbouring page, and
 * onHandlePDFEvent draws whatever page an event with what equal to 1 carries; the toolbar and
 * search bar listen on the same context.
 */
package com.gardevik.norm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.norm.ui.PDFContext;
import com.gardevik.norm.ui.PDFEventListener;
import com.gardevik.norm.ui.PDFReaderSearchBar;
import com.gardevik.norm.ui.PDFReaderToolBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PDF阅读页: 以ACTION_VIEW和文件Uri启动, 逐页显示, 上方为工具栏和搜索栏
 */
public class MuPdfActivity extends Activity implements PDFEventListener {
	private MuPDFCore mCore;
	private PDFContext mPDFContext;
	private ImageView mPageView;
	private ScrollView mScrollView;
	private TextView mPageNumber;
	private int mCurrentPage = 0;
	/** 与工具栏链接按钮的初始选中状态一致 */
	private boolean mLinkHighlight = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getFilePath(getIntent().getData());
		try {
			// Any exception from the constructor is treated like an unopenable file.
			mCore = new MuPDFCore(this, path);
		} catch (Exception e) {
			mCore = null;
		}
		if (mCore == null) {
			refuse(R.string.pdf_open_failed);
			return;
		}
		if (mCore.needsPassword()) {
			refuse(R.string.pdf_need_password);
			return;
		}
		if (mCore.countPages() <= 0) {
			refuse(R.string.pdf_open_failed);
			return;
		}
		setContentView(R.layout.mupdf_view);
		mPageView = (ImageView) findViewById(R.id.page_image);
		mScrollView = (ScrollView) findViewById(R.id.page_scroll);
		mPageNumber = (TextView) findViewById(R.id.page_number);

		mPDFContext = new PDFContext(mCore);
		mPDFContext.addPDFEventListener(this);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.pdf_root);
		PDFReaderToolBar toolBar = new PDFReaderToolBar(this, mPDFContext);
		PDFReaderSearchBar searchBar = new PDFReaderSearchBar(this, mPDFContext);
		searchBar.setVisibility(View.INVISIBLE);
		mPDFContext.addPDFEventListener(toolBar);
		mPDFContext.addPDFEventListener(searchBar);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(toolBar, lp);
		// 页面从工具栏下方开始, 页顶不被遮住
		((RelativeLayout.LayoutParams) mScrollView.getLayoutParams()).addRule(RelativeLayout.BELOW, toolBar.getId());
		// Given a copy of the toolbar's top-aligned parameters and added later, the search bar
		// covers the toolbar's spot when made visible.
		root.addView(searchBar, new RelativeLayout.LayoutParams(lp));

		findViewById(R.id.page_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bounds checks keep the page within 0 to countPages() - 1; at either end a
				// click does nothing.
				if (mCurrentPage > 0) {
					mPDFContext.updatePage(mCurrentPage - 1);
				}
			}
		});
		findViewById(R.id.page_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentPage < mCore.countPages() - 1) {
					mPDFContext.updatePage(mCurrentPage + 1);
				}
			}
		});
		// 转屏后重建时回到原来的页
		showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("page"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", mCurrentPage);
	}

	/**
	 * 文件Uri或路径转为本地路径; content Uri先复制到缓存目录
	 */
	private String getFilePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		// Uri.parse of a bare path has no scheme, so getPath returns the path unchanged.
		if (!"content".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Every content Uri is copied to this same cache file, overwriting the previous document.
		File copy = new File(getCacheDir(), "view.pdf");
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
		} catch (Exception e) {
			// Any failure to open or copy returns null rather than the path of an incomplete copy.
			return null;
		} finally {
			// 已读完, 关闭出错不影响复制结果
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return copy.getPath();
	}

	private void refuse(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onHandlePDFEvent(Object params, int what) {
		// Only event 1, whose params is an Integer page index, is handled; other events are
		// ignored here.
		if (what == 1) {
			showPage((Integer) params);
		}
	}

	/**
	 * 切换链接区域的高亮
	 */
	public void LinkMode() {
		// Redrawing the current page applies the change at once, because highlights are painted
		// into the bitmap itself.
		mLinkHighlight = !mLinkHighlight;
		showPage(mCurrentPage);
	}

	private void showPage(int page) {
		mCurrentPage = page;
		mPageNumber.setText((page + 1) + "/" + mCore.countPages());
		try {
			// drawPage renders at the screen width in pixels; copy with true gives a mutable
			// ARGB_8888 bitmap that the Canvas can draw on.
			Bitmap bitmap = mCore.drawPage(page, getResources().getDisplayMetrics().widthPixels)
					.copy(Bitmap.Config.ARGB_8888, true);
			// The scale converts page units to bitmap pixels: a page 612 units wide drawn 1080
			// pixels wide gives about 1.76, and every box coordinate is multiplied by it.
			float scale = bitmap.getWidth() / mCore.getPageSize(page).x;
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.argb(96, 255, 200, 0));
			// Hits are kept for a single page, so every other page gets null and no search boxes.
			RectF[] hits = SearchTaskResult.boxesOf(page);
			if (hits != null) {
				drawBoxes(canvas, hits, scale, paint);
			}
			if (mLinkHighlight) {
				paint.setColor(Color.argb(64, 0, 100, 255));
				drawBoxes(canvas, mCore.getPageLinks(page), scale, paint);
			}
			mPageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			mPageView.setImageBitmap(null);
			Toast.makeText(this, R.string.pdf_open_failed, Toast.LENGTH_SHORT).show();
		}
		mScrollView.scrollTo(0, 0);
	}

	private void drawBoxes(Canvas canvas, RectF[] boxes, float scale, Paint paint) {
		for (RectF box : boxes) {
			canvas.drawRect(box.left * scale, box.top * scale, box.right * scale, box.bottom * scale, paint);
		}
	}

	@Override
	protected void onDestroy() {
		// mCore is null when opening failed, yet onDestroy still runs after finish.
		if (mCore != null) {
			mCore.onDestroy();
		}
		super.onDestroy();
	}
}
