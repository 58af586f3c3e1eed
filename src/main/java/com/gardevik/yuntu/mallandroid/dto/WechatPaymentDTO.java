/*
 * Holds seven WeChat payment values, all strings, the timestamp included. The class declares only
 * getters and no constructor arguments, so nothing in the class sets them.
 */
package com.gardevik.yuntu.mallandroid.dto;

/**
 * WeChat payment parameters returned by /payment/add for provider 60000.
 */
public class WechatPaymentDTO {
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageInfo;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageInfo() {
		return packageInfo;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}
}
