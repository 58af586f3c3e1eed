// Stand-in for the Baidu location SDK listener (vendor jar, not to be had): called by the stand-in LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
