package com.gardevik.util;

import android.os.Environment;

import com.gardevik.common.util.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The log file that both loggers keep in the storage root. */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

	@Test
	public void errorRecordsReachTheLogFile() throws Exception {
		// Error and wtf records go to the file, debug ones only to logcat
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String thread = Thread.currentThread().getName();
		LogUtil.e("Copy", "disk full");
		LogUtil.d("Copy", "started");
		Logger.wtf("Net", "no route");
		File log = new File(Environment.getExternalStorageDirectory(), "CloudBuilding.log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.contains("[E][" + thread + ":Copy]disk full"));
		assertTrue(text, text.contains("[E][" + thread + ":Net]no route"));
		assertFalse(text, text.contains("started"));
		// no other test finds the file in its storage root
		assertTrue(log.delete());
	}
}
