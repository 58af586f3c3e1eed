package com.gardevik.norm.util;

import java.io.Serializable;
import java.util.Date;

public class UserinfoVO implements Serializable {
	private static final long serialVersionUID = 2773994732100037788L;
	private String info_id;
	private String appFlag;
	private String deviceid;// 设备码
	private String phonenum;//用户填写手机号
	private String longitudeAndLatitude;// 经纬度
	private String phoneModel;// 手机型号
	private String appVersions;// 应用版本
	private String sdk;// 系统版本
	private Date openDate;// 日期

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getAppFlag() {
		return appFlag;
	}

	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getLongitudeAndLatitude() {
		return longitudeAndLatitude;
	}

	public void setLongitudeAndLatitude(String longitudeAndLatitude) {
		this.longitudeAndLatitude = longitudeAndLatitude;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getAppVersions() {
		return appVersions;
	}

	public void setAppVersions(String appVersions) {
		this.appVersions = appVersions;
	}

	public String getSdk() {
		return sdk;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public Date getOpenDate() {
		return openDate;
	}

	public void setOpenDate(Date openDate) {
		this.openDate = openDate;
	}

}
