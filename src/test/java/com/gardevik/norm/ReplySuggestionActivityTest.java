/*
 * Drives the feedback screen against the stub server. setUp starts the server and grants the
 * phone-state permission before it builds the activity. submit fills the content and contact
 * fields, clicks submit and waits for a toast. The toast text shows which path the activity took:
 * sent, empty or refused.
 */
package com.gardevik.norm;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.gardevik.norm.activity.ReplySuggestionActivity;
import com.gardevik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReplySuggestionActivityTest {
	private Activity activity;

	@Before
	public void setUp() {
		StubServer.start();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		activity = Robolectric.buildActivity(ReplySuggestionActivity.class).setup().get();
	}

	/**
	 * Resets the toast record first so an earlier toast cannot end the wait. It then polls up to
	 * 200 rounds of 20 ms, about four seconds, and returns null if no toast appears.
	 */
	private String submit(String text) throws Exception {
		((EditText) activity.findViewById(R.id.suggest_content)).setText(text);
		((EditText) activity.findViewById(R.id.suggest_contacts)).setText("13800000000");
		ShadowToast.reset();
		activity.findViewById(R.id.suggest_submit).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackIsSent() throws Exception {
		assertEquals("您的建议已经送达，感谢您的参与！！！", submit("The search is slow"));
		// On success the content box is cleared.
		assertEquals("", ((EditText) activity.findViewById(R.id.suggest_content)).getText().toString());
	}

	@Test
	public void emptyFeedbackIsCaught() throws Exception {
		assertEquals("请填写反馈内容后提交！", submit(""));
	}

	@Test
	public void refusedFeedbackKeepsTheText() throws Exception {
		// the code sends blank text; the server refuses it
		assertEquals("反馈提交失败，请重试！", submit("   "));
		// On a refusal the typed text stays in the box.
		assertEquals("   ", ((EditText) activity.findViewById(R.id.suggest_content)).getText().toString());
	}

	@Test
	public void copyPutsTheAccountNameOnTheClipboard() {
		activity.findViewById(R.id.suggest_copy).performClick();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button places a fixed text as the first clip item.
		assertEquals("CAD快速看图", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
