/*
 * Shows local file search results as a list, one row per LocalFileInfo, with each occurrence of
 * the search keyword painted red in the file name. getView builds every row, picks an icon from
 * the file extension and the new flag, and shows the annotation strip only when there is
 * annotation text. Tapping a row records the file through RecentlyViewedController and then opens
 * it in MuPdfActivity.
 */
package com.gardevik.norm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardevik.norm.CommonConfig;
import com.gardevik.norm.MuPdfActivity;
import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.norm.controller.RecentlyViewedController;
import com.gardevik.norm.controller.WebClassifyController;
import com.gardevik.norm.entity.LocalFileInfo;
import com.gardevik.norm.entity.RecentlyViewed;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果的adapter
 * 
 */
public class SearchLocalResultAdapter extends BaseAdapter {
	private static final String TAG = "SearchAdapter"; 
	int id;
	WebClassifyController webClassifyController = new WebClassifyController();
	List<LocalFileInfo> fileClassify;
	String keyWords;
	String searchContent;
	Context mContext;
	private ListView listView;
	private RecentlyViewedController recentlyViewedController = NormApplication.getInstance()
			.getController(RecentlyViewedController.class);

	/**
	 * The list is kept by reference, and keyWords must not be null because getView upper-cases it
	 * for every row.
	 */
	public SearchLocalResultAdapter(Context context,
			List<LocalFileInfo> list,String keyWords) {
		fileClassify = list;
		mContext = context;
		this.keyWords = keyWords;
		
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int itemPosition = position;
		// A new row is inflated on every call and convertView is not reused, so each row gets
		// fresh views and a fresh holder.
		convertView = LayoutInflater.from(NormApplication.mContext).inflate(R.layout.search_local_file_item, null);
		ScHolder scHolder = new ScHolder();
		scHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
		scHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
		scHolder.lableNum = (TextView) convertView.findViewById(R.id.label_num);
		scHolder.annoTime = (TextView) convertView.findViewById(R.id.annotations_time);
		scHolder.ly = (LinearLayout) convertView.findViewById(R.id.file_annotations);
		scHolder.pb = (ProgressBar) convertView.findViewById(R.id.down_pb);
		scHolder.iconView = (ImageView) convertView.findViewById(R.id.iv);
		scHolder.isNew = false;
		// Even positions get white and odd positions light grey, giving striped rows.
		if(position%2==0){
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			
		}else{
			convertView.setBackgroundColor(Color.parseColor("#ebebeb"));
		}
		if (fileClassify.size() > 0) {
			if (Boolean.TRUE.equals(fileClassify.get(position).getIsNew())) {
				scHolder.isNew =true;
			}
			SpannableString spanStringNormal = new SpannableString(
					fileClassify.get(position).getFileName());
			// Matching runs on an upper-cased copy so case is ignored, and the spans go onto the
			// original text at the same offsets; e.g. name "Report.pdf" with keyword "port"
			// matches "PORT" at 2 to 6 and paints "port" red.
			SpannableString spanString = new SpannableString(fileClassify
					.get(position).getFileName().toUpperCase());
			// 关键字按字面匹配，不作为正则表达式
			Pattern pattern = Pattern.compile(Pattern.quote(keyWords.toUpperCase()));
			Matcher matcher = pattern.matcher(spanString);
			// Every non-overlapping match is coloured, not only the first.
			while (matcher.find()) {
				
				int start = matcher.start();
				int end = matcher.end();
				spanStringNormal.setSpan(new ForegroundColorSpan(Color.RED),
						start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			scHolder.fileName.setText(spanStringNormal);
			
			scHolder.fileSize.setText(fileClassify.get(position).getFileSize());
		}
		// The extension is the text after the last dot; with no dot lastIndexOf gives -1 and the
		// whole name is used. The test is case-sensitive, so "PDF" takes the else branch, which
		// also shows the PDF icon.
		String fileType = fileClassify.get(position).getFileName()
				.substring(fileClassify.get(position).getFileName().lastIndexOf(".")+1);
		if (fileType.equals("pdf")) {
			if (scHolder.isNew) {
				scHolder.iconView
						.setBackgroundResource(R.drawable.pic_pdf_new);
			} else {
				scHolder.iconView
						.setBackgroundResource(R.drawable.pic_pdf);
			}
		} else if (fileType.equals("jpg")) {
			if (scHolder.isNew) {
				scHolder.iconView.setBackgroundResource(R.drawable.pic_jpg_new);
			} else {
				scHolder.iconView
						.setBackgroundResource(R.drawable.pic_jpg);
			}
			
		}else {
			scHolder.iconView
					.setBackgroundResource(R.drawable.pic_pdf);
		}
		scHolder.lableNum.setText(fileClassify
				.get(position).getLabelNum());
		// Only an exact empty string hides the annotation row; any other value, null included,
		// makes it visible.
		if ("".equals(fileClassify
				.get(position).getFileAnnotations())) {
			scHolder.ly.setVisibility(View.GONE);

		} else {
			scHolder.ly.setVisibility(View.VISIBLE);
			scHolder.annoTime.setText(fileClassify
					.get(position).getFileAnnotations());

		}
		// The click handler reads itemPosition, so it acts on the entry this row was built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The path is the app root, then the group name as a folder, then the file name.
				File file = new File(CommonConfig.LocalStorage.APP_ROOT_PATH
						+ fileClassify.get(itemPosition).getGroupName()
						+ File.separator
						+ fileClassify.get(itemPosition)
								.getFileName());
				// 判断是否存在数据库，如果存在则update lastView
				RecentlyViewed rv = recentlyViewedController.getfileByNameAndPath(file.getName(), file.getPath());
				// A new record is made only when none is stored; otherwise the found record goes
				// to insertOrUpdate so it is updated.
				if(rv==null){//不存在
					rv = new RecentlyViewed();
					rv.setFileName(file.getName());
					rv.setFilePath(file.getAbsolutePath());
					
				}
				recentlyViewedController.insertOrUpdate(rv, 817);
				
				Uri uri = Uri.parse(file.getAbsolutePath());
				Intent intent = new Intent(mContext, MuPdfActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		
		return fileClassify.size()>0?fileClassify.size():0;
	}

	@Override
	public Object getItem(int position) {
		return fileClassify.get(position);
	}

	/**
	 * Holds one row's views and whether its entry is new; it lives only for a single getView call.
	 */
	static class ScHolder {
		public TextView fileName, fileSize, lableNum,
				annoTime;
		public ProgressBar pb;
		public LinearLayout ly;
		public ImageView iconView;
		public Boolean isNew;
	}

}
