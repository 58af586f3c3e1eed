/*
 * A confirm dialog with title, message, OK, cancel and close controls. build stores the texts and
 * an OnOkClickListener, onCreate inflates the layout and wires the controls, and show copies the
 * texts into the views. The listener's two callbacks are driven by the OK button and by dismissal.
 */
package com.gardevik.norm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.norm.R;

/**
 * 自定义对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private TextView mTitle;
	private TextView mMsg;
	private Button mOkBtn;
	private Button mCancelBtn;

	private ImageView mClose;
	private String mStrMsg;
	private OnOkClickListener onOkClickListener;
	private String mStrTitle;

	public ConfirmDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show, so the views found below exist only from then on.
		setContentView(R.layout.dialog_confirm);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.confirm_dialog_title);
		mMsg = (TextView) findViewById(R.id.confirm_dialog_msg);
		mOkBtn = (Button) findViewById(R.id.confirm_dialog_ok_btn);
		mCancelBtn = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
		mClose = (ImageView) findViewById(R.id.confirm_dialog_close);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mClose.setOnClickListener(this);
		// Because OK also dismisses, a listener sees onOkClick then onDismiss; close, cancel, back
		// and an outside touch give onDismiss alone.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(onOkClickListener!=null){
					onOkClickListener.onDismiss();
				}
				
			}
		});
	}

	@Override
	public void show() {
		// Texts are set after super.show because the views are looked up in onCreate, which the
		// first show triggers; a null text leaves the layout's own.
		super.show();
		if (mStrMsg != null) {
			mMsg.setText(mStrMsg);
		}
		if (mStrTitle != null) {
			mTitle.setText(mStrTitle);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirm_dialog_close:
			ConfirmDialog.this.dismiss();

			break;
		case R.id.confirm_dialog_ok_btn:

			if (onOkClickListener != null) {
				onOkClickListener.onOkClick();
			}
			this.dismiss();
			break;

		case R.id.confirm_dialog_cancel_btn:
			this.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Values set while the dialog is showing appear only at the next show.
	 */
	public void setMsg(String msg, String title) {
		mStrTitle = title;
		mStrMsg = msg;
	}

	public void setOnOkClickLinster(OnOkClickListener onOkClickListener) {
		this.onOkClickListener = onOkClickListener;

	}

	public static ConfirmDialog build(Context context, String title,
			String msg, OnOkClickListener onOkClickListener) {
		ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setMsg(msg, title);
		confirmDialog.setOnOkClickLinster(onOkClickListener);
		return confirmDialog;

	}

	public static interface OnOkClickListener {
		public void onOkClick();
		public void onDismiss();
	}

}
