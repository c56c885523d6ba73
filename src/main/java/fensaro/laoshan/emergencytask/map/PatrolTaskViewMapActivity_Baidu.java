/*
 * Shows patrol task points on a Baidu map together with the device's live position and compass
 * heading. onCreate calls initView, which configures the map, starts a LocationClient that reports
 * every second and registers listeners. initData then queues a message chosen from the taskStatus
 * extra, and the handler loads in-progress or completed points from PatrolTask and draws a pin and
 * a red name label for each one. Location fixes and orientation readings both write the shared
 * fields mCurrentLat, mCurrentLon, mCurrentAccracy and mCurrentDirection and rebuild
 * MyLocationData, so the blue dot shows the latest of each. The sensor listener is registered in
 * onResume and removed in onStop.
 */
package fensaro.laoshan.emergencytask.map;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Patrol.PatrolTask;
import fensaro.laoshan.emergencytask.R;

import java.util.ArrayList;
import java.util.List;

public class PatrolTaskViewMapActivity_Baidu extends ActivityEx implements
		SensorEventListener {
	// 显示地球
	MapView mMapView;
	BaiduMap mBaiduMap;
	// 通过LocationClient类来发起定位请求。
	LocationClient mLocClient;
	// 方向传感器的类
	private SensorManager mSensorManager;
	// 定位监听器
	public MyLocationListenner myListener = new MyLocationListenner();

	private MyLocationConfiguration.LocationMode mCurrentMode;
	private float direction;

	/**
	 * Last fix received; these stay 0.0 until the first location callback, and onSensorChanged
	 * reuses them.
	 */
	private double mCurrentLat = 0.0;
	private double mCurrentLon = 0.0;
	/**
	 * Heading in whole degrees; the int cast in onSensorChanged truncates it, so 91.7 becomes 91.
	 */
	private int mCurrentDirection = 0;
	private float mCurrentAccracy;
	// 小蓝点
	BitmapDescriptor mCurrentMarker;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	/**
	 * Cleared by the first fix, so the camera jumps to the user only once.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	// 定位的自定义类
	private MyLocationData locData;
	// 上一次的方向角度
	private Double lastX = 0.0;
	// 定义表示样式
	private static final int accuracyCircleFillColor = 0xAAFFFF88;
	private static final int accuracyCircleStrokeColor = 0xAA00FF00;
	private Context mContext;
	private ArrayList<PatrolTask.EventResult> mlist;
	private final int MSG_GETDATA_FAIL = 0;
	private final int MSG_GET_PROCESS_DATA_SUCCEED = 1;
	private final int MSG_PROCESS_NO_NETWORK = 2;
	private final int MSG_GET_COMPLETE_DATA_SUCCEED = 3;
	private final int MSG_COMPLETE_NO_NETWORK = 4;
	private Handler myhandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, whatever its code.
			closeProgressDialog();
			switch (msg.what) {
			case MSG_GETDATA_FAIL:
				showToast(errMsg);
				break;
			case MSG_GET_PROCESS_DATA_SUCCEED:
			case MSG_PROCESS_NO_NETWORK:
				if (mlist == null)
					mlist = new ArrayList<PatrolTask.EventResult>();
				mlist.clear();
				mlist = PatrolTask.getPatrolTaskProcess(mContext);
				showCurrentLocationOverlay(mlist);
				break;
			case MSG_GET_COMPLETE_DATA_SUCCEED:
			case MSG_COMPLETE_NO_NETWORK:
				if (mlist == null)
					mlist = new ArrayList<PatrolTask.EventResult>();
				mlist.clear();
				mlist = PatrolTask.getPatrolTaskCompleted(mContext);
				// 只显示巡查次数已达到要求的点
				ArrayList<PatrolTask.EventResult> tempCompletedList = new ArrayList<PatrolTask.EventResult>();
				// A null or empty result leaves tempCompletedList empty, and
				// showCurrentLocationOverlay then draws nothing. Otherwise a point is kept once
				// WatchedTimes reaches WatchTimes; for example, 3 of 3 is kept and 2 of 3 is
				// dropped.
				if (mlist != null && mlist.size() > 0) {
					for (PatrolTask.EventResult result : mlist) {
						if (Integer.valueOf(result.WatchedTimes) >= Integer
								.valueOf(result.WatchTimes)) {
							tempCompletedList.add(result);
						}
					}
				}
				showCurrentLocationOverlay(tempCompletedList);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Adds a half-transparent, draggable blue pin and a red size-24 text label at the same LatLng
	 * for each result, and does nothing for a null or empty list. Nothing is cleared first, so
	 * each call adds to the overlays already on the map.
	 */
	private void showCurrentLocationOverlay(
			ArrayList<PatrolTask.EventResult> list) {
		if (list != null && list.size() > 0) {
			Double lat, lng;
			// 定义Maker坐标点

			for (PatrolTask.EventResult result : list) {
				// PositionX is the longitude and PositionY the latitude.
				lat = Double.valueOf(result.PositionY);
				// LatLng takes latitude first, which is why Y is read before X.
				lng = Double.valueOf(result.PositionX);
				LatLng point = new LatLng(lat, lng);
				// 构建Marker图标
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.blue_pin);
				// 构建MarkerOption，用于在地图上添加Marker
				MarkerOptions option = new MarkerOptions().position(point)
						.icon(bitmap).zIndex(21).draggable(true).zIndex(0)
						.period(10).alpha((float) 0.5);

				// 在地图上添加Marker，并显示

				Marker marker = (Marker) (mBaiduMap.addOverlay(option));

				// The label is placed at the pin's own point, so the name sits on the marker.
				TextOptions textOption = new TextOptions().fontSize(24)
						.fontColor(Color.RED).text(result.PointName)
						.position(point);
				mBaiduMap.addOverlay(textOption);

			}
		}
	}

	private void initMarkerCluster() {
	}

	/**
	 * initView must run first because it sets mBaiduMap, which showCurrentLocationOverlay needs
	 * when the queued message is handled after onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mContext = this;

		initView();
		initData();

	}

	/**
	 * A new Message has what equal to 0 (MSG_GETDATA_FAIL), so a taskStatus other than Processing
	 * or Completed ends in the error toast; with no extras at all, the in-progress points are
	 * shown.
	 */
	private void initData() {
		Message mssage = new Message();
		// 获取任务状态
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("taskStatus").equals("Processing")) {
				mssage.what = MSG_GET_PROCESS_DATA_SUCCEED;
			} else if (bundle.getString("taskStatus").equals("Completed")) {
				mssage.what = MSG_GET_COMPLETE_DATA_SUCCEED;
			}
		} else {
			mssage.what = MSG_GET_PROCESS_DATA_SUCCEED;
		}

		myhandle.sendMessage(mssage);
	}

	/**
	 * 初始化操作
	 */
	private void initView() {
		// 获取传感器管理服务
		mSensorManager = (SensorManager) this
				.getSystemService(SENSOR_SERVICE);
		// 地图初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mBaiduMap = mMapView.getMap();

		// Zoom is held between levels 10 and 21, so moveTo's zoom 16 and the first fix's zoom 18
		// both fall inside this range.
		mBaiduMap.setMaxAndMinZoomLevel(21, 10);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start so that the very first fix reaches it.
		mLocClient.registerLocationListener(myListener);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll makes fixes arrive in Baidu's own latitude/longitude system.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, and each one calls MyLocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						LatLng position = marker.getPosition();
						moveTo(position);
						return false;
					}
				});
		// 添加Overlay
		addOverLay();

		Button locationBtn = (Button) findViewById(R.id.location);
		locationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles updates without touching the location layer, so the dot keeps the last
				// data it was given while updates are stopped.
				if (mLocClient.isStarted()) {
					mLocClient.stop();
					showToast("关闭定位功能");
				} else {
					mLocClient.start();
					showToast("开启定位功能");
				}
			}
		});
	}

	/**
	 * Jumps to latLng at zoom 16 without animation; marker taps call this.
	 */
	private void moveTo(LatLng latLng) {
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
		.target(latLng).zoom(16).build());
		mBaiduMap.setMapStatus(msu);
	}

	// 初始化覆盖图层
	private void addGeometric() {
		// 定义多边形的五个顶点
		LatLng pt1 = new LatLng(39.93923, 116.357428);
		LatLng pt2 = new LatLng(39.91923, 116.327428);
		LatLng pt3 = new LatLng(39.89923, 116.347428);
		LatLng pt4 = new LatLng(39.89923, 116.367428);
		LatLng pt5 = new LatLng(39.91923, 116.387428);
		List<LatLng> pts = new ArrayList<LatLng>();
		pts.add(pt1);
		pts.add(pt2);
		pts.add(pt3);
		pts.add(pt4);
		pts.add(pt5);
		// 构建用户绘制多边形的Option对象
		PolygonOptions polygonOption = new PolygonOptions().points(pts)
				.stroke(new Stroke(5, accuracyCircleStrokeColor))
				.fillColor(0xAAFFFF00);
		// 在地图上添加多边形Option，用于显示
		mBaiduMap.addOverlay(polygonOption);
	}

	/**
	 * Runs from initView before any fix has arrived, so mCurrentLat and mCurrentLon are still 0.0
	 * and the marker lands at latitude 0, longitude 0.
	 */
	private void addOverLay() {
		// 定义Maker坐标点
		LatLng point = new LatLng(mCurrentLat, mCurrentLon);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(point)
				.icon(bitmap).zIndex(21).draggable(true).zIndex(0).period(10)
				.alpha((float) 0.5);

		// 在地图上添加Marker，并显示

		Marker marker = (Marker) (mBaiduMap.addOverlay(option));
		// This drag listener covers the whole map, so it also fires for the task pins, which are
		// draggable as well; each drag stage only shows a toast.
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDrag(Marker marker) {
				showToast("拖拽中");
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {

				showToast("拖拽结束");
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
				showToast("开始拖拽");
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// onDestroy sets mMapView to null, so any fix that arrives afterwards is ignored here.
			if (location == null || mMapView == null) {
				return;
			}
			mCurrentLat = location.getLatitude();
			mCurrentLon = location.getLongitude();
			mCurrentAccracy = location.getRadius();

			// Pairs the new position with the latest sensor heading so that the dot keeps its
			// arrow direction.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mCurrentDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix moves the camera, to zoom 18; later fixes move just the dot,
			// which leaves the user free to pan.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Resumes the map view and registers for orientation updates at UI rate. The matching
	 * unregister is in onStop rather than onPause, so readings continue while the activity is
	 * paused but still visible.
	 */
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		// 为系统的方向传感器注册监听器
		mSensorManager.registerListener(
				this,
				mSensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onStop() {
		// 取消注册传感器监听
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Location is stopped and the location layer turned off before the map view is destroyed
		// and nulled.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// x轴的角度
		double x = event.values[SensorManager.DATA_X];
		// Ignores changes of 1 degree or less against the previous event: 90.0 followed by 90.8
		// keeps the old heading, while 90.0 followed by 91.5 sets it to 91. Because lastX is
		// updated on every event, the comparison is always with the reading just before.
		if (Math.abs(x - lastX) > 1.0) {
			mCurrentDirection = (int) x;
			locData = new MyLocationData.Builder()
					.accuracy(mCurrentAccracy)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mCurrentDirection)
					.latitude(mCurrentLat)
					.longitude(mCurrentLon).build();
			// Position and accuracy come from the last fix, or are 0.0 if no fix has arrived yet.
			mBaiduMap.setMyLocationData(locData);
		}
		lastX = x;
	}

}
