/*
 * Binds a tree of folders and files, held as FileClassify entries in a local store, to a list
 * view. Folder rows show local and stored file counts and open into their children. An optional
 * header row for the parent folder leads back up a level. File rows open a downloaded PDF or start
 * and pause a download. Navigation swaps the fileClassify field and calls notifyDataSetChanged, so
 * getCount and getView read the current level; download progress returns as messages on mHandler,
 * which needs the ListView from setListView, and the context must implement both listener
 * interfaces, since getView and mHandler cast it to them.
 */
package com.gardevik.norm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.util.ConnectivityMaster;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.FileArrayList;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.controller.WebFileController;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.entity.FileInfo;
import com.gardevik.norm.entity.RecentlyViewed;
import com.gardevik.norm.util.DateUtil;
import com.gardevik.norm.util.Downloader;
import com.gardevik.norm.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebSyncDataClassifyAdapter extends BaseAdapter {

	/**
	 * Owner's handler: updateFromWeb posts what 1 and gotoTop posts what 2 to it, and the owner
	 * decides what those codes do.
	 */
	Handler handler;
	WebClassifyController webClassifyController = new WebClassifyController();
	WebFileController webFileController = new WebFileController();
	private RecentlyViewedController recentlyViewedController = NormApplication
			.getInstance().getController(RecentlyViewedController.class);
	/**
	 * Set after the first file row of a level is drawn, so updateIsNew starts once per level; only
	 * the header click sets it back to false.
	 */
	private Boolean openClassify = false;
	List<FileClassify> fileClassify;
	WebFileClassifyHolder wcHolder = null;
	Context mContext;
	/**
	 * Download flags indexed by data position in fileClassify, not list position; a folder click
	 * clears them because the same indexes then belong to other files.
	 */
	ArrayList<Boolean> isDownloading = new ArrayList<Boolean>();
	private OnFromWebUpdateListener ofwuListener;
	public interface OnFromWebUpdateListener {
		public void OnFromWebUpdated (int pageNum);
	}
	
	//静默下载监听器
	private OnCloudUpdateListener cloudListener;
	
	public interface OnCloudUpdateListener {
		public void OnDownloadUpdated (int count);
	}

	/**
	 * Keeps the caller's list reference; navigation later replaces this field and leaves the
	 * caller's list as it was.
	 */
	public WebSyncDataClassifyAdapter(Context mContext,
			List<FileClassify> fileClassify, Handler handler) {
		this.mContext = mContext;
		this.fileClassify = fileClassify;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// When the parent classify of the entries is known, the list gets an extra header row at
		// position 0 for it, as getView draws. Three entries give 4 rows, three top-level folders
		// give 3, and an empty list gives 0.
		return fileClassify.size() > 0 ? (webClassifyController.GetClassifyById(fileClassify.get(0).getPid()) != null ?
				fileClassify.size() + 1 : fileClassify.size()) : 0;
	}

	@SuppressWarnings("unused")
	@Override
	public Object getItem(int position) {
		// When the first entry is a folder, positions map straight onto fileClassify with no
		// header offset; when it is a file, position 0 yields the file looked up by the parent id
		// and later positions shift back by one.
		return 1 != fileClassify.get(0).getIsFile() ? fileClassify.get(position) :
			(position == 0 ? webFileController.GetFileByClassifyId(fileClassify.get(0).getPid())
				: fileClassify.get(position - 1));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so no recycled row keeps old
	 * listeners or progress. Position 0 becomes the parent header when the parent classify exists,
	 * and every other position is shifted back by one before setItemView.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Each bind reports getCountBy("", "1") to the context; a context that does not implement
		// OnFromWebUpdateListener makes this cast throw ClassCastException.
		final int newFiles = webClassifyController.getCountBy("", "1");
		ofwuListener = (OnFromWebUpdateListener) mContext;
		ofwuListener.OnFromWebUpdated(newFiles);
		ofwuListener = null;
		
		WebFileClassifyHolder holder = null;

		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.web_file_item, parent, false); // 最后一个参数设置为false

		holder = new WebFileClassifyHolder();
		holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
		holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
		holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
		holder.createTime = (TextView) convertView
				.findViewById(R.id.create_time);
		holder.dateInfo = (TextView) convertView.findViewById(R.id.dateinfo);
		holder.downfile = (ImageButton) convertView
				.findViewById(R.id.down_file_btn);
		holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
		holder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
		holder.pb = (ProgressBar) convertView.findViewById(R.id.down_pb);

		holder.itemLayout = (RelativeLayout) convertView
				.findViewById(R.id.data_item);
		holder.grouplLayout = (RelativeLayout) convertView
				.findViewById(R.id.data_group);
		holder.teamName = (TextView) convertView.findViewById(R.id.team_name);
		holder.teamNum = (TextView) convertView.findViewById(R.id.team_num);
		holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
		holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
		holder.tipView = (ImageView) convertView.findViewById(R.id.tip);
		holder.isNew = false;
		RelativeLayout pv = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.pv, null);

		convertView.setTag(holder);
		holder.pb.setVisibility(View.GONE);
		
		if (fileClassify.size() > 0) {
			if (webClassifyController.GetClassifyById(fileClassify.get(0).getPid()) != null) {
				if (position > 0) {
					//commong item
					int po = position - 1;
					// Stripes by data index, so the first entry after the header is white and the
					// next grey.
					if ((po) % 2 == 0) {
						convertView.setBackgroundColor(Color.parseColor("#ffffff"));
					} else {
						convertView.setBackgroundColor(Color.parseColor("#ebebeb"));
					}
					
					setItemView(po, convertView, holder);
				} else {
					holder.itemLayout.setVisibility(View.GONE);
					holder.grouplLayout.setVisibility(View.VISIBLE);
					holder.teamName.setText(webClassifyController
							.GetClassifyById(fileClassify.get(0).getPid()).getName());

					// Position is 0 here, so this counts by the pid of the first entry, which is
					// the parent shown in the header; localnum counts the entries in that parent's
					// folder on disk, giving text such as 【2/5】.
					int num = webFileController.CountByPid(fileClassify.get(
							position).getPid());
					File file = new File(CommonConfig.LocalStorage.APP_ROOT_PATH
							+ holder.teamName.getText().toString());
					int localnum = 0;
					if (file.exists()) {
						localnum = file.listFiles().length;
					}
					holder.teamNum.setText("【" + localnum + "/" + num + "】");
					holder.tipView.setVisibility(View.INVISIBLE);
					holder.indicator
							.setImageResource(R.drawable.arrows_open_icon);
					final String name= holder.teamName.getText().toString();
					// 分组逻辑
					convertView.setFocusable(true);
					convertView.setClickable(true);
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openClassify = false;
							TextView tv = (TextView) v.findViewById(R.id.team_name);
							String str = tv.getText().toString();
							if(fileClassify.size() > 0){
								//防止在根目录下点击向上图标时,无响应
								if(!"1".equals(fileClassify.get(0).getPid())){
									if (str.length() > 0) {
										// Goes up one level by loading the children of the
										// parent's own parent, then moves 未分类 to the front.
										FileClassify pc = webClassifyController.GetClassifyById(fileClassify.get(0).getPid());
										fileClassify = webClassifyController.GetListByParentIdFromLocal(pc.getPid());
										fileClassify = resetIndex(fileClassify);
										notifyDataSetChanged();
									}
								}
							}
							
						}
					});
				}
			} else {
				//commong item
				setItemView(position, convertView, holder);
			}
		}

		return convertView;
	}
	
	/**
	 * Binds one entry by its data index. Folders get the group layout and a click that descends.
	 * Files get the item layout, open or download actions and a long-press details dialog.
	 */
	private void setItemView(int position, View convertView, WebFileClassifyHolder holder) {
		wcHolder = holder;
		// 1.设置item可以点击
		convertView.setFocusable(true);
		convertView.setClickable(true);

		final int po = position;
		
		if (1 != fileClassify.get(position).getIsFile()) {
			int countBy = webFileController.CountByPid(fileClassify.get(position)
					.getCgId());
			int num=countBy;
			// Falls back to FileArrayList.aList at the same index only when the store counts no
			// files for this folder and the static list is long enough.
			if(num==0&&FileArrayList.aList!=null&&FileArrayList.aList.size()>position){
				num = FileArrayList.aList.get(position);
				Log.v("alist", "---------alist--------------");			
			}else{
				num=countBy;
				Log.v("alist", "000000000000");	
			}

			File file = new File(CommonConfig.LocalStorage.APP_ROOT_PATH
					+ fileClassify.get(position).getName());
			int localnum = 0;
			if (file.exists()) {
				localnum = file.listFiles().length;
			}
			
			holder.itemLayout.setVisibility(View.GONE);
			holder.grouplLayout.setVisibility(View.VISIBLE);
			holder.teamName.setText(fileClassify.get(position).getName());
			holder.teamNum.setText("【" + localnum + "/" + num + "】");

			// The tip icon shows when this count is above zero, or when the folder's list in
			// FileArrayList.fileInfoList names files missing from adList; those extra names are
			// counted only when adList is non-empty.
			int count = webClassifyController.getCountBy(fileClassify.get(position).getCgId(), "1");
			List<String> adList = new ArrayList<String>();

			// 表示已下载的文件
			List<FileClassify> findByName = webClassifyController.getNameBy(
					fileClassify.get(position).getCgId(), "1");

			for (FileClassify fc : findByName) {

				adList.add(fc.getName());

			}
			if (FileArrayList.fileInfoList != null&&FileArrayList.fileInfoList.size()>0&&FileArrayList.fileInfoList.size()>position) {
				List<FileInfo> fileInfoList = FileArrayList.fileInfoList.get(fileClassify.get(position).getName());
				for (FileInfo fi : fileInfoList) {
					if (adList.size() > 0) {
						if (!adList.contains(fi.getFileName())) {
							count++;
						}
					}
					
				}
			}

			if (count > 0) {
				holder.tipView.setVisibility(View.VISIBLE);
			} else {
				holder.tipView.setVisibility(View.INVISIBLE);
			}
			holder.indicator.setImageResource(R.drawable.arrows_close_icon);

			convertView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// po was captured when the row was bound, so this check drops clicks
							// whose index is past a list that has since been replaced by a shorter
							// one.
							if(po < fileClassify.size()){
								gotoTop();
								// isFirstUpdated is true only the first time this folder name is
								// ever opened, as kept in preferences, and that flag is passed to
								// UpdateFileFromStatic.
								webFileController.UpdateFileFromStatic(fileClassify.get(po).getCgId(), fileClassify
										.get(po).getName(), isFirstUpdated(fileClassify.get(po).getName()));
								// Descends only when the store holds children for the folder;
								// otherwise the current list stays and the click only refreshes
								// it.
								fileClassify = webClassifyController
										.GetListByParentIdFromLocal(fileClassify
												.get(po).getCgId()).size() > 0 ? webClassifyController
										.GetListByParentIdFromLocal(fileClassify
												.get(po).getCgId())
										: fileClassify;
								notifyDataSetChanged();
								isDownloading.clear();
							}
							
							
						}
					});
		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.grouplLayout.setVisibility(View.GONE);
			
			
			holder.fileName.setText(fileClassify.get(position).getName());
			holder.fileSize.setText(FileUtil.FormetFileSize(fileClassify.get(
					position).getFilesize()));
			holder.createTime.setText(DateUtil.dateToString(fileClassify.get(
					position).getCreateTime(), "yyyy-MM-dd"));
			
			
	
			// Pads the flags with false until index position exists. A row drawn again keeps its
			// flag, so a running download still reads as running.
			while (isDownloading.size() <= position) {
				isDownloading.add(false);
			}
			
			// Marks the row new from the store's flag; a file already on disk loses the mark
			// below.
			if ("1".equals(fileClassify.get(po).getIsNew())){						
				holder.isNew = true;
			}
			
			// The local copy is APP_ROOT_PATH plus the parent folder's name, a separator and the
			// file name, for example the root followed by Specs/a.pdf; the parent must be found by
			// GetClassifyById or getName throws.
			final String localurl = CommonConfig.LocalStorage.APP_ROOT_PATH
					+ webClassifyController
							.GetClassifyById(fileClassify.get(po).getPid())
							.getName() + File.separator
					+ fileClassify.get(po).getName();
			final File local = new File(localurl);
			
			// 判断本地是否已经存在该文件.
			if (local.exists()) {
				holder.downfile.setBackgroundResource(R.drawable.btn_open);
				
				// A file already on disk is not downloading, so its flag is cleared and its button
				// shows open.
				isDownloading.set(position, false);
						
				if (local.exists()) {
					holder.isNew = false;
					// Finding the file on disk counts as seeing it: the store's entry looked up by
					// name alone is saved with isNew "0".
					FileClassify fc = webClassifyController.getfileByNameAndPath(fileClassify.get(po).getName(), null);
					if (fc != null) {
						fc.setIsNew("0");
						webClassifyController.insertOrUpdateNew(fc);
					}
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到查看pdf的界面
							// 加入最近浏览
							File file = new File(
									CommonConfig.LocalStorage.APP_ROOT_PATH
											+ webClassifyController
													.GetClassifyById(
															fileClassify.get(po)
																	.getPid())
													.getName() + File.separator
											+ fileClassify.get(po).getName());
							// Reuses the recently viewed record for this name and path or creates
							// one, saves it with the entry's size, opens the file in
							// MuPdfActivity, and then updateFromWeb posts what 1.
							RecentlyViewed rv = recentlyViewedController
									.getfileByNameAndPath(file.getName(),
											file.getPath());
							if (rv == null) {
								rv = new RecentlyViewed();
								rv.setFileName(file.getName());
								rv.setFilePath(file.getAbsolutePath());
							}

							rv.setFileSize(fileClassify.get(po).getFilesize());
							recentlyViewedController.insertOrUpdate(rv, 817);

							// 打开pdf
							Uri uri = Uri.parse(file.getAbsolutePath());
							Intent intent = new Intent(mContext,
									MuPdfActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							mContext.startActivity(intent);
							updateFromWeb();
						}
					});
				}
			}
			//文件类型
			
			String prefix = (fileClassify.get(po).getName().substring(fileClassify.get(po).getName()
					.lastIndexOf(".") + 1));
			// The prefix is the text after the last dot and is compared case-sensitively, so
			// "A.PDF" or a name without a dot falls to the plain pdf icon; only pdf and jpg have a
			// new-file icon.
			if (prefix.equals("pdf")) {
				
				if(holder.isNew){
					holder.iconView
							.setBackgroundResource(R.drawable.pic_pdf_new);
				}else{
					holder.iconView
					.setBackgroundResource(R.drawable.pic_pdf);
				}
				
			} else if (prefix.equals("jpg")) {
				
				if(holder.isNew){
					holder.iconView
							.setBackgroundResource(R.drawable.pic_jpg_new);
				}else{
					holder.iconView
					.setBackgroundResource(R.drawable.pic_jpg);
				}
				
				
			} else {
				holder.iconView.setBackgroundResource(R.drawable.pic_pdf);
			}
			// The first file row drawn at this level starts updateIsNew, which marks every entry
			// of the current list as not new in the background.
			if(!openClassify){
				updateIsNew();
				openClassify = true;
			}
			
			// Reports the new-file count again, after this row's own store write above.
			final int newFiles = webClassifyController.getCountBy("", "1");
			ofwuListener = (OnFromWebUpdateListener) mContext;
			ofwuListener.OnFromWebUpdated(newFiles);
			ofwuListener = null;
			
			holder.downfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Checks the disk again at click time instead of trusting the bound state,
					// since a download may have finished after the row was drawn.
					Downloader downloader;
					String localurl = CommonConfig.LocalStorage.APP_ROOT_PATH
							+ webClassifyController.GetClassifyById(
									fileClassify.get(po).getPid()).getName()
							+ File.separator + fileClassify.get(po).getName();
					File local = new File(localurl);
					
					if (local.exists()) {
						// 跳转到查看pdf的界面
						// 加入最近浏览
						RecentlyViewed rv = recentlyViewedController
								.getfileByNameAndPath(local.getName(),
										local.getPath());
						if (rv == null) {
							rv = new RecentlyViewed();
							rv.setFileName(local.getName());
							rv.setFilePath(local.getAbsolutePath());

						}
						recentlyViewedController.insertOrUpdate(rv, 817);
						// 打开pdf
						Uri uri = Uri.parse(local.getAbsolutePath());
						Intent intent = new Intent(mContext, MuPdfActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						mContext.startActivity(intent);
						
					} else {
						if (!ConnectivityMaster.getInstance().isConnected()) {
							Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
						} else {
							// Toggles by index: an idle row starts a download, and a downloading
							// row writes its remote path to Downloader.stopfile and clears its
							// flag.
							if (!isDownloading.get(po)) {// 未在下载则开始下载
								// Writes only under the app root once the path is canonical,
								// because the parent and file names that build it come from the
								// store.
								if (!isInsideAppRoot(local)) {
									return;
								}
								// Clears the shared stopfile before starting, so no pause value
								// from an earlier file stays set.
								Downloader.stopfile = null;
							
								// po + 1 is this row's list position when the header row is
								// present; mHandler turns msg.obj into a visible child by
								// subtracting the first visible position.
								downloader = new Downloader(
										fileClassify.get(po).getFilePath(),
										localurl, po + 1, mHandler, true);
								RecentlyViewed rv = new RecentlyViewed();	
								rv.setFileName(local.getName());
								rv.setPid(fileClassify.get(po).getPid());
								rv.setFilePath(local.getAbsolutePath());
								rv.setFileSize((int) FileUtil.getFileSizes(local));
								rv.setDownloadTime(DateUtil.getTimeMillis());
								downloader.download(rv);
							
								isDownloading.set(po, true);
								
							} else {// 点击暂停
								Downloader.stopfile = fileClassify.get(po).getFilePath();

								isDownloading.set(po, false);
										
							}
						}		
							
					}
				}
			});
			
		
			
			// 长按
			convertView
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {

							int[] location = new int[2];
							v.getLocationOnScreen(location);

							showDialog(po);
							// Returning false leaves the long press unconsumed.
							return false;
						}
					});

		}
	}
	
	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The trailing
	 * separator stops a root such as /data/norm from matching /data/normx/a.pdf. An IOException
	 * while resolving counts as outside.
	 */
	private boolean isInsideAppRoot(File file) {
		try {
			String root = new File(CommonConfig.LocalStorage.APP_ROOT_PATH).getCanonicalPath();
			if (!root.endsWith(File.separator)) {
				root = root + File.separator;
			}
			return file.getCanonicalPath().startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}

	//每个文件夹第一次显示的时候记录并标记.
	public Boolean isFirstUpdated(String name) {
		// Returns true only on the first call for a name and stores false under name +
		// "isfirstUpdated" in the "isfirst" preferences; commit writes synchronously, so a second
		// click right after already sees false.
		SharedPreferences sp= mContext.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		Boolean isFirst;
		Boolean firstShow = sp.getBoolean(name + "isfirstUpdated", true);		
		
		if (firstShow) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean(name + "isfirstUpdated", false);
			ed.commit();
			isFirst = true;
		} else {
			isFirst = false;
		}
		
		return isFirst;
	}
	
	/**
	 * mHandler reads rows and items through this, so setListView must be called before any
	 * download message arrives.
	 */
	private ListView listView;

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	private View getViewByItem(String name) {
		View v = null;
		for (int i = 0; i < this.getCount(); i++) {
			View view = this.getView(i, null, null);
			TextView tv = (TextView) view.findViewById(R.id.file_name);
			if (tv.getText().equals(name)) {
				v = this.getView(i, null, null);
				break;
			}
			
		}
		return v;
	}
	
	public void notifydata() {
		this.notifyDataSetChanged();
	}

	/**
	 * Row view references, made fresh on each getView; isNew holds the store's new flag until the
	 * local file is found.
	 */
	static class WebFileClassifyHolder {
		TextView endTime;
		TextView createTime;
		TextView fileName;
		TextView fileSize;
		TextView fileinfo;
		TextView dateInfo;
		ImageButton downfile;
		ImageButton stopDownload;
		ImageView line;
		ImageView iconView;
		RelativeLayout ly;
		ProgressBar pb;
		ImageView indicator, tipView;
		TextView teamName;
		TextView teamNum;
		RelativeLayout itemLayout;
		RelativeLayout grouplLayout;
		Boolean isNew;
		
	}
	
	// 后台将当前列表中的文件标记为非新文件
	public void updateIsNew() {
		// Runs off the UI thread, looks each entry of the current list up by name alone and saves
		// it with isNew "0".
		new Thread() {
			public void run() {
				for (int i = 0; i < fileClassify.size(); i++) {
					FileClassify fc = webClassifyController.getfileByNameAndPath(fileClassify.get(i).getName(), null);
					if (fc != null) {
						fc.setIsNew("0");
						webClassifyController.insertOrUpdateNew(fc);
					}
				}
			};

		}.start();
	}

	/**
	 * 当子线程完成工作的时候,告诉主线程要做什么事情
	 * 
	 */
	private Handler mHandler = new Handler() {
		// Dispatches on what: 1 is progress, 2 finished, 0 cancelled and 3 an IO error. msg.obj
		// holds the list position, which becomes a visible child index, and an off-screen row
		// gives null and is skipped.
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 1) {
				// 更新进度条
				View view = listView.getChildAt((Integer) msg.obj
						- listView.getFirstVisiblePosition());
				if (view != null) {
					ProgressBar pb_ = (ProgressBar) view
							.findViewById(R.id.down_pb);

					TextView tv = (TextView) view.findViewById(R.id.file_name);

					// The child at that index may now show another file, so progress applies only
					// when its name matches the message's filename; otherwise the bar is reset and
					// hidden.
					if (tv.getText().toString()
							.equals(msg.getData().get("filename"))) {
						
						pb_.setVisibility(View.VISIBLE);

						// arg1 is the maximum and arg2 the amount done, so arg1 2048 with arg2 512
						// fills a quarter of the bar.
						pb_.setMax(msg.arg1);

						pb_.setProgress(msg.arg2);

					} else {
							pb_.setProgress(0);
							pb_.setVisibility(View.GONE);
					}

				}

				
			}
			if (msg.what == 2) {
				// 下载完成后隐藏进度条
				View view = listView.getChildAt((Integer) msg.obj
						- listView.getFirstVisiblePosition());
				
				if (view != null) {
					ProgressBar pb_ = (ProgressBar) view
							.findViewById(R.id.down_pb);
					pb_.setVisibility(View.GONE); // 防止占位
					
					//更新按钮
					notifyDataSetChanged();
					// 显示消息
					TextView tv = (TextView) view.findViewById(R.id.file_name);
					String fileName = tv.getText().toString();
					Toast.makeText(mContext, fileName + "下载完了",
							Toast.LENGTH_SHORT).show();
					
					//发送刷新"使用云端资源"按钮上的文件数量
					cloudListener = (OnCloudUpdateListener) mContext;
					// Reports one finished download to the context, which must implement
					// OnCloudUpdateListener.
					cloudListener.OnDownloadUpdated(1);
					cloudListener = null;
				}

				// Runs even when the row is off screen: the file id comes from the adapter's item
				// at msg.obj and the device id from TelephonyManager, and both go to
				// UpLoadinfoToWeb.
				TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
				String fileid = ((FileClassify) listView.getAdapter()
						.getItem((Integer) msg.obj)).getCgId();
				// 下载完成后要上传信息,用于监控
				UpLoadinfoToWeb upLoadinfoToWeb = new UpLoadinfoToWeb();
				upLoadinfoToWeb.execute(new String[] { fileid,
						tm.getDeviceId() });
			}
			if (msg.what == 0) {
				// 取消下载
				View view = listView.getChildAt((Integer) msg.obj
						- listView.getFirstVisiblePosition());
				if (view != null) {
					ProgressBar pb_ = (ProgressBar) view
							.findViewById(R.id.down_pb);
					pb_.setProgress(0);
					pb_.setVisibility(View.GONE);
					//更新按钮
					notifyDataSetChanged();
					// 显示消息
					TextView tv = (TextView) view.findViewById(R.id.file_name);
					String fileName = tv.getText().toString();
					Toast.makeText(mContext, fileName + "下载取消",
							Toast.LENGTH_SHORT).show();
					
				}

			}
			// An IO error finds no row; it refreshes the list so the buttons match the disk again.
			if (msg.what == 3) {
				notifyDataSetChanged();
				Toast.makeText(mContext, "IO错误,请检查内存卡", Toast.LENGTH_SHORT)
						.show();

			}

		}

	};

	public void updateFromWeb() {
		// Posts what 1 to the owner's handler after a file has been opened from its row.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.sendToTarget();
	};

	/**
	 * Sends the file id and then the device id through UploadFileInfoToWeb off the UI thread; its
	 * result is ignored.
	 */
	class UpLoadinfoToWeb extends
			AsyncTask<String[], Integer, List<FileClassify>> {
		@Override
		protected List<FileClassify> doInBackground(String[]... params) {

			webClassifyController.UploadFileInfoToWeb(params[0][0],
					params[0][1]);

			return null;
		}

		@Override
		protected void onPostExecute(List<FileClassify> result) {
			super.onPostExecute(result);

		}

	}

	// 返回到列表顶部
	public void gotoTop() {
		// Posts what 2 to the owner's handler before a folder is opened.
		Message message = handler.obtainMessage();
		message.what = 2;
		message.sendToTarget();
	}

	public List<FileClassify> resetIndex(List<FileClassify> list) {
		// Moves the entry named 未分类 to the front and keeps the rest in order: [A, 未分类, B] becomes
		// [A, A], then [未分类, A], then [未分类, A, B]. An empty list makes list.get(0) throw.
		List<FileClassify> newList = new ArrayList<FileClassify>();
		//把'未分类'放到第一个位置
		newList.add(0, list.get(0));
		int j = 1;
		for (int i = 0; i < list.size(); i ++) {
			if ("未分类".equals(list.get(i).getName())) {
				newList.set(0, list.get(i));
			} else {
				newList.add(j, list.get(i));
				j++;
			}
		}
		// Without 未分类 the first entry held its place twice.
		if (!"未分类".equals(newList.get(0).getName())) {
			newList.remove(0);
		}
		return newList;
	}
	
	private void showDialog(int item) {
		// 创建对话框
		Dialog dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		// Shows a bottom sheet with the long-pressed file's name, size and creation date, with the
		// tag, annotation and recently viewed sections hidden.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.data_classify_child_details);
		// 设置形状周围的可以点击
		dialog.setCanceledOnTouchOutside(true);
		// 标签
		LinearLayout retrieval_sign_layout = (LinearLayout) dialog
				.findViewById(R.id.retrieval_signLay);
		retrieval_sign_layout.setVisibility(View.GONE);
		// 批注
		LinearLayout annotations = (LinearLayout) dialog
				.findViewById(R.id.annotationsLay);
		annotations.setVisibility(View.GONE);
		// 最近浏览
		LinearLayout recently_viewed = (LinearLayout) dialog
				.findViewById(R.id.recently_viewedLay);
		recently_viewed.setVisibility(View.GONE);
		// 名称 大小 时间
		TextView file_name = (TextView) dialog.findViewById(R.id.file_name);
		TextView file_size = (TextView) dialog.findViewById(R.id.file_size);
		TextView download_timeTV = (TextView) dialog
				.findViewById(R.id.download_timeTV);
		download_timeTV.setText("更新日期：");
		TextView download_time = (TextView) dialog
				.findViewById(R.id.download_time);
		// 图标设置
		ImageView iv = (ImageView) dialog.findViewById(R.id.iv);

		String prefix = (fileClassify.get(item).getName().substring(fileClassify.get(item)
				.getName().lastIndexOf(".") + 1));
		if (prefix.equals("pdf")) {
			iv.setBackgroundResource(R.drawable.pic_pdf);
		} else if (prefix.equals("jpg")) {
			iv.setBackgroundResource(R.drawable.pic_jpg);
		} else {
			iv.setBackgroundResource(R.drawable.pic_pdf);
		}
		file_name.setText(fileClassify.get(item).getName());
		file_size.setText(FileUtil.FormetFileSize(fileClassify.get(item).getFilesize()));
		download_time.setText(DateUtil.dateToString(fileClassify.get(item).getCreateTime(),
				"yyyy-MM-dd"));

		// 设置 window 的属性
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); // 底部显示
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		// Converts 200 dp to pixels and rounds: at density 2.0 this gives 400.5, which becomes
		// 400.
		int height = (int) (200 * NormApplication.mContext
				.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
		lp.height = height;
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

}
