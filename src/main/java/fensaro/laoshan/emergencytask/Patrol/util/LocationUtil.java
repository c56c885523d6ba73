/*
 * Keeps one static location client, map view and marker overlay, so one map at a time shows the
 * device's position. initLocationClient binds them, but startLocate must follow before any fix
 * arrives. disposeLoction stops the client and takes the marker off the map.
 */
package fensaro.laoshan.emergencytask.Patrol.util;

import android.graphics.drawable.Drawable;

import com.torrerio.android.maps.DefaultItemizedOverlay;
import com.torrerio.android.maps.MapView;
import com.torrerio.android.maps.OverlayItem;
import com.torrerio.android.maps.Point2D;

/**
 * Shows the device's own location on an offline map: one marker overlay, moved to each fix.
 */
public class LocationUtil {

	private static Location mLocation;
	private static MapView mMapView;
	private static DefaultItemizedOverlay mLocationOverlay;

	public static void initLocationClient(MapView mapView, final Drawable marker) {
		// Any earlier client is stopped and its marker removed before the new map is bound.
		disposeLoction();
		mMapView = mapView;
		mLocation = new Location(mapView.getContext());
		mLocation.setDataFeedbackListener(new DataFeedbackListener() {
			@Override
			public void onReceiver(double longitude, double latitude) {
				// The overlay of the previous fix is replaced by one at the new fix.
				mMapView.getOverlays().remove(mLocationOverlay);
				mLocationOverlay = new DefaultItemizedOverlay(marker);
				// The point takes longitude then latitude, in the bd09ll coordinates that Location
				// asks for.
				mLocationOverlay.addItem(new OverlayItem(new Point2D(longitude, latitude), "", ""));
				mMapView.getOverlays().add(mLocationOverlay);
				mMapView.invalidate();
			}
		});
	}

	public static boolean isStarted() {
		return mLocation != null && mLocation.isStarted();
	}

	public static void startLocate() {
		if (mLocation != null) {
			mLocation.startLocate();
		}
	}

	public static void stopLocate() {
		if (mLocation != null) {
			mLocation.stopLocate();
		}
	}

	public static void disposeLoction() {
		stopLocate();
		if (mMapView != null) {
			mMapView.getOverlays().remove(mLocationOverlay);
		}
		mLocation = null;
		mMapView = null;
		mLocationOverlay = null;
	}
}
