/*
 * Shows patrol task points on an offline tiled base map and marks the device's position on it.
 * onCreate builds the map from a local tiles file in reference system 4326. It then queues a
 * message whose code comes from the taskStatus extra. The handler runs after onCreate returns,
 * loads in-progress or completed points from PatrolTask, and passes them to
 * showCurrentLocationOverlay, which adds a pin and a red name label for each point. Location
 * tracking through LocationUtil starts in onResume, stops in onPause, is toggled by the location
 * button and is disposed in onDestroy.
 */
package fensaro.laoshan.emergencytask.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.torrerio.android.maps.CoordinateReferenceSystem;
import com.torrerio.android.maps.DefaultItemizedOverlay;
import com.torrerio.android.maps.ItemizedOverlay;
import com.torrerio.android.maps.LayerView;
import com.torrerio.android.maps.MBTilesLayerView;
import com.torrerio.android.maps.MapView;
import com.torrerio.android.maps.Overlay;
import com.torrerio.android.maps.OverlayItem;
import com.torrerio.android.maps.Point2D;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Patrol.PatrolTask;
import fensaro.laoshan.emergencytask.Patrol.util.LocationUtil;
import fensaro.laoshan.emergencytask.R;

import java.util.ArrayList;

public class PatrolTaskViewMapActivity extends ActivityEx {
	/**
	 * Map 对象，用于展现地图。
	 */
	protected MapView mapView;
	/** 直接访问Supermap的在线底图(非切图方式) */
	protected static final String DEFAULT_TIANCHI_URL = "http://203.0.113.10:8103/iserver/services/map-TianChiZhengShiShuJu/rest/maps/天池数据-正式";
	/** 直接访问Supermap的在线底图(非切图方式)北京 */
	protected static final String DEFAULT__BEIJING_URL = "http://203.0.113.10:8103/iserver/services/map-china400/rest/maps/China_4326";

	/**
	 * 基础数据层对象。
	 */
	protected LayerView baseLayerView;

	/**
	 * 控制是否使用离线地图。
	 */
	final boolean USE_OFFLINE_MAP = true;

	protected String mapUrl;
	/**
	 * 地图显示手机当前位置
	 */
	protected Button locationButton;
	/**
	 * 帮助按钮
	 */
	protected Button helpBtn;

	protected Double mLatitude;
	protected Double mLongitude;
	private Context mContext;
	private ArrayList<PatrolTask.EventResult> mlist;

