/*
 * Builds the rows of an online search result list and drives downloads from them. getView fills
 * each row from the FileClassify list and marks the keyword in red. It chooses between opening and
 * downloading by checking whether the file exists under the app root folder. The download button
 * starts a Downloader that is given mHandler and the row position, or on a second tap requests a
 * stop. mHandler then updates the visible row's progress, reports completion or cancellation, and
 * on completion notifies the host context and uploads the file id with the device id. setListView
 * must be called before any handler message arrives.
 */
package com.gardevik.norm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.common.util.ConnectivityMaster;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.entity.FileClassify;
import com.gardevik.norm.entity.RecentlyViewed;
import com.gardevik.norm.util.DateUtil;
import com.gardevik.norm.util.Downloader;
import com.gardevik.norm.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 展示在线搜索列表
 */
public class SearchCloudResultAdapter extends BaseAdapter
{

	private static final String TAG = "SearchAdapter";
    /**
     * One flag per row position, true from starting a download until a stop is requested. getView
     * pads it with false up to the row being drawn, so it is indexed by position, not by file.
     */
    ArrayList<Boolean> isDownloading = new ArrayList<Boolean>();
	WebClassifyController webClassifyController = new WebClassifyController();
	
	List<FileClassify> fileClassify;
    Context mContext;
    String searchContent;
    /**
     * Needed by mHandler to turn a row position into its child view.
     */
    private ListView listView;
    private RecentlyViewedController recentlyViewedController = NormApplication.getInstance().getController(RecentlyViewedController.class);
    /**
     * Text highlighted in each file name; it is matched literally, not as a regular expression.
     */
    String keyWords;
    int id;
	
	public SearchCloudResultAdapter(Context context, List<FileClassify> fileClassify,String keywords)
	{
		super();
		this.fileClassify = fileClassify;
		this.mContext = context;
		this.keyWords = keywords;
	}

	public void setListView(ListView listView)
	{
		this.listView = listView;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}


	/**
	 * Views of one row. getView fills a new holder on every call and never stores it as a tag;
	 * isNew picks the new-file icon over the normal one.
	 */
	static class ScHolder {
		RelativeLayout rootLayout;
		ImageView iconView;
		TextView fileName;
		TextView fileSize;
		TextView createTime;
		ImageButton downfile;
		ImageButton stopDownload;
		ProgressBar progressBar;
		Boolean isNew;
	}

	/**
	 * Taken from mContext only while a finished download is being reported and cleared right
	 * after, so the context must implement OnCloudSearchUpdateListener.
	 */
	private OnCloudSearchUpdateListener cloudListener;
	public interface OnCloudSearchUpdateListener {
		void OnSearchDownloadUpdated(int position);
	}
	
    /**
     * Message codes are 1 for progress, 2 for finished, 0 for cancelled and 3 for a storage or
     * source error. For codes 0 to 2, obj holds the row position; a row scrolled off screen has no
     * child view, so its view updates are skipped.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == 1) {
    			// The child index is the position minus the first visible position; e.g. position
    			// 12 with row 10 at the top is child 2.
    			View vi = listView.getChildAt(((Integer)msg.obj)-listView.getFirstVisiblePosition());
    			if (vi != null) {
    					ProgressBar bar = (ProgressBar)vi.findViewById(R.id.down_pb);
    					TextView tv = ((TextView)vi.findViewById(R.id.file_name));
    					// The child at that index may now show another file, so progress is drawn
    					// only if its name equals the file name in the message data; arg1 is the
    					// maximum and arg2 the progress.
    					if (tv.getText().toString().equals((msg.getData().get("filename")))) {
        					bar.setVisibility(View.VISIBLE);
    						bar.setMax(msg.arg1);
    						bar.setProgress(msg.arg2);
    					} else {
    						bar.setVisibility(View.GONE);
    					}
					}
    		}
    		if (msg.what == 2) {
    			View vi = listView.getChildAt(((Integer)msg.obj)-listView.getFirstVisiblePosition());
    			if (vi != null) {
					ProgressBar bar = (ProgressBar)vi.findViewById(R.id.down_pb);
					bar.setVisibility(View.GONE);
					// Redraws the rows so the finished file now shows the open button.
					notifyDataSetChanged();
					Toast.makeText(mContext, ((TextView)vi.findViewById(R.id.file_name)).getText() + "下载完了", Toast.LENGTH_SHORT).show();
					cloudListener = (OnCloudSearchUpdateListener) mContext;
					cloudListener.OnSearchDownloadUpdated(1);
					cloudListener = null;
    			} 
    			// Runs even when the row is not visible: the item's cgId and the device id are
    			// sent in the background.
    			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    			String fileid = ((FileClassify) listView.getAdapter().getItem((Integer)msg.obj)).getCgId();
    			UpLoadinfoToWeb upLoadinfoToWeb = new UpLoadinfoToWeb();
				String[] strings = new String[] { fileid,tm.getDeviceId() };
				upLoadinfoToWeb.execute(strings);
			}
    		// Cancelled: the rows are redrawn and the file name is announced, only when the row is
    		// visible.
    		if (msg.what == 0) {
    			View vi = listView.getChildAt(((Integer)msg.obj)-listView.getFirstVisiblePosition());
    			if (vi != null) {
					ProgressBar bar = (ProgressBar)vi.findViewById(R.id.down_pb);
					notifyDataSetChanged();
					Toast.makeText(mContext, ((TextView)vi.findViewById(R.id.file_name)).getText() + "下载取消", Toast.LENGTH_SHORT).show();
    			}
			}
    		// Also sent by the download button when the target path resolves outside the app root
    		// folder.
    		if (msg.what == 3) {
    			Toast.makeText(mContext, "IO错误,请检查内存卡"+" "+"或云端已经不提供该文档。", Toast.LENGTH_SHORT).show();
			}
    	}
    };


	/**
	 * Sends a file id and a device id through the controller off the main thread. It takes one
	 * String array whose first two elements are those values and yields no result.
	 */
	class UpLoadinfoToWeb extends AsyncTask<String[], Integer, List<FileClassify>>
	{
		@Override
		protected List<FileClassify> doInBackground(String[]... params) 
		{
			webClassifyController.UploadFileInfoToWeb(params[0][0],params[0][1]);
			return null;
		}

