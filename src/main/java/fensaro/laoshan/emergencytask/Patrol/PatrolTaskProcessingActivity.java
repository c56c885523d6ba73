/*
 * Shows the current user's unfinished patrol points, refreshes them from the server or a local
 * cache, and submits a point as watched after the user confirms. getData runs on resume, on
 * pull-to-refresh, on an item's refresh button and after a successful submission. It enqueues a
 * Volley GET, filters the reply on a worker thread and posts the result to myhandle, which makes
 * the list and adapter updates on the main thread. Confirmation comes from a row's complete button
 * or from a nearby iBeacon found by ranging, which runs between onStart and onStop. A submission
 * sends the last Baidu location held in mLongitude and mLatitude, and the shared index field links
 * the tapped row to the point that is submitted.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aprilbrother.aprilbrothersdk.Beacon;
import com.aprilbrother.aprilbrothersdk.BeaconManager;
import com.aprilbrother.aprilbrothersdk.Region;
import com.aprilbrother.aprilbrothersdk.utils.AprilL;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Data.DateDeserializer;
import fensaro.laoshan.emergencytask.EcologyResources.EcologyTabActivity;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Patrol.util.Location;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.ibeacon.ComparatorBeaconByRssi;
import fensaro.laoshan.emergencytask.map.MyLocationListener;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.Constants;
import fensaro.laoshan.emergencytask.util.DialogRedUtil;
import fensaro.laoshan.emergencytask.util.JsonUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;
import fensaro.laoshan.emergencytask.util.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 巡更任务
 *
 */
public class PatrolTaskProcessingActivity extends ActivityEx
{

	// 在listView中的序列号
	private int index;
	/**
	 * Set true by any refresh source and by a successful submission. The handler's next message of
	 * any kind ends the pull-refresh animation and clears it.
	 */
	private boolean isPullRefresh = false;
	// 数据适配器(未完成)
	private PatrolTaskAdapter mAdpater;
	private PullRefreshListView list;
	private Context mContext;
	// 取得任务列表数据失败
	private final int MSG_GETDATA_FAIL = 0;
	// 取得任务列表数据成功
	private final int MSG_GETDATA_SUCCEED = 1;
	// 网络未连接
	private final int MSG_NO_NETWORK = 2;
	// 完成任务时 提交失败,
	private final int MSG_COMPLETE_TASK_FAIL = 3;

	// 完成次数已满,监听不到ibeacon
	private final int MSG_COMPLETE_TASK_MAX = 4;

	// 完成任务的信息
	private final int MSG_UPDATE_PATROLTASK = 5;

