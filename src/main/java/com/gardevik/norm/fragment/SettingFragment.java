/*
 * Inflates the settings layout and writes the running version from NormApplication, after a fixed
 * label, into its version text. The text is set once each time the view is created.
 */
package com.gardevik.norm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;

/**
 * 设置页: 显示当前版本。
 */
public class SettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		TextView version = (TextView) view.findViewById(R.id.setting_version);
		version.setText("当前版本：" + NormApplication.getCurrentVersion());
		return view;
	}
}
