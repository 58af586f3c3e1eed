package com.gardevik.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.norm.R;

/**
 * One row of the file list: icon, name, date, and for documents the size and a delete button.
 */
public class FileItemView extends LinearLayout {
	private FileEntry entry;
	private TextView nameView;
	private View deleteView;
	private OnFileDeleteListener optionListener;

	public interface OnFileDeleteListener {
		void onDelete(FileEntry entry);
	}

	public FileItemView(Context context, FileEntry entry, ViewGroup parent) {
		super(context);
		this.entry = entry;
		LayoutInflater.from(context).inflate(R.layout.list_item_fileentry, this);

		ImageView iconView = (ImageView) findViewById(R.id.file_icon);
		iconView.setImageResource(entry.getIconRes());
		nameView = (TextView) findViewById(R.id.file_name);
		nameView.setText(entry.name);
		((TextView) findViewById(R.id.file_date)).setText(entry.dateText);

		TextView sizeView = (TextView) findViewById(R.id.file_size);
		deleteView = findViewById(R.id.file_delete);
		boolean removable = false;
		if (entry instanceof DocumentEntry) {
			DocumentEntry doc = (DocumentEntry) entry;
			if (doc.isSizeShown()) {
				sizeView.setText(doc.getSizeText());
			}
			removable = doc.isRemovable();
		}
		// 只有可删除的文件显示删除按钮
		deleteView.setVisibility(removable ? View.VISIBLE : View.GONE);
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optionListener != null) {
					optionListener.onDelete(FileItemView.this.entry);
				}
			}
		});
	}

	public void setNameDisplaySingleLine() {
		nameView.setSingleLine(true);
		nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
	}

	/**
	 * 文件名中的关键字高亮显示
	 */
	public void setFilterKeyWord(String keyword) {
		String name = entry.name;
		int index = name.toLowerCase().indexOf(keyword.toLowerCase());
		if (index < 0) {
			return;
		}
		SpannableString text = new SpannableString(name);
		text.setSpan(new ForegroundColorSpan(Color.RED), index,
				index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameView.setText(text);
	}

	public void setFileOptionListener(OnFileDeleteListener listener) {
		optionListener = listener;
	}
}
