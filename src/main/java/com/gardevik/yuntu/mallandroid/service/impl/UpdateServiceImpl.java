/*
 * Checks the server for a required minimum version and prompts an upgrade. checkUpdate enqueues
 * AccountApi.checkVersion and compares the returned minVersionCode with the installed version
 * code. When the installed code is lower, it calls showUpdateDialog, whose download button opens
 * the app market for this package.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.gardevik.applcation.NormApplication;
import com.gardevik.norm.R;
import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.service.UpdateService;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;
import com.gardevik.yuntu.mallandroid.helper.AppMarket;
import com.gardevik.yuntu.mallandroid.helper.DialogHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateServiceImpl implements UpdateService {
	/**
	 * Store-page address passed to AppMarket.openAppMarket together with the package name.
	 */
	private static final String updateUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.norm";
	private static final UpdateServiceImpl instance = new UpdateServiceImpl();

	private UpdateServiceImpl() {
	}

	public static UpdateService getInstance() {
		return instance;
	}

	@Override
	public void checkUpdate(final Activity activity) {
		// Read before the asynchronous call and captured as final for the callback.
		final int versionCode = NormApplication.getVersionCode();
		AccountApi service = ApiClient.createService(AccountApi.class);
		service.checkVersion().enqueue(new Callback<ResultDTO>() {
			// Failed checks are ignored, so no dialog appears.
			@Override
			public void onFailure(Call<ResultDTO> call, Throwable t) {
			}

			@Override
			public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
				if (response.body() == null || response.body().getData() == null) {
					return;
				}
				Map data = (Map) response.body().getData();
				if (data.containsKey("minVersionCode")) {
					// minVersionCode must arrive as a String in the data map; e.g. installed 12
					// with "15" shows the dialog, while "12" or lower does nothing.
					int minVersionCode = Integer.parseInt((String) data.get("minVersionCode"));
					if (minVersionCode > versionCode) {
						showUpdateDialog(data, activity);
					}
				}
			}
		});
	}

	@Override
	public void showUpdateDialog(Map<String, String> checkVersionResult, final Activity activity) {
		// version is only shown in the message; checkUpdate has already decided that the dialog is
		// needed.
		String version = checkVersionResult.get("version");
		DialogHelper.showAlertDialog(activity, String.format(activity.getString(R.string.new_version), version),
				activity.getString(R.string.download), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppMarket.openAppMarket(activity, activity.getPackageName(), updateUrl);
					}
				});
	}

}