	private long startTime;
	private long endtime;
	private Location mLocation;
	@SuppressLint("HandlerLeak")
	private Handler myhandle = new Handler()
	{
		// Every message first closes the progress dialog and, if a refresh started it, finishes
		// the list's refresh animation. Each path through getData or a submission therefore ends
		// here.
		@Override
		public void handleMessage(Message msg)
		{
			closeProgressDialog();
			if (isPullRefresh) {
				list.onRefreshComplete();
				isPullRefresh = false;
			}
			switch (msg.what)
			{
				// On a failed fetch the adapter is given null, so the visible list empties rather
				// than keeping stale rows. The cached list is not rewritten.
				case MSG_GETDATA_FAIL:
					showToast(errMsg);
					mAdpater.setData(null);
					mAdpater.notifyDataSetChanged();
					break;
				// msg.obj is the list GetProcessing has already filtered. It replaces mlist and is
				// written to the cache, so MSG_NO_NETWORK and later updates can reload it offline.
				case MSG_GETDATA_SUCCEED:
					if (mlist == null) {
						mlist = new ArrayList<PatrolTask.EventResult>();
					}
					mlist.clear();
					mlist = (ArrayList<PatrolTask.EventResult>) msg.obj;
					LogUtil.e("未完成巡更任务列表(处理成功状态)=" + mlist.toString());
					PatrolTask.SavePatrolTaskProcess(mlist, mContext);
					mAdpater.setData(mlist);
					mAdpater.notifyDataSetChanged();

					break;
				// Without a connection, the last saved list is reloaded from the cache instead of
				// the server, and no request is made.
				case MSG_NO_NETWORK:
					showToast(errMsg);
					if (mlist == null) {
						mlist = new ArrayList<PatrolTask.EventResult>();
					}
					mlist.clear();
					mlist = PatrolTask.getPatrolTaskProcess(mContext);
					PatrolTask.SavePatrolTaskProcess(mlist, mContext);
					mAdpater.setData(mlist);
					mAdpater.notifyDataSetChanged();
					break;
				case MSG_COMPLETE_TASK_FAIL:
					showErrMsgAlert(errMsg);
					mlist = PatrolTask.getPatrolTaskProcess(mContext);
					PatrolTask.EventResult mresult = mlist.get(index);
					// index is the row from the last CompleteClick and points into the cached
					// list. The failed submission is still counted as one more watch, and
					// MSG_UPDATE_PATROLTASK then drops the point if it is now complete.
					mresult.WatchedTimes = String.valueOf(
							Integer.valueOf(mresult.WatchedTimes) + 1);
					mlist.set(index, mresult);
					PatrolTask.SavePatrolTaskProcess(mlist, mContext);
					mAdpater.setData(mlist);
					mAdpater.notifyDataSetChanged();
					// 更新任务列表
					myhandle.sendEmptyMessage(MSG_UPDATE_PATROLTASK);
					break;

				case MSG_COMPLETE_TASK_MAX:
					// 不需要提交了
					showErrMsgAlert(errMsg);
					break;
				// Rebuilds mlist from the cache and drops points whose watched count has reached
				// the required count. For example, WatchedTimes 3 of WatchTimes 3 is removed,
				// while 2 of 3 stays. mlist is cleared and refilled in place, and the trimmed list
				// is saved back.
				case MSG_UPDATE_PATROLTASK:
					// 刷新巡更任务列表
					if (mlist == null) {
						mlist = new ArrayList<PatrolTask.EventResult>();
					}
					List<PatrolTask.EventResult> list = PatrolTask.getPatrolTaskProcess(mContext);

					// 去掉已完成的巡更点
					for (Iterator<PatrolTask.EventResult> itor = list.iterator(); itor.hasNext(); ) {
						PatrolTask.EventResult eres = itor.next();
						if (eres != null) {
							if (Integer.valueOf(eres.WatchedTimes) >= Integer.valueOf(eres.WatchTimes)) {
								itor.remove();
							}
						}
					}
					mlist.clear();
					mlist.addAll(list);
					PatrolTask.SavePatrolTaskProcess(mlist, mContext);
					mAdpater.setData(mlist);
					mAdpater.notifyDataSetChanged();
					break;
			}

		}
	};