		@Override
		protected void onPostExecute(List<FileClassify> result)
		{
			super.onPostExecute(result);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int po = position;
			// A new row is inflated on every call instead of reusing convertView, so listeners and
			// background are always set on a fresh view.
			convertView = LayoutInflater.from(NormApplication.mContext).inflate(R.layout.search_file_item, null);
			ScHolder holder = new ScHolder();
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			holder.downfile = (ImageButton) convertView.findViewById(R.id.down_file_btn);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.down_pb);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
			holder.isNew = false;
		// Even and odd positions get two different background colors.
		if (position%2==0) {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ebebeb"));
		}
		if (fileClassify.size() > 0) {
			// A row drawn again keeps its flag; rows not drawn before get false.
			while (isDownloading.size() <= position) {
				isDownloading.add(false);
			}
			// Only the string "1" marks an item as new.
			if ("1".equals(fileClassify.get(position).getIsNew())) {
				holder.isNew = true;
			}
		 	SpannableString s = new SpannableString(fileClassify.get(position).getName());
		    // Pattern.quote makes the keyword match literally, and each match gets its own red
		    // span; e.g. the name "ab-ab.pdf" with keyword "ab" colors 0–2 and 3–5.
		    Pattern p = Pattern.compile(Pattern.quote(keyWords));  
		    Matcher m = p.matcher(s);
            while (m.find()) {
                  int start = m.start();
                  int end = m.end();
                  s.setSpan(
                  new ForegroundColorSpan(Color.RED), 
                  start,
                  end,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
		    holder.fileName.setText(s);
			holder.fileSize.setText(FileUtil.FormetFileSize(fileClassify.get(position).getFilesize()));
			holder.createTime.setText(DateUtil.dateToString(fileClassify.get(position).getCreateTime(), "yyyy-MM-dd"));
			// A downloaded file lives at APP_ROOT_PATH + pid + separator + name; whether it exists
			// decides between the open and download actions.
			File file = new File(CommonConfig.LocalStorage.APP_ROOT_PATH + fileClassify.get(po).getPid() + File.separator + fileClassify.get(po).getName());
			if (file.exists()) {				
				holder.downfile.setBackgroundResource(R.drawable.btn_open);
				// A file already on disk is never treated as in progress, which resets this row's
				// toggle.
				isDownloading.set(position, false);
				String localurl = CommonConfig.LocalStorage.APP_ROOT_PATH + fileClassify.get(po).getPid()
						+ File.separator + fileClassify.get(po).getName();
				if(new File(localurl).exists() ){
					holder.isNew = false;
					// Once the file exists, the stored record is marked not new ("0"), so the new
					// icon is dropped.
					FileClassify fc = webClassifyController.getfileByNameAndPath(fileClassify.get(po).getName(), null);
					if (fc != null) {
						fc.setIsNew("0");
						webClassifyController.insertOrUpdateNew(fc);
					}
					// Tapping the whole row records the file in recently viewed with its size and
					// opens it in MuPdfActivity. FLAG_ACTIVITY_NEW_TASK lets that start from a
					// non-activity context.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							File file = new File(CommonConfig.LocalStorage.APP_ROOT_PATH
									+ fileClassify.get(po).getPid() + File.separator + fileClassify.get(po).getName());
							RecentlyViewed rv = recentlyViewedController.getfileByNameAndPath(file.getName(), file.getPath());
							if(rv == null) {
								rv = new RecentlyViewed();
								rv.setFileName(file.getName());
								rv.setFilePath(file.getAbsolutePath());
							}
							rv.setFileSize(fileClassify.get(po).getFilesize());
							recentlyViewedController.insertOrUpdate(rv, 817);
							Uri uri = Uri.parse(file.getAbsolutePath());
							Intent intent = new Intent(mContext, MuPdfActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				}				
			}
			// The extension is the text after the last dot and is case-sensitive. For example,
			// "plan.v2.pdf" gives "pdf", and a name without a dot gives the whole name. Anything
			// other than pdf or jpg gets the pdf icon.
			String fileType = fileClassify.get(position).getName().substring(fileClassify.get(position).getName().lastIndexOf(".") + 1);
			if (fileType.equals("pdf")) {
				if (holder.isNew) {
					holder.iconView.setBackgroundResource(R.drawable.pic_pdf_new);
				} else {
					holder.iconView.setBackgroundResource(R.drawable.pic_pdf);
				}
			} else {
				if (fileType.equals("jpg")) {
					if (holder.isNew) {
						holder.iconView.setBackgroundResource(R.drawable.pic_jpg_new);
					} else {
						holder.iconView.setBackgroundResource(R.drawable.pic_jpg);
					}
				} else {
					holder.iconView.setBackgroundResource(R.drawable.pic_pdf);
				}
			}
			// The button opens the file if it exists. Otherwise, when connected, it toggles this
			// row between starting a download and requesting a stop.
			holder.downfile.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					String localurl = CommonConfig.LocalStorage.APP_ROOT_PATH + fileClassify.get(po).getPid()
							+ File.separator + fileClassify.get(po).getName();
					File f = new File(localurl);
					if (f.exists()) {
						RecentlyViewed rv = recentlyViewedController.getfileByNameAndPath(f.getName(), f.getPath());
						if(rv == null) {
							rv = new RecentlyViewed();
							rv.setFileName(f.getName());
							rv.setFilePath(f.getAbsolutePath());
						}
						recentlyViewedController.insertOrUpdate(rv, 817);
						Uri uri = Uri.parse(f.getAbsolutePath());
						Intent intent = new Intent(mContext, MuPdfActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						mContext.startActivity(intent);
					} else {
						if (!ConnectivityMaster.getInstance().isConnected()) {
							Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
						} else {
							if (!isDownloading.get(po)) {
								// The canonical target must lie inside the app root. If it does
								// not, message 3 reports an error and nothing is downloaded or
								// flagged.
								if (!isUnderAppRoot(f)) {
									mHandler.sendEmptyMessage(3);
									return;
								}
								// Clears any earlier stop request before the new download starts.
								Downloader.stopfile = null;
								// The Downloader gets the remote path, the local path, the row
								// position and mHandler, which is where this row's progress and
								// result messages come back.
								Downloader dl = new Downloader(fileClassify.get(po).getFilePath(),localurl,po, mHandler, true);
								RecentlyViewed rv = new RecentlyViewed();
								rv.setFileName(f.getName());
								// The record's parent id is the cgId of the classify found by the
								// item's pid.
								rv.setPid(webClassifyController.GetClassifyByName(fileClassify.get(po).getPid()).getCgId());
								rv.setFilePath(f.getAbsolutePath());
								rv.setFileSize((int) FileUtil.getFileSizes(f));
								rv.setDownloadTime(DateUtil.getTimeMillis());
								dl.download(rv);
								isDownloading.set(po, true);
							}else {
								// A stop is requested by publishing the remote path in the static
								// Downloader.stopfile, which holds one request at a time.
								Downloader.stopfile = fileClassify.get(po).getFilePath();
								isDownloading.set(po, false);
							}
						}				
					}

				}
			});
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return fileClassify.size() > 0 ? fileClassify.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return fileClassify.get(position);
	}

	/**
	 * Both paths are resolved canonically, so ".." parts and symbolic links are followed before
	 * comparing. The root gets a trailing separator so that a sibling such as root + "x" does not
	 * pass as a child. Any IOException counts as outside.
	 */
	private static boolean isUnderAppRoot(File target) {
		try {
			String base = new File(CommonConfig.LocalStorage.APP_ROOT_PATH).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	
	
	
}
