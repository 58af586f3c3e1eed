/*
 * Builds NormDetailActivity from the JSON in the "norm_object" extra, the form the bridge's
 * norm_detail jump sends. It checks the card's text, the recommendation web view, the
 * permission-gated download and the share popup. The download intent's remote and local paths are
 * derived from the JSON's fileUrl and categoryName.
 */
package com.gardevik.kkxz.web;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.gardevik.filemanager.StoragePaths;
import com.gardevik.kkxz.activity.DownloadFilesActivity;
import com.gardevik.kkxz.activity.NormDetailActivity;
import com.gardevik.norm.R;
import com.gardevik.util.FileUtil;
import com.gardevik.util.ServerSetting;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The norm card from the bridge's "norm_detail", its download, share and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class NormDetailTest {

	@Test
	public void showsTheNormAndDownloadsAndSharesIt() {
		String recommended = Web.config().getDocurl();
		// fileSize 2048 is shown through FileUtil.formatSize. fileUrl and categoryName feed the
		// download paths checked later.
		Intent intent = new Intent().putExtra("norm_object", "{\"fileName\":\"GB 50016-2014 建筑设计防火规范\","
				+ "\"categoryName\":\"防火\",\"fileSize\":2048,\"fileUrl\":\"gb50016.pdf\",\"filetype\":1}");
		NormDetailActivity activity = Robolectric.buildActivity(NormDetailActivity.class, intent).setup().get();
		assertEquals("GB 50016-2014 建筑设计防火规范", ((TextView) activity.findViewById(R.id.norm_name)).getText().toString());
		assertEquals("防火", ((TextView) activity.findViewById(R.id.norm_category)).getText().toString());
		assertEquals(FileUtil.formatSize(2048), ((TextView) activity.findViewById(R.id.norm_size)).getText().toString());
		// The recommendations are a web view inside suggest_layout, loaded with the config's
		// document URL.
		assertEquals(recommended, Web.lastUrl(Web.webView(activity.findViewById(R.id.suggest_layout))));

		// Without the storage permission the download asks for it first.
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
		// Storage is denied first, so the first click starts PermissionActivity and no download.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
		activity.findViewById(R.id.download_btn).performClick();
		assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		// Once permission is granted, the same click goes straight to the download screen.
		activity.findViewById(R.id.download_btn).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadFilesActivity.class.getName(), download.getComponent().getClassName());
		// The relative fileUrl is appended to the download path and passed through
		// ServerSetting.url. The expected value is built by that same call.
		assertEquals(ServerSetting.url("http://files.example/download/gb50016.pdf"), download.getStringExtra("DownloadUrl"));
		// The file is saved in a folder named after the norm's category, under the new-files
		// directory.
		assertEquals(StoragePaths.getInstance().getNewDir() + File.separator + "防火", download.getStringExtra("LocalUrl"));

		activity.findViewById(R.id.toolbar_share).performClick();
		// Share shows a popup rather than starting a screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