	// 巡更点数据
	private ArrayList<PatrolTask.EventResult> mlist;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrol_task);
		mContext = this;
		// Permission and location-service prompts come first, then the Baidu client and the beacon
		// manager are built. onStart, which follows onCreate, calls mLocationClient.start and
		// beaconManager.connect, so both must already exist.
		checkPermission();
		initLocation();
		initIbeacon();
		initView();

	}

	@Override
	public void onResume()
	{
		// Fetching in onResume reloads the list each time the screen returns to the foreground,
		// for example after coming back from EcologyTabActivity.
		super.onResume();
		// 获取未完成的任务数据
		getData();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	private void checkPermission()
	{
		// Runtime permission requests exist only from Android 6.0 (M); older versions grant the
		// permission at install time. The location-service check below runs on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
					Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_SHORT).show();
				}

			}
		}
		if(!isLocationEnable(this)){
			turnOnLocationService();
		}
	}


	/**
	 * 初始化定位
	 */
	private void initLocation()
	{
		// The application context is used so the client does not hold this activity. myListener
		// receives each fix.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mOption.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fix about once a second, so the saved coordinates stay
		// close to current while the client runs between onStart and onDestroy.
		mOption.setScanSpan(1000);
		mOption.setIsNeedAddress(true);
		mOption.setOpenGps(true);
		mOption.setLocationNotify(true);
		mOption.setIsNeedLocationDescribe(true);
		mOption.setIsNeedLocationPoiList(true);
		mOption.setIgnoreKillProcess(false);
		mOption.SetIgnoreCacheException(false);
		mOption.setEnableSimulateGps(false);
		mLocationClient.setLocOption(mOption);
	}

	//手动开启蓝牙
	private void turnOnBluetooth()
	{
		//申请开启蓝牙
		Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
		// setAction replaces the enable action set in the constructor, so the system is asked for
		// discoverable mode for BLUETOOTH_DISCOVERABLE_DURATION seconds. On Android, that request
		// also switches Bluetooth on.
		intent.setAction("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
		//设置蓝牙可见性
		intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", BLUETOOTH_DISCOVERABLE_DURATION);
		startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {
			// Only a denial of the first result shows the toast. An empty grantResults, as when
			// the request is interrupted, shows nothing.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getApplicationContext(),"未开启定位权限,请手动开启!",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 网络定位或GPS定位是否已开启
	 */
	public static final boolean isLocationEnable(Context context)
	{
		// Returns true when either the network provider or the GPS provider is enabled, and false
		// only when both are off.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return networkProvider || gpsProvider;
	}

	/**
	 * 提示开启定位开关
	 */
	private void turnOnLocationService()
	{
		DialogRedUtil util = DialogRedUtil.create().show(this, "请开启定位开关,否则无法识别蓝牙设备!", "", "确定", "");
		util.setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {
			@Override
			public void clickRight(View view, AlertDialog dialog)
			{
				// 跳转到定位设置
				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
			}

			@Override
			public void clickLeft(View view, AlertDialog dialog)
			{

			}

			@Override
			public void clickMiddle(View view, AlertDialog dialog)
			{

			}
		});
		// Made non-cancelable after it is shown, so back or an outside touch does not close it.
		// The right button opens the system location settings with REQUEST_CODE_LOCATION_SETTINGS.
		util.getmDialog().setCancelable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results from the location settings screen are handled here and not passed to super;
		// other request codes go to ActivityEx.
		if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
			isLocationEnable(this);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		//开启百度定位
		mLocationClient.start();
		// Ranging starts only once the beacon service reports ready, inside connectToService.
		// onStop undoes it with cancelToService before calling super.onStop.
		connectToService();
	}

	@Override
	protected void onStop()
	{
		cancelToService();
		super.onStop();
	}


	/**
	 * EBean服务连接就绪
	 */
	private void connectToService()
	{
		Log.e(TAG, "connectToService");
		//初始化ibeacon,并开始扫描
		beaconManager.connect(new BeaconManager.ServiceReadyCallback()
		{
			@Override
			public void onServiceReady()
			{
				try
				{
					Log.e(TAG, "connectToService");
					// startRanging is called from onServiceReady, once the manager has its service
					// connection. A RemoteException is only printed, and ranging then does not
					// start.
					beaconManager.startRanging(mRegion);
				} catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * 停止扫描
	 */
	private void cancelToService()
	{
		try
		{
			// The nearby list is cleared first. If stopRanging throws, the exception is logged and
			// disconnect is not reached.
			myBeacons.clear();
			beaconManager.stopRanging(mRegion);
			beaconManager.disconnect();
		} catch (RemoteException e)
		{
			Log.e(TAG, "Error while stopping ranging", e);
		}
	}

	private HashSet<String> iBeaconIdSet;
	private static final Region mRegion = new Region("customRegionName",
			null, null, null);
	private static final int REQUEST_CODE_LOCATION_SETTINGS = 2001;
	private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;

	/**
	 * 初始化Ibeacon
	 */
	private void initIbeacon()
	{
		iBeaconIdSet = new HashSet<>();
		//存储iBeacon
		myBeacons = new ArrayList<Beacon>();
		//如果SDK发生错误， 打开Log
		AprilL.enableDebugLogging(true);

		//初始化EBeacon
		beaconManager = new BeaconManager(getApplicationContext());

		beaconManager.setForegroundScanPeriod(Constants.IBEACON_SCAN_TIME, Constants.IBEACON_SCAN_TIME);

		//发现附近的beacon,myBeacons集合会随着监听到的数据变化而变化
		beaconManager.setRangingListener(new BeaconManager.RangingListener()
		{
			//在扫描过程中，发现附近的ibeacon.list是附近的所有ibeacon.region是监听指定的ibeacon.
			@Override
			public void onBeaconsDiscovered(Region region, List<Beacon> list)
			{
				Log.e(TAG, "onBeaconsDiscovered: ");
				int beaconNum = list.size();
				for (int i = 0; i < beaconNum; i++) {
					Beacon beacon = list.get(i);
					// Colons are stripped from the MAC only for the log lines. checkBeaconTime
					// keys its timestamp on the unmodified address.
					String mac = beacon.getMacAddress().replace(":", "");
					if (beacon.getRssi() > 0) {
						Log.e(TAG, "rssi = " + beacon.getRssi());
						Log.e(TAG, "mac = " + mac);
					}
					Log.e(TAG, "这是第"+(i+1)+"个设备:----");

					Log.e(TAG, "beacon.getName = " + beacon.getName());
					Log.e(TAG, "beacon.getMacAddress = " + mac);
					Log.e(TAG, "beacon.getProximityUUID = " + beacon.getProximityUUID());
					Log.e(TAG, "beacon.getProximity = " + beacon.getProximity());
					Log.e(TAG, "beacon.getDistance = " + beacon.getDistance());
					Log.e(TAG, "beacon.getMajor = " + beacon.getMajor());
					Log.e(TAG, "beacon.getMinor = " + beacon.getMinor());
					Log.e(TAG, "beacon.getMeasuredPower = " + beacon.getMeasuredPower());
					Log.e(TAG, "beacon.getRssi = " + beacon.getRssi());
					Log.e(TAG, "beacon.getPower = " + beacon.getPower());

					// While the confirm dialog is open, further beacons are not checked, so only
					// one dialog is shown at a time. The logging and the list update below still
					// happen.
					if(alertDialog != null && alertDialog.isShowing()) continue;
					checkBeaconTime(beacon);
				}
				Toast.makeText(getApplicationContext(), "发现" + list.size() + "个设备，请靠近至" + Constants.IBEACON_DISTENCE_LIM + "米内", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "设备总数量为:------------" +list.size());
				// 周围ibeacon集合
				myBeacons.clear();
				myBeacons.addAll(list);
				// 按信号强度排序
				ComparatorBeaconByRssi rank = new ComparatorBeaconByRssi();
				Collections.sort(myBeacons, rank);
			}
		});
		//监听区域进出
		beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener()
		{

			@Override
			public void onExitedRegion(Region region)
			{
				Toast.makeText(getApplicationContext(), "Notify in", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnteredRegion(Region region, List<Beacon> list)
			{
				Toast.makeText(getApplicationContext(), "Notify out", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 检查获取时间戳
	 *
	 * @param beacon
	 */
	private void checkBeaconTime(Beacon beacon) {
		//限制ibeacon获取的距离
		if(beacon.getDistance() > Constants.IBEACON_DISTENCE_LIM) return;

		// Beacons farther than Constants.IBEACON_DISTENCE_LIM have already returned above. The raw
		// MAC address, colons included, keys the last submission time in ShareUtils.
		String key = beacon.getMacAddress();

		long endTime = System.currentTimeMillis();
		Log.e(TAG, "当前时间:" + endTime);

		// A stored value of 0, the default when the key is absent, counts as no earlier
		// submission, and the confirm dialog opens at once.
		long startTime = ShareUtils.getLong(mContext, key, 0L);
		if (startTime > 0) {
			//取得时间差
			long diff = endTime - startTime;
			//分钟
			long min = (diff / 1000) / 60;
			// Elapsed minutes are truncated, so 150000 ms gives 2. If the limit were 5, two
			// minutes would show a toast asking to wait 3 more minutes; at 5 or more the confirm
			// dialog opens.
			if (min >= Constants.IBEACON_TIME_SAME_LIM) {
				showAlertDialog(beacon);
			} else {
				showToast("该任务已提交，请于" + (int) (Constants.IBEACON_TIME_SAME_LIM - min) + "分钟后再次提交");
			}
		} else {//第一次ibeacon
			showAlertDialog(beacon);
		}
	}

	/**
	 * 构件
	 */
	private void initView()
	{
		list = (PullRefreshListView) findViewById(R.id.list);

		// The adapter starts with no data. myhandle supplies rows through setData once getData
		// finishes.
		mAdpater = new PatrolTaskAdapter(this, null);

		list.setAdapter(mAdpater);
		// 巡更点刷新事件
		mAdpater.setonRefreshItemListener(new PatrolTaskAdapter.OnRefreshItemListener()
		{

			@Override
			public void onRefresh()
			{
				isPullRefresh = true;
				getData();

			}
		});
		// 下拉刷新
		list.setonRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				isPullRefresh = true;
				getData();
			}
		});
		// 完成巡更点数据
		mAdpater.setOnCompleteClickListener(new PatrolTaskAdapter.OnCompleteClickListener()
		{
			/**
			 * 点击完成每个任务点列表的button
			 */
			@Override
			public void CompleteClick(int position)
			{
				// 点击完成按钮
				index = position;
				// The row is stored in index before the dialog opens, because
				// completePatrolTaskPoint and the failure branch of myhandle both read it. A tap
				// passes no beacon.
				showAlertDialog(null);
			}

		});
		mAdpater.setIPatrolTask(new IpatrolTask()
		{
			/**
			 * 进入生态资源
			 */
			@Override
			public void ItemClicked(int position)
			{
				// Positions outside mlist are ignored. A valid position opens EcologyTabActivity
				// without passing the row.
				if(mlist==null){
					return;
				}
				if(position<mlist.size()) {
					Intent intent = new Intent(PatrolTaskProcessingActivity.this, EcologyTabActivity.class);
					startActivity(intent);
				}
			}


		});
	}

	private AlertDialog alertDialog;

	/**
	 * 弹出确认框
	 */
	private void showAlertDialog(final Beacon beacon)
	{
		//弹窗接口
		String message = getResources().getString(R.string.patrol_task_confirm);
		String cancel = getResources().getString(R.string.Cancel);
		String ok = getResources().getString(R.string.OK);
		DialogRedUtil util = DialogRedUtil.create().show(this, message, cancel, ok, null);
		util.setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {
			@Override
			public void clickLeft(View view, AlertDialog dialog)
			{

			}

			@Override
			public void clickRight(View view, AlertDialog dialog)
			{
				// 提交巡更任务
				showProgressDialog(R.string.patrol_task_deal);
				// The submission starts on a new thread, but completePatrolTaskPoint only builds
				// and enqueues the Volley request. Volley delivers the request's callbacks on the
				// main thread.
				new Thread()
				{
					@Override
					public void run()
					{
						completePatrolTaskPoint(beacon);
					}


				}.start();

			}

			@Override
			public void clickMiddle(View view, AlertDialog dialog)
			{

			}
		});

		// The dialog is kept so that the ranging listener can check isShowing and skip beacons
		// while it is open.
		alertDialog = util.getmDialog();
	}



	private String pointStatusId;

	/**
	 * 提交巡更任务-巡更点列表
	 */
	private void completePatrolTaskPoint(Beacon beacon)
	{
		// The submitted point is always mlist.get(index). The body carries its ID as
		// pointStatusId, the last longitude as x and the last latitude as y; both are 0.0 until a
		// fix arrives.
		PatrolTask.EventResult result = mlist.get(index);

		// The ID is also kept in a field so the error listener, which runs later, can save the
		// same point for offline upload.
		pointStatusId = result.ID;
		try
		{
			JSONObject paraobj = new JSONObject();
			paraobj.put("userId", Property.UserId);
			JSONObject ob = new JSONObject();
			ob.put("pointStatusId", result.ID);
			ob.put("x", mLongitude);
			ob.put("y", mLatitude);
			ob.put("dt", CommonUtils.getCurDateSerializer());
			paraobj.put("watchPoint", ob);

			String url = CommonFunc.GetServer(mContext) + Constant_URL.COMPLETE_WATCH_POIONT;

			JsonObjectRequest jsonreq = new JsonObjectRequest(Request.Method.POST, url,
					paraobj, new Response.Listener<JSONObject>()
			{

				@Override
				public void onResponse(JSONObject response)
				{
					// success
					String json = response.toString();
					int tempint = JsonUtil.GetJsonInt(json, "CompleteWatchPointResult");
					LogUtil.i(" patrol task complete point result " + tempint);
					// Only a result of 1 counts as completed and triggers a reload of the list.
					// Any other value leaves the list unchanged; a network error is reported below.
					if (tempint == 1)
					{
						// 刷新任务列表
						isPullRefresh = true;
						mCompleteTimes++;
						getData();
					}
				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					// error
					if (error != null && error.networkResponse != null)
					{
						Log.e("net", error.networkResponse.toString());
					}
					// kept for the offline upload of the data manage screen
					PatrolTaskFinished ptc = new PatrolTaskFinished();
					ptc.userId = Property.UserId;
					ptc.PointstatusId = pointStatusId;
					ptc.longitude = String.valueOf(mLongitude);
					ptc.latitude = String.valueOf(mLatitude);
					PatrolTaskFinished.SavePatrolTaskHasCompleted(ptc, mContext);
					errMsg = getString(R.string.upload_data_faild);
					// Posting MSG_COMPLETE_TASK_FAIL hands the cached-list update to the main
					// thread, where index is read again.
					myhandle.sendEmptyMessage(MSG_COMPLETE_TASK_FAIL);
				}
			});

			RequestManager.getRequestQueue().add(jsonreq);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private int mCompleteTimes;

	/**
	 * 获取巡更任务列表
	 */
	private void getData()
	{
		// The progress dialog opened here is closed by whichever message myhandle receives next.
		// That includes the no-network path, which posts immediately.
		showProgressDialog(R.string.GettingData);
		if (!NetConnectCheck.isConnect(this))
		{
			errMsg = getString(R.string.exp_notconnect);
			myhandle.sendEmptyMessage(MSG_NO_NETWORK);
		} else
		{
			new Thread()
			{
				@Override
				public void run()
				{
					GetProcessing();
				}
			}

					.start();
		}
	}

	/**
	 * 从服务器上获取未完成的巡更任务列表的数据
	 */
	private void GetProcessing()
	{
		String userId = Property.UserId;
		// The user id is appended directly to the TASK_LIST path to form the GET URL.
		String url = CommonFunc.GetServer(PatrolTaskProcessingActivity.this) + Constant_URL.TASK_LIST + userId;
		JsonObjectRequest jsonreq = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				// success
				LogUtil.e("未完成巡更任务列表(未过滤状态)=" + response);
				GsonBuilder builder = new GsonBuilder();
				// 设置类型适配器
				builder.registerTypeAdapter(Date.class, new DateDeserializer());
				Gson gson = builder.create();
				final PatrolTask patrol = gson.fromJson(response.toString(), PatrolTask.class);
				// The filtering loop reads the local store on a worker thread, then hands its
				// result to myhandle to apply on the main thread.
				new Thread(){
					@Override
					public void run() {
						//得到巡更点
						ArrayList<PatrolTask.EventResult> tempList = new ArrayList<PatrolTask.EventResult>();
						for (PatrolTask.EventResult mresult : patrol.GetWatchTaskListResult) {
							//加上本次持续服务中保存的次数
							int temptimes = PatrolTaskFinished.GetPatrolTaskCompleteTimes(mContext, mresult.ID);
							mresult.WatchedTimes = String.valueOf(Integer.valueOf(mresult.WatchedTimes) + temptimes);
							//对巡更点过滤,保存未完成的巡更点
							if (Integer.valueOf(mresult.WatchedTimes) < Integer.valueOf(mresult.WatchTimes)) {
								tempList.add(mresult);
							}
						}
						Message msg = new Message();
						msg.what = MSG_GETDATA_SUCCEED;
						msg.obj = tempList;
						myhandle.sendMessage(msg);

					}
				}.start();
			}

		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				LogUtil.e("未完成巡更任务列表请求失败(未过滤状态)=" + error);
				error.printStackTrace();
				errMsg = getString(R.string.exp_getdata);
				// A failed fetch posts MSG_GETDATA_FAIL. Unlike the no-network path, it does not
				// fall back to the cached list.
				myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
			}
		});
		RequestManager.getRequestQueue().add(jsonreq);
	}




	public LocationClient mLocationClient = null;
	private double mLongitude;
	private double mLatitude;
	public BDLocationListener myListener = new MyLocationListener()
	{

			// Starts at 0, so the first failed fix always shows the toast. Later failures within
			// 10000 ms of the last toast stay silent.
			long startTime;
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			super.onReceiveLocation(location);
			closeProgressDialog();
			// Only GPS, network and offline fix types update the coordinates. Any other type keeps
			// the previous values, which submissions then use.
			if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation)
			{
				mLongitude = location.getLongitude();
				mLatitude = location.getLatitude();
			} else {
				// 定位失败时最多每10秒提示一次
				long currentTime = System.currentTimeMillis();
				if(currentTime - startTime > 10000) {
					showToast("获取定位失败,请检查网络,Gps状态");
					startTime = currentTime;
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		Log.e("无敌", "无敌是多么,多么寂寞");
		// Stops the location client started in onStart. Beacon ranging was already stopped in
		// onStop.
		mLocationClient.stop();
		super.onDestroy();
	}

	// --------Ibeacon Module-------
	//
	private BeaconManager beaconManager;
	// 附近ibeacon集合
	private ArrayList<Beacon> myBeacons;
	private String TAG = "ibeacon";
	/**
	 * Seconds of discoverability requested by turnOnBluetooth.
	 */
	private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1001;
}
