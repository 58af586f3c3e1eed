// Stand-in for the Baidu SSP ad SDK listener (vendor jar, not to be had): the plain stand-in never calls it, as no ad arrives.
package com.baidu.ssp.mobile;

public interface AdBaiduListener {

	void onReceiveAd();

	void onFailedReceiveAd(String reason);

	void onClickAd();
}
