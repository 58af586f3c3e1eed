/*
 * Wraps a title-less Dialog built from one layout. The type chosen at construction decides whether
 * the message text or the input field is visible. bulider must be called first, because every
 * setter, show and dismiss use the views and dialog it creates. The setters return this for
 * chaining.
 */
package com.gardevik.kkxz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.norm.R;

/**
 * 通用对话框：标题、说明（TEXT）或输入框（INPUT），左右两个按钮。左按钮为确认，右按钮默认关闭对话框。
 */
public class CommonDialog {

	public enum DialogType {
		TEXT, INPUT
	}

	private Context mContext;
	private DialogType mType;
	private Dialog mDialog;
	private TextView mTitle, mMessage;
	private EditText mInput;
	private Button mLeftBtn, mRightBtn;

	public CommonDialog(Context context) {
		this(context, DialogType.TEXT);
	}

	public CommonDialog(Context context, DialogType type) {
		mContext = context;
		mType = type;
	}

	public CommonDialog bulider() {
		mDialog = new Dialog(mContext);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent, so the root's layout width and height attributes are not
		// applied.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_layout, null);
		mTitle = (TextView) view.findViewById(R.id.dialog_title);
		mMessage = (TextView) view.findViewById(R.id.dialog_message);
		mInput = (EditText) view.findViewById(R.id.dialog_input);
		mLeftBtn = (Button) view.findViewById(R.id.dialog_left_btn);
		mRightBtn = (Button) view.findViewById(R.id.dialog_right_btn);
		mMessage.setVisibility(mType == DialogType.TEXT ? View.VISIBLE : View.GONE);
		mInput.setVisibility(mType == DialogType.INPUT ? View.VISIBLE : View.GONE);
		// The right button closes by default; setRightButtonClickListener replaces this, so a new
		// listener must call dismiss itself if needed. The left button has no default action.
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialog.setContentView(view);
		return this;
	}

	public CommonDialog setTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	public CommonDialog setMessage(String message) {
		mMessage.setText(message);
		return this;
	}

	public CommonDialog setLeftButtonText(String text) {
		mLeftBtn.setText(text);
		return this;
	}

	public CommonDialog setRightButtonText(String text) {
		mRightBtn.setText(text);
		return this;
	}

	public CommonDialog setLeftButtonClickListener(View.OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
		return this;
	}

	public CommonDialog setRightButtonClickListener(View.OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * Toggles only the message view, whatever the type, so an INPUT dialog can show its message
	 * this way.
	 */
	public void setContentViewShow(boolean show) {
		mMessage.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Meaningful only for INPUT; for TEXT the field exists but stays hidden and empty.
	 */
	public String getInputText() {
		return mInput.getText().toString();
	}

	/**
	 * 收起输入法并关闭对话框
	 */
	public void editClose() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		}
		dismiss();
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		// The guard makes a second dismiss, such as editClose after the right button, do nothing.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