	/**
	 * Message codes for myhandle: the handler treats 1 and 2 alike and 3 and 4 alike, and onCreate
	 * only ever sends 0, 1 or 3.
	 */
	private final int MSG_GETDATA_FAIL = 0;
	private final int MSG_GET_PROCESS_DATA_SUCCEED = 1;
	private final int MSG_PROCESS_NO_NETWORK = 2;
	private final int MSG_GET_COMPLETE_DATA_SUCCEED = 3;
	private final int MSG_COMPLETE_NO_NETWORK = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_map);
		mContext = this;

		// 获取MapView实例。
		mapView = (MapView) findViewById(R.id.mapview);
		// MapView后加载图层，一种方法是直接在XML中添加，在MapVIew中有相应的属性，即 可添加一个图层
		// 还可以在MapView实例化后来添加地图，获取MapView来添加图层。

		baseLayerView = new LayerView(PatrolTaskViewMapActivity.this);

		// A new Message has what equal to 0 (MSG_GETDATA_FAIL), so a taskStatus other than
		// Processing or Completed ends in the error toast; with no extras at all, the in-progress
		// points are shown.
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

		// The handler belongs to the main thread, so this message is handled only after onCreate
		// returns, by which point the tile layer and map center are already set.
		myhandle.sendMessage(mssage);

		CoordinateReferenceSystem crs = new CoordinateReferenceSystem();
		// 4326 is the WGS84 longitude/latitude system, so the tile layer and the center below are
		// in degrees.
		crs.wkid = 4326;

		// 使用本地访问的方式
		// 天池底图
		MBTilesLayerView mbTilesLayerView = new MBTilesLayerView(this,
				"supermap/sqlite/tianchishuju_410672324_256X256_PNG.smtiles");
		mbTilesLayerView.setCRS(crs);
		mapView.addLayer(mbTilesLayerView);

		// Point2D takes x then y, here longitude 88.1 then latitude 43.9.
		mapView.getController().setCenter(
				new Point2D(88.11962127755379, 43.896824139046906));
		mapView.getController().setZoom(5);
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);
		// 帮助界面
		helpBtn = (Button) findViewById(R.id.button_help);

		Drawable marker = getResources().getDrawable(
				R.drawable.icon_gcoding);// 得到需要标记的图层
		// LocationUtil draws the device position on mapView with this marker; tracking itself
		// begins in onResume.
		LocationUtil.initLocationClient(mapView, marker);
		locationButton = (Button) findViewById(R.id.location);
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(LocationUtil.isStarted()){
					//已经开启
					LocationUtil.stopLocate();
				}else {
					LocationUtil.startLocate();					
				}
			}
		});
	}

	@Override
	public void onPause() {
		// onResume always restarts location, so turning it off with the button lasts only until
		// the next pause and resume.
		LocationUtil.stopLocate();
		super.onPause();
	}

	@Override
	public void onResume() {
		LocationUtil.startLocate();
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// The location client is released before the map view is destroyed.
		LocationUtil.disposeLoction();
		if (mapView != null) {
			mapView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Reads PositionX as x and PositionY as y for each result; Double.valueOf throws
	 * NumberFormatException on a non-numeric value. An empty list adds nothing and only triggers
	 * the redraw.
	 */
	private void showCurrentLocationOverlay(
			ArrayList<PatrolTask.EventResult> list) {
		Drawable curmarker = getResources().getDrawable(R.drawable.blue_pin);// 得到需要标记的图层
		DefaultItemizedOverlay currentOverlay = new DefaultItemizedOverlay(
				curmarker);
		OverlayItem curitem;
		for (PatrolTask.EventResult result : list) {
			curitem = new OverlayItem(new Point2D(
					Double.valueOf(result.PositionX),
					Double.valueOf(result.PositionY)), "", "");

			currentOverlay.addItem(curitem);
			// Tapping a pin gives it focus, and SelectedOverlay then pans the map to that pin.
			currentOverlay.setOnFocusChangeListener(new SelectedOverlay());
			mapView.getOverlays().add(new CustomOverlay(result));
			mapView.getOverlays().add(currentOverlay);
		}
		// 刷新地图
		mapView.invalidate();
	}

	class SelectedOverlay implements
			com.torrerio.android.maps.ItemizedOverlay.OnFocusChangeListener {

		@Override
		public void onFocusChanged(ItemizedOverlay items,
				OverlayItem overlayItem) {

			// 把 MapView 的中心设置为被点击的 OverlayItem 对应的点。
			mapView.getController().animateTo(overlayItem.getPoint());
		}
	}

	/**
	 * 自定义一个Overlay。 显示文字。
	 * 
	 */
	class CustomOverlay extends Overlay {
		PatrolTask.EventResult mItem;

		public CustomOverlay(PatrolTask.EventResult item) {
			this.mItem = item;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);

			Paint paint = new Paint();
			Point point;
			point = mapView.getProjection().toPixels(
					new Point2D(Double.valueOf(mItem.PositionX), Double
							.valueOf(mItem.PositionY)), null);

			// 设置文字风格
			paint.setTextSize(24);
			paint.setStrokeWidth(0.8f);
			// Opaque red.
			paint.setARGB(255, 255, 0, 0);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			// 当前文字位置
			int x = point.x;
			int y = point.y;

			// 写字
			canvas.drawText(mItem.PointName, x, y, paint);
		}
	}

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
				// Replaces the list with the in-progress points read through PatrolTask, using
				// this activity as the context.
				mlist = PatrolTask.getPatrolTaskProcess(mContext);
				showCurrentLocationOverlay(mlist);
				break;
			// Falls through to share the completed-points branch.
			case MSG_GET_COMPLETE_DATA_SUCCEED:

			case MSG_COMPLETE_NO_NETWORK:
				if (mlist == null)
					mlist = new ArrayList<PatrolTask.EventResult>();
				mlist.clear();				
				mlist = PatrolTask.getPatrolTaskCompleted(mContext);
				// 只显示巡查次数已达到要求的点
				ArrayList<PatrolTask.EventResult> tempCompletedList = new ArrayList<PatrolTask.EventResult>();
				for (PatrolTask.EventResult result : mlist) {
					// Keeps a point once its watched count reaches the required count. For
					// example, WatchedTimes 3 with WatchTimes 3 is kept, and 2 with 3 is dropped.
					if (Integer.valueOf(result.WatchedTimes) >= Integer
							.valueOf(result.WatchTimes)) {
						tempCompletedList.add(result);
					}
				}
				showCurrentLocationOverlay(tempCompletedList);
				break;
			default:
				break;
			}
		}

	};

}
