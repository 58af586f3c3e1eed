package com.gardevik.yuntu.mallandroid.model;

import android.text.TextUtils;

/**
 * The mall user of this session, loaded from and saved to "currentuser" by AccountServiceImpl.
 */
public class CurrentUserInfo {
	private static final CurrentUserInfo ins = new CurrentUserInfo();

	private transient boolean loaded;
	private String userId = "";
	private String username = "";
	private String authToken = "";

	private CurrentUserInfo() {
	}

	public static CurrentUserInfo getIns() {
		return ins;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Never null: the id is compared and sent as a header.
	 */
	public void setUserId(String userId) {
		this.userId = userId == null ? "" : userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(authToken);
	}
}
