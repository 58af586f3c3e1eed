/*
 * Lists downloadable files, binding each row with a keyword highlight, size, date, alternating
 * background and an open or download button chosen by whether the local copy exists. The button
 * calls DownFile, which either records the file as recently viewed and opens it in MuPdfActivity,
 * or starts a Downloader that reports back through mHandler. The handler maps the reported list
 * position to an on-screen row via listview, so setListView must be called before any download
 * message arrives.
 */
package com.gardevik.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.frame.entity.NormFile;
import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.entity.RecentlyViewed;
import com.gardevik.norm.util.DateUtil;
import com.gardevik.norm.util.Downloader;
import com.gardevik.norm.util.FileUtil;
import com.gardevik.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileAdapter extends BaseAdapter
{
	private List<NormFile> filelist;
	private final Context context;
	private ListView listview;
	/**
	 * Null means no highlight; a new value takes effect on the next bind.
	 */
	String keyword=null;
	/**
	 * Fetched once from the application instance when the adapter is created.
	 */
	private RecentlyViewedController recentlyViewedController = NormApplication
			.getInstance().getController(RecentlyViewedController.class);
	public FileAdapter(List<NormFile> filelist, Context context)
	{
		this.filelist = filelist;
		this.context = context;
	}
	
	public void setDataSource(List<NormFile> list) {
		this.filelist = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Needed by mHandler to turn list positions into visible child views.
	 */
	public void setListView(ListView view)
	{
		this.listview=view;
	}

	public void setKeyword(String keyword)
	{
		this.keyword=keyword;
	}
	
	@Override
	public int getCount() {
		return filelist == null ? 0 : filelist.size();
	}

	@Override
	public Object getItem(int position) {
		return filelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NormFile file = (NormFile) getItem(position);
		// Final copy so the click listener can pass the row's position to DownFile.
		final int pos=position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_file, null);
			holder.tvfilename = (TextView) convertView.findViewById(R.id.file_name);
			holder.btnDownload=(ImageButton) convertView.findViewById(R.id.down_file_btn);
			holder.pbDown= (ProgressBar)convertView.findViewById(R.id.down_pb);
			holder.fileSize=(TextView)convertView.findViewById(R.id.file_size);
			holder.createTime=(TextView)convertView.findViewById(R.id.create_time);
			convertView.setTag(holder);
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		setKeyWorldColor(file,holder);
		setItemColor(convertView,position);
		// Long.valueOf and Date.valueOf throw if the size is not a number or the time is not in
		// yyyy-[m]m-[d]d form.
		holder.fileSize.setText(FileUtil.FormetFileSize(Long.valueOf(file.getFileSize())));
		holder.createTime.setText(DateUtil.dateToString(Date.valueOf(file.getCreateTime()), "yyyy-MM-dd"));
		// Hidden on every bind; the handler shows it again only for the row still showing the
		// downloading file.
		holder.pbDown.setVisibility(View.GONE);
		if(FileExsit(file))
		{
			holder.btnDownload.setBackgroundResource(R.drawable.btn_open);
		}else{
			holder.btnDownload.setBackgroundResource(R.drawable.btn_download);
		}	
		// A new listener on each bind keeps the click tied to the file and position currently
		// shown in a recycled row.
		holder.btnDownload.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			DownFile(file,pos);
		}
		});
		return convertView;
	}

	private void setKeyWorldColor(NormFile norfile,ViewHolder holder)
	{
		if(keyword !=null)
		{
			SpannableString spanString = new SpannableString(norfile.getName());
	        // Pattern.quote matches the keyword literally, so "." or "(" are not regex; example:
	        // keyword "GB" in "GB 50016 GB" colors ranges 0–2 and 9–11.
	        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
	        Matcher matcher = pattern.matcher(spanString);

	        while (matcher.find()) {
	            int start = matcher.start();
	            int end = matcher.end();
	            spanString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            }
			holder.tvfilename.setText(spanString);
		}else{
			holder.tvfilename.setText(norfile.getName());
		}
	}
	private void setItemColor(View view,int pos)
	{
		// Even positions white, odd light grey; set on every bind because recycled rows carry
		// their old color.
		if(pos%2==0){
			view.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
		{
			view.setBackgroundColor(Color.parseColor("#ebebeb"));
		}
	}
	private boolean FileExsit(NormFile normfile)
	{
		// Same path that DownFile builds: root, category name, separator, file name.
		String localurl=CommonConfig.LocalStorage.APP_ROOT_PATH+normfile.getCategoryname()+File.separator+normfile.getName();
		File file = new File(localurl);
		// A path resolving outside the root counts as absent, so the row shows the download
		// button.
		return isUnderRoot(file) && file.exists();
	}
	/**
	 * Same canonical-prefix test as in CategoryAdapter: the trailing separator stops a sibling
	 * folder sharing the root's name prefix from passing, and an IOException counts as outside.
	 */
	private static boolean isUnderRoot(File file)
	{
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
	class ViewHolder {
		TextView tvfilename;
		TextView fileSize;
		ImageButton btnDownload;
		ProgressBar pbDown;
		TextView createTime;
	}
	
	// Opens the local copy if present, otherwise starts a download
	public void DownFile(NormFile normfile,int pos)
	{
		  String localurl=CommonConfig.LocalStorage.APP_ROOT_PATH+normfile.getCategoryname()+File.separator+normfile.getName();
			File file = new File(localurl);
			// A path resolving outside the root makes the click do nothing.
			if(!isUnderRoot(file)){
				return;
			}
			if(file.exists()){
				// An existing record is looked up by name and path; a new one stores the absolute
				// path, and insertOrUpdate runs in both cases before the file opens.
				RecentlyViewed rv = recentlyViewedController
						.getfileByNameAndPath(file.getName(), file.getPath());
				if (rv == null) {
					rv = new RecentlyViewed();
					rv.setFileName(file.getName());
					rv.setFilePath(file.getAbsolutePath());
				}
				recentlyViewedController.insertOrUpdate(rv, 817);
		        // The Uri is parsed from a plain absolute path with no scheme.
		        Uri uri = Uri.parse(file.getAbsolutePath());    
				Intent intent = new Intent(context, MuPdfActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				context.startActivity(intent); 
				}else{			
				if(NetworkUtil.isConnected(context)){
					// The isDown flag stops a second Downloader for the same entry; the handler
					// clears it on cancel (0) or failure (3), while after finish (2) the file
					// exists and the click opens it instead.
					if(!normfile.isDownloading()){
						normfile.setDownload(true);
						Downloader.stopfile=null;
						// The row position passed here comes back as msg.obj, which the handler
						// uses to index filelist and find the row.
						Downloader dl=new Downloader(normfile.getFilePath(),localurl,pos,mHandler,true);
						dl.download();	
						normfile.setDownload(true);
					}else {
						Toast.makeText(context, "下载中，请勿重复点击！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
	}
	
	/**
	 * Message codes: 1 progress (arg1 max, arg2 current, "filename" in data), 2 finished, 0
	 * canceled, 3 I/O failure; the no-argument Handler runs on the looper of the thread that built
	 * the adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg)
		{  //update
		   if (msg.what==1){
			   // getChildAt indexes visible children, so the first visible position is subtracted;
			   // a row scrolled off gives null and is skipped.
			   View view = listview.getChildAt(((Integer)msg.obj) - listview.getFirstVisiblePosition());
			   if(view!=null){
			   ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.down_pb);//表示进度条
			   TextView viewName=(TextView)view.findViewById(R.id.file_name);
			   // Because rows are recycled, the name check sends progress only to the row still
			   // showing that file; any other row has its bar reset and hidden.
			   if(viewName.getText().toString().equals(msg.getData().get("filename"))){
			    progressBar.setVisibility(View.VISIBLE);
			    progressBar.setMax(msg.arg1);
			    progressBar.setProgress(msg.arg2);
			    
			   }else{
				   progressBar.setProgress(0);
				   progressBar.setVisibility(View.GONE); 
			   }
			   }
		   } 
		   //finish
		   if (msg.what==2)
		   {  
			   View view = listview.getChildAt(((Integer)msg.obj) - listview.getFirstVisiblePosition());
			   if(view!=null){
			   ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.down_pb);
			   progressBar.setVisibility(View.GONE); 
			   // Rebinding switches the row's button to open, since the file now exists.
			   notifyDataSetChanged();
			   Toast.makeText(context, ((TextView)view.findViewById(R.id.file_name)).getText()+"下载完了", Toast.LENGTH_SHORT).show();
			   }
			   // 上传下载信息
			   final String fileid = filelist.get((Integer) msg.obj).getFid();
			   new Thread() {
				   public void run() {
					   String deviceid = null;
					   try {
						   deviceid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					   } catch (SecurityException e) {
						   // 无权读取设备号时只传文件id
					   }
					   new WebClassifyController().UploadFileInfoToWeb(fileid, deviceid);
				   }
			   }.start();
		   } 
		   //cancle
		   if (msg.what==0){
			   // Cleared before the visibility check so the flag resets even when the row is off
			   // screen.
			   filelist.get((Integer) msg.obj).setDownload(false);
			   View view = listview.getChildAt(((Integer)msg.obj) - listview.getFirstVisiblePosition());
			   if(view!=null){
			   ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.down_pb);
			   progressBar.setProgress(0);
			   progressBar.setVisibility(View.GONE);
			   notifyDataSetChanged();
			   Toast.makeText(context, ((TextView)view.findViewById(R.id.file_name)).getText()+"下载取消", Toast.LENGTH_SHORT).show();
			   }
		   } 
		   if(msg.what==3)
		   {
			   // 下载失败后可再次点击下载
			   filelist.get((Integer) msg.obj).setDownload(false);
			   // Rebinding lets the row be downloaded again now that its flag is cleared.
			   notifyDataSetChanged();
			   Toast.makeText(context, "IO错误,请检查内存卡", Toast.LENGTH_SHORT).show();
		   }
	}
			 
	};

}
