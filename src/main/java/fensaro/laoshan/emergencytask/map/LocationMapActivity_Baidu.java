package fensaro.laoshan.emergencytask.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.R;

/**
 * Shows one position on the Baidu map: a marker at the "longitude" and "latitude" extras, with the
 * map centred on it.
 */
public class LocationMapActivity_Baidu extends ActivityEx {

	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// this screen shows a given position, not the device's
		findViewById(R.id.location).setVisibility(View.GONE);
		BaiduMap baiduMap = mMapView.getMap();
		Bundle bundle = getIntent().getExtras();
		LatLng point;
		try {
			point = new LatLng(Double.valueOf(bundle.getString("latitude")),
					Double.valueOf(bundle.getString("longitude")));
		} catch (Exception e) {
			// no usable position was given
			showToast(R.string.exp_getdata);
			return;
		}
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(point).zoom(16).build()));
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
