/*
 * Shows a tip image picked by Const.tipIndex: 3 and 1 each choose their own drawable, and other
 * values keep the layout's image. The screen closes on the OK button or on a touch outside the tip
 * layout.
 */
package com.gardevik.kkxz.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardevik.kkxz.main.Const;
import com.gardevik.norm.R;

public class TipActivity extends Activity {
	private RelativeLayout layout;
	private static Context mContext=null;
	public static void setContext(Context context)
	{
		mContext=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_layout);
		layout = (RelativeLayout) findViewById(R.id.ad_layout);
		// The empty listener makes the layout clickable, so touches on it are consumed and never
		// reach the closing onTouchEvent.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		ImageView imageView=(ImageView) findViewById(R.id.doneImage);
		if(Const.tipIndex==3)
		{
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.ownertip));
		}
		if(Const.tipIndex==1)
		{
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.datatip));
		}
		Button button=(Button)layout.findViewById(R.id.okBtn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Any touch that reaches the activity itself closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
