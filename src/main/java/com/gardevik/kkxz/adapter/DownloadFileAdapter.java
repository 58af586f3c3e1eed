/*
 * Binds DownloadFile records to list rows that show name, progress and folder, and lets a finished
 * file be opened or removed. Setup is done by setters rather than the constructor: setContext,
 * setLayoutInflater and setListView must be called before rows are drawn or updates arrive, and
 * setDataSource supplies the list. Download code posts messages to the Handler from getUiHandle,
 * with a DOWNSTATUS in obj and a list position in arg1. UiUpdateHandler patches only the on-screen
 * row instead of redrawing the list. Deleting and redownloading are left to the caller through
 * IDownloadFileAdapterCallBack.
 */
package com.gardevik.kkxz.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.applcation.NormApplication;
import com.gardevik.filemanager.FavoritesManager;
import com.gardevik.kkxz.model.file.DownloadFile;
import com.gardevik.kkxz.model.file.DownloadFile.DOWNSTATUS;
import com.gardevik.kkxz.view.CommonDialog;
import com.gardevik.kkxz.view.FileOptionDialog;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.norm.R;
import com.gardevik.util.Toaster;
import com.gardevik.yuntu.mallandroid.helper.FileUriProvider;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileAdapter extends BaseAdapter {
	private Context mContext;
	List<DownloadFile> files = new ArrayList<DownloadFile>();
	LayoutInflater mInflater;
	ListView listview;
	private Handler uiHandler;
	IDownloadFileAdapterCallBack listener;

	public DownloadFileAdapter() {

	}

	/**
	 * The given list becomes the adapter's own; the list object held before is emptied before it
	 * is replaced.
	 */
	public void setDataSource(List<DownloadFile> files) {
		if (this.files != null)
			this.files.clear();
		this.files = files;
		notifyDataSetChanged();
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return files != null ? files.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No range check here, so position must be below getCount().
		return files != null ? files.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		final DownloadFile file = (DownloadFile) getItem(index);
		final DownloadItemHolder holder;
		if (convertView == null) {
			holder = new DownloadItemHolder();
			convertView = mInflater.inflate(R.layout.list_item_downloadfile,
					null);
			holder.fileNameText = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_filedown);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.progess_text);
			holder.whereText = (TextView) convertView
					.findViewById(R.id.towhere_text);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.more_btn);
			convertView.setTag(holder);
		} else {
			holder = (DownloadItemHolder) convertView.getTag();
		}

		// Progress max and value are read from the record on every bind, so rows show what
		// UiUpdateHandler stored even for files that were off-screen when the message came.
		setItemColor(convertView, index);
		holder.fileNameText.setText(file.getFileName());
		holder.progressBar.setMax(file.getFilesize());
		holder.progressBar.setProgress(file.getProgress());
		holder.whereText.setText("所在目录：" + file.getLocalDir());

		// Downloading rows show progress only, while finished and failed rows show the folder and
		// the more button. Any other status only hides the folder text and leaves the rest as the
		// recycled row had it.
		switch (file.getStatus()) {
		case DOWNING:
			holder.progressText.setVisibility(View.VISIBLE);
			holder.moreButton.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.whereText.setVisibility(View.INVISIBLE);
			break;
		case FINISH:
			holder.progressText.setVisibility(View.INVISIBLE);
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.whereText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			break;
		case ERROR:
			holder.whereText.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.moreButton.setVisibility(View.VISIBLE);
			break;
		default:
			holder.whereText.setVisibility(View.INVISIBLE);
			break;
		}
				
		convertView.findViewById(R.id.title_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenFile(file);
			}
		});
		
		convertView.findViewById(R.id.toolbar_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnClickMore(file);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Opens the option dialog on the file's local path; its delete action passes only the file
	 * name to the callback and leaves removal to it.
	 */
	private void OnClickMore(final DownloadFile file){
		final FileOptionDialog dialog = new FileOptionDialog(mContext, file.getLocal());
		dialog.setOnDeleteFileClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnDeleteDownloadFile(file.getFileName());
				}
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	private class UiUpdateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped until setListView has been called, and positions outside the
			// list are ignored.
			if (listview == null)
				return;
			DOWNSTATUS status = (DOWNSTATUS) msg.obj;
			int position = msg.arg1;
			if (position < 0 || position >= files.size())
				return;
			DownloadFile file = files.get(position);
			// Only visible rows are children of the ListView, so the child index is the position
			// minus the first visible one: position 7 with row 5 at the top is child 2. For an
			// off-screen row, DOWNING and FINISH still update the record.
			View view = listview.getChildAt(position
					- listview.getFirstVisiblePosition());
			ProgressBar progressBar = null;
			if (view != null) {
				progressBar = (ProgressBar) view.findViewById(R.id.pb_filedown);
			}
			switch (status) {
			case DOWNING:
				// A progress message that arrives after FINISH is ignored, so a finished file is
				// not shown as downloading again.
				if (file.getStatus() != DOWNSTATUS.FINISH) {
					file.setStatus(DOWNSTATUS.DOWNING);
					if (view != null && progressBar != null) {
						TextView fileNameText = (TextView) view
								.findViewById(R.id.file_name);
						TextView progressText = (TextView) view
								.findViewById(R.id.progess_text);
						TextView whereText = (TextView) view
								.findViewById(R.id.towhere_text);
						ImageView moreButton = (ImageView) view
								.findViewById(R.id.more_btn);
						// The row's name is compared with the record's because a recycled view may
						// show another file; on a mismatch the row is reset to its idle look.
						if (fileNameText.getText().toString()
								.equals(file.getFileName())) {
							progressBar.setVisibility(View.VISIBLE);
							progressText.setVisibility(View.VISIBLE);
							whereText.setVisibility(View.INVISIBLE);
							moreButton.setVisibility(View.INVISIBLE);
							progressBar.setMax(file.getFilesize());
							progressBar.setProgress(file.getProgress());
							// The percent is rounded down: progress 512 of size 2048 gives 25%.
							progressText.setText((int) Math.floor(file
									.getProgress() * 1D / file.getFilesize()
									* 100D)
									+ "%");
						} else {
							progressBar.setProgress(0);
							progressBar.setVisibility(View.INVISIBLE);
							progressText.setVisibility(View.INVISIBLE);
							whereText.setVisibility(View.VISIBLE);
							moreButton.setVisibility(View.VISIBLE);
						}
					}
				}

				break;
			case FINISH:
				file.setStatus(DOWNSTATUS.FINISH);
				if (view != null && progressBar != null) {
					TextView progressText = (TextView) view
							.findViewById(R.id.progess_text);
					TextView whereText = (TextView) view
							.findViewById(R.id.towhere_text);
					ImageView moreButton = (ImageView) view
							.findViewById(R.id.more_btn);
					progressText.setVisibility(View.INVISIBLE);
					whereText.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					// The completion toast appears only when the row is on screen.
					Toast.makeText(NormApplication.getInstance(),
							file.getFileName() + "下载完毕", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case ERROR:
				if (view != null && progressBar != null) {
					TextView progressText = (TextView) view
							.findViewById(R.id.progess_text);
					TextView whereText = (TextView) view
							.findViewById(R.id.towhere_text);
					ImageView moreButton = (ImageView) view
							.findViewById(R.id.more_btn);
					progressText.setVisibility(View.INVISIBLE);
					whereText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					moreButton.setVisibility(View.VISIBLE);
					Toast.makeText(
							NormApplication.getInstance(),
							"文件下载失败，请检查SD卡存储权限及存储容量",
							Toast.LENGTH_LONG).show();
				}
				break;

			}

		}
	};
	/**
	 * Even positions get a white background and odd ones light grey. This runs on every bind so
	 * recycled views take the right colour.
	 */
	private void setItemColor(View reuseView, int position) {
		if (position % 2 == 0)// 偶数行
			reuseView.setBackgroundColor(Color.parseColor("#ffffff"));
		else
			reuseView.setBackgroundColor(Color.parseColor("#ebebeb"));
	}

	class DownloadItemHolder {
		TextView fileNameText;
		ProgressBar progressBar;
		TextView progressText;
		TextView whereText;
		ImageView moreButton;
	}

	public Handler getUiHandle() {
		// Created on the first request. The no-argument Handler binds to the looper of the calling
		// thread, so the first call should come from the main thread.
		if (uiHandler == null) {
			uiHandler = new UiUpdateHandler();
		}
		return uiHandler;
	}

	public void setLayoutInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	public void setListView(ListView listview) {
		this.listview = listview;
	}

	protected void OpenFile(DownloadFile file) {
		// Only finished downloads open; any other status goes straight to the not-found dialog.
		// The path is added to recent files before the existence check.
		if (file.getStatus().equals(DOWNSTATUS.FINISH)) {
			FavoritesManager.getInstance().addRecentOpened(file.getLocal());
			
			File f = new File(file.getLocal());
			if (!f.exists()){
				tipFileNotExist(file);
				return;
			}
			Uri uri;
			// 获取文件对应的Uri
			uri = FileUriProvider.getUriForFile(mContext, f);
			
			try {
				Intent intent;
				// PDFs open in MuPdfActivity inside the app, and other files use an implicit
				// ACTION_VIEW intent. The MIME type is guessed from the file name and is null for
				// an unknown extension.
				if(file.getLocal().toLowerCase().endsWith(".pdf")){					
					intent = new Intent(mContext, MuPdfActivity.class);
				}else{
					intent = new Intent();
				}
				
				intent.setAction(Intent.ACTION_VIEW);
				// The receiving app can read the content Uri from FileUriProvider only with this
				// grant flag.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(file.getFileName()));
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toaster.show(NormApplication.getAppContext(), "打开失败");
			}
			
		} else {
			tipFileNotExist(file);
		}
	}

	/**
	 * Offers a download button that hands the file to OnReloadDownloadFile on the callback, if one
	 * is set.
	 */
	protected void tipFileNotExist(final DownloadFile file) {
		final CommonDialog dialog = new CommonDialog(mContext).bulider();
		dialog.setTitle("提示")
				.setMessage(mContext.getString(R.string.file_or_dir_not_exist))
				.setLeftButtonText("下载")
				.setLeftButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.OnReloadDownloadFile(file);
						}
						dialog.dismiss();
					}
				}).show();
	}

	public void setDownloadFileAdapterCallBack(IDownloadFileAdapterCallBack listener) {
		this.listener = listener;
	}

	/**
	 * The adapter only reports these requests and does not change its own list.
	 */
	public interface IDownloadFileAdapterCallBack{
		void OnDeleteDownloadFile(String fileName);
		void OnReloadDownloadFile(DownloadFile file);
	}
}
