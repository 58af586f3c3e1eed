/*
 * Shows a fullscreen dialog with a local file's name, size and parent folder, marks PDFs that need
 * a password, and hands the file to the system share chooser. The constructor runs initDlg once,
 * which fills the views and wires the send and close buttons. The delete button gets its action
 * from the caller through setOnDeleteFileClickListener. Sending dismisses the dialog first, then
 * builds an ACTION_SEND intent wrapped in a chooser.
 */
package com.gardevik.kkxz.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.filemanager.FileUtils;
import com.gardevik.norm.MuPDFCore;
import com.gardevik.norm.R;
import com.gardevik.util.FileUtil;
import com.gardevik.yuntu.mallandroid.helper.FileUriProvider;

import java.io.File;

public class FileOptionDialog extends Dialog
{
	/**
	 * Set only by the PDF password check; stays false for other file types or when the PDF cannot
	 * be opened, which keeps the file tip hidden.
	 */
	boolean isEnctypt = false;
	String SHUOMING_Template = "请先安装电脑版本规范查阅，下载地址：\nhttp://downloads.example/updates/%E8%A7%84%E8%8C%83%E6%9F%A5%E9%98%85.exe\n安装完成后，在电脑版规范查阅中搜索下面的文件名并下载该文件后，即可查看：\n";
	String DESCRIPTE = "请下载电脑版本的规范查阅，可搜索到您需要的PDF文档。点击【下载地址】按钮，通过手机QQ将电脑版规范查阅下载地址发送到您电脑，方便您下载使用。";
	MuPDFCore mCore;
	Context mContext;
	Button mDelBtn;
	public FileOptionDialog(Context context, final String filePath)
	{
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		initDlg(context, filePath);
	}

	private void gotoTutorial()
	{
	}
	
	private void initDlg(Context context, final String filePath)
	{
		setContentView(R.layout.data_classify_child_details);
		setCanceledOnTouchOutside(true);
		TextView fileName = (TextView)findViewById(R.id.file_name);
		TextView fileSize = (TextView)findViewById(R.id.file_size);
		TextView filePath2 = (TextView)findViewById(R.id.file_path);
		// Kept as a field so setOnDeleteFileClickListener can attach the caller's handler after
		// construction.
		mDelBtn = (Button)findViewById(R.id.del);
		Button sendBtn = (Button)findViewById(R.id.send);
		ImageView close = (ImageView)findViewById(R.id.dialog_close);
		
		File file = new File(filePath);
		// Only PDF files are checked for password protection
		if (FileUtils.getFileExtension(filePath).compareToIgnoreCase("pdf") == 0)
		{
			try
			{
				// The PDF is opened only to ask whether it needs a password, then released at once
				// with onDestroy; any exception leaves isEnctypt false and mCore null.
				mCore = new MuPDFCore(getContext(), filePath);
				isEnctypt = mCore.needsPassword();
				mCore.onDestroy();
			}
			catch (Exception e)
			{
				mCore = null;
			}
		}
		
		// INVISIBLE rather than GONE, so the tip keeps its space in the layout either way.
		findViewById(R.id.file_tip).setVisibility(isEnctypt?View.VISIBLE:View.INVISIBLE);
		fileName.setText(file.getName());
		fileSize.setText(FileUtil.formatSize(Long.valueOf(file.length())));
		// Only the immediate parent folder's name is shown under a fixed prefix, e.g.
		// "/sdcard/docs/a.pdf" displays "norm_new/docs".
		filePath2.setText("norm_new" + File.separator + file.getParentFile().getName());
		
		
		
		sendBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The dialog closes before the chooser starts, so it is not left behind the share
				// screen.
				FileOptionDialog.this.dismiss();
				sendToPc(filePath);
			}
		});
		
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FileOptionDialog.this.dismiss();
			}
		});
		

	}
	
	/**
	 * Valid only after the constructor has run, since mDelBtn is assigned in initDlg; a later call
	 * replaces the earlier listener.
	 */
	public void setOnDeleteFileClickListener(View.OnClickListener listenr)
	{
		mDelBtn.setOnClickListener(listenr);
	}
	
	private void initShareIntent(String path)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享文件");
		// The file goes out as a content Uri from FileUriProvider, and the generic octet-stream
		// type lets any app that accepts arbitrary files appear in the chooser.
		intent.putExtra(Intent.EXTRA_STREAM, FileUriProvider.getUriForFile(getContext(), new File(path)));
		// 设置弹出框标题
		intent = Intent.createChooser(intent, "分享通过");
		getContext().startActivity(intent);
	}
	
	/**
	 * Delegates straight to the share intent; no separate transfer path exists here.
	 */
	private void sendToPc(String path)
	{
		initShareIntent(path);
	}
}
