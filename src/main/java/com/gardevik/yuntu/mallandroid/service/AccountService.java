/*
 * Contract for the signed-in user: read the current user, fetch an image captcha into a view and
 * key buffer, log in, persist and log out.
 */
package com.gardevik.yuntu.mallandroid.service;

import android.widget.ImageView;

import com.gardevik.yuntu.mallandroid.model.CurrentUserInfo;

import java.util.Map;

/**
 * Account domain services
 * 
 */
public interface AccountService {
	CurrentUserInfo getCurrentUser();

	void loadCaptcha(ImageView captchaImageView, StringBuffer captchaKey);

	void login(Map<String, Object> account);
	
	void saveUserInfo();
	
	void logout();
}
