/*
 * Keeps the signed-in user in the shared CurrentUserInfo instance and mirrors it to the private
 * preferences file "currentuser". getCurrentUser fills that instance from preferences only while
 * its loaded flag is false; login and logout change its fields and then call saveUserInfo to write
 * them back. loadCaptcha fetches a captcha asynchronously into a caller's view and key buffer.
 * Callers reach all of this through the single eager instance from getInstance.
 */
package com.gardevik.yuntu.mallandroid.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.gardevik.yuntu.mallandroid.dto.ResultDTO;
import com.gardevik.yuntu.mallandroid.model.CurrentUserInfo;
import com.gardevik.yuntu.mallandroid.service.AccountService;
import com.gardevik.yuntu.mallandroid.service.api.AccountApi;
import com.gardevik.yuntu.mallandroid.helper.ApiClient;
import com.gardevik.yuntu.mallandroid.helper.AppContext;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountServiceImpl implements AccountService {
	private AccountServiceImpl() {
	}

	public static AccountService getInstance() {
		return instance;
	}

	private static final AccountServiceImpl instance = new AccountServiceImpl();

	@Override
	public CurrentUserInfo getCurrentUser() {
		CurrentUserInfo ins = CurrentUserInfo.getIns();
		if (!ins.isLoaded()) {
			SharedPreferences sp = AppContext.getContext().getSharedPreferences("currentuser", Context.MODE_PRIVATE);
			boolean saved = sp.getBoolean("saved", false);
			// Marked loaded before the saved check, so a device with no stored record is not
			// re-read on every later call.
			ins.setLoaded(true); // set to true anyway
			// saveUserInfo writes saved=true even on logout, so after a logout these reads return
			// the empty strings it stored.
			if (saved) {
				ins.setUserId(sp.getString("userId", ""));
				ins.setUsername(sp.getString("userName", ""));
				ins.setAuthToken(sp.getString("authToken", ""));
			}
		}
		return ins;
	}

	@Override
	public void loadCaptcha(final ImageView captchaImageView, final StringBuffer captchaKey) {
		AccountApi accountApi = ApiClient.createService(AccountApi.class);
		// The call is asynchronous; ts changes with each request, and the results arrive in the
		// callback below.
		accountApi.getImageCaptcha(String.valueOf(System.currentTimeMillis()), "asyn").enqueue(new Callback<ResultDTO>() {
			// Network failures leave the image and the key buffer unchanged.
			@Override
			public void onFailure(Call<ResultDTO> call, Throwable t) {
			}

			@Override
			public void onResponse(Call<ResultDTO> call, Response<ResultDTO> response) {
				ResultDTO dto = response.body();
				if (dto == null) {
					return;
				}
				Map data = (Map) dto.getData();
				if (dto.isSuccess()) {
					String key = (String) data.get("captchaKey");
					// The caller's StringBuffer serves as the output because the method returns
					// before the response arrives; clearing it first means a refreshed captcha
					// replaces the old key instead of appending, e.g. "k1" then "k2" leaves "k2".
					captchaKey.setLength(0);
					captchaKey.append(key);

					byte[] decodedString = Base64.decode((String) data.get("imageContent"), Base64.DEFAULT);
					// BitmapFactory returns null for bytes it cannot decode, in which case the
					// view is set to no image.
					Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					captchaImageView.setImageBitmap(decodedByte);
				}
			}
		});
	}

	@Override
	public void login(Map<String, Object> account) {
		// Going through getCurrentUser sets the loaded flag first, so a later getCurrentUser keeps
		// these values rather than reloading preferences; the map must hold String values under
		// userName, authToken and userId.
		CurrentUserInfo ins = getCurrentUser();
		ins.setUsername((String) account.get("userName"));
		ins.setAuthToken((String) account.get("authToken"));
		ins.setUserId((String) account.get("userId"));
		saveUserInfo();
	}

	@Override
	public void saveUserInfo() {
		CurrentUserInfo ins = CurrentUserInfo.getIns();
		SharedPreferences sp = AppContext.getContext().getSharedPreferences("currentuser", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("saved", true);
		editor.putString("userId", ins.getUserId());
		editor.putString("userName", ins.getUsername());
		editor.putString("authToken", ins.getAuthToken());
		// commit writes the preferences synchronously on the calling thread.
		editor.commit();
	}

	@Override
	public void logout() {
		// Blanks the fields to empty strings rather than removing the record, then persists them
		// with saved=true.
		CurrentUserInfo ins = CurrentUserInfo.getIns();
		ins.setUserId("");
		ins.setUsername("");
		ins.setAuthToken("");
		saveUserInfo();
	}
}
