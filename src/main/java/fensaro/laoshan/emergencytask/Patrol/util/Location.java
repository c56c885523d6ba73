/*
 * Wraps a Baidu LocationClient that asks for a fix every second in high-accuracy mode with GPS on,
 * in bd09ll coordinates. The longitude and latitude of each usable fix go to the one listener set
 * on it. Nothing arrives before startLocate, and fixes received while no listener is set are
 * dropped.
 */
package fensaro.laoshan.emergencytask.Patrol.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Baidu location client that hands the longitude and latitude of each GPS, network or offline fix
 * to its DataFeedbackListener.
 */
public class Location {

	private LocationClient mLocationClient;
	private DataFeedbackListener mListener;

	public Location(Context context) {
		// The client gets the application context, so it does not hold the screen that created it.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				int type = location.getLocType();
				// Other location types, such as failed fixes, are ignored.
				if (mListener != null && (type == BDLocation.TypeGpsLocation
						|| type == BDLocation.TypeNetWorkLocation
						|| type == BDLocation.TypeOffLineLocation)) {
					mListener.onReceiver(location.getLongitude(), location.getLatitude());
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
	}

	public void setDataFeedbackListener(DataFeedbackListener listener) {
		mListener = listener;
	}

	public void startLocate() {
		mLocationClient.start();
	}

	public void stopLocate() {
		mLocationClient.stop();
	}

	public boolean isStarted() {
		return mLocationClient.isStarted();
	}
}
