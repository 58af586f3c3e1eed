package com.gardevik.norm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gardevik.applcation.NormApplication;

import java.util.ArrayList;
import java.util.Date;

public class LocationManager {
	private LocationClient mLocationClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	public LocationManager() {
		initLocationClient();
	}

	private void initLocationClient() {
		mLocationClient = new LocationClient(NormApplication.getInstance()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
		option.setPriority(1);
		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	public void startLocationOption() {
		mLocationClient.start();
	}

	private UserinfoVO getUserInfo() {
		PackageManager manager = NormApplication.getInstance().getPackageManager();
		TelephonyManager tm = (TelephonyManager) NormApplication.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
		UserinfoVO user = new UserinfoVO();
		user.setAppFlag(CommonUtil.APP_FLAG);
		try {
			user.setAppVersions(manager.getPackageInfo(
					NormApplication.getInstance().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		user.setDeviceid(tm.getDeviceId());
		user.setLongitudeAndLatitude(NormApplication.longtitude + "," + NormApplication.latitude);
		user.setPhoneModel(Build.MODEL);
		user.setPhonenum(NormApplication.phonenum);
		user.setSdk(Build.VERSION.RELEASE);
		user.setOpenDate(new Date());
		return user;
	}

	/**
	 * 定位监听，保存位置信息后上传用户信息并停止定位
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else {
				NormApplication.latitude = location.getLatitude();
				NormApplication.longtitude = location.getLongitude();
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					NormApplication.province = location.getProvince();
					NormApplication.city = location.getCity();
					NormApplication.area = location.getDistrict() + location.getAddrStr();
				}
				PostUserInfoTask userTask = new PostUserInfoTask();
				userTask.execute();
				mLocationClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			} else {
				NormApplication.longtitude = poiLocation.getLongitude();
				NormApplication.latitude = poiLocation.getLatitude();
			}
		}
	}

	public class PostUserInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				UserinfoVO user = getUserInfo();
				PostToService post = new PostToService();
				String result = post.postRequest(NormApplication.getInstance(), null, user,
						com.gardevik.util.ServerSetting.url("https://norm.example/norm_mobile/common!simpleInfo.do"), false);
				DBManager dbm = new DBManager(NormApplication.getInstance());
				if (result != null && "1".equals(result)) {
					// 上传成功后补传本地缓存的记录
					ArrayList<UserinfoVO> infos = dbm.getUserinfoVOs();
					if (infos != null && !infos.isEmpty()) {
						String results = post.postRequest(NormApplication.getInstance(), infos,
								null, com.gardevik.util.ServerSetting.url("https://norm.example/norm_mobile/common!multiInfo.do"), true);
						if (results != null && "1".equals(results)) {
							dbm.delete();
						}
					}
				} else {
					dbm.add(user);
				}
				dbm.closeDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onCancelled() {
		}
	}
}
