/*
 * Home screen for a patrol app. Its tiles open the other screens, and it toggles a patrol on and
 * off through server POSTs. While a patrol runs it buffers location fixes in five parallel lists
 * and sends them as one batch each time an "uploadWatchTrack" broadcast arrives. It also refreshes
 * task badges from background counts and broadcasts. Worker threads, Volley callbacks and a Timer
 * all report back through the myhandle Handler, which runs on the main thread and does every UI
 * update. onCreate must create mLocationClient before initLocation, and initLocation must run
 * before onResume, which reuses the option object.
 */
package fensaro.laoshan.emergencytask;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import fensaro.laoshan.emergencytask.Data.WatchTrack;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.EmergencyTask.UnExecutedTask;
import fensaro.laoshan.emergencytask.Login.LoginActivity;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Patrol.PatrolTask;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskTabActivity;
import fensaro.laoshan.emergencytask.PatrolDataManage.NetworkConnectChangedReceiver;
import fensaro.laoshan.emergencytask.PatrolDataManage.PatrolDataManageActivity;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEvent;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEventTabActivity;
import fensaro.laoshan.emergencytask.Report.AddWatchTracksPoint;
import fensaro.laoshan.emergencytask.Report.RainFulReportActivity;
import fensaro.laoshan.emergencytask.map.MyLocationListener;
import fensaro.laoshan.emergencytask.map.MyOrientationListener;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.BottomNavigationBar;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.DialogRedUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click and touch handling for the tiles comes from anonymous listeners set in initview. The
 * onClick and onTouch overrides below are empty.
 */
public class MainActivity extends  ActivityEx implements View.OnClickListener,View.OnTouchListener{
    final boolean USE_OFFLINE_MAP = true;
	/**
	 * onKeyDown returns this flag. It resets the flag to false before deciding, and the exit
	 * dialog sets it only later, when a button is pressed.
	 */
	private boolean exitApp = false;
		
	/**
	 * These codes are the what values posted to myhandle. Start success and stop success share one
	 * branch, as do start failure and stop failure.
	 */
	private final int MSG_START_PATROL_SUCCEED = 0;
	private final int MSG_START_PATROL_FAIL = 1;
	private final int MSG_STOP_PATROL_SUCCEED = 2;
	private final int MSG_STOP_PATROL_FAIL = 3;
	private final int MSG_UPLOAD_WATCHTRACK_SUCCEED = 4;
	private final int MSG_UPLOAD_WATCHTRACK_FAIL = 5;
	private final int MSG_NO_NETWORK = 6;
    private final int MSG_UPDATE_PATROLTASK_NOTIFY = 7;	
    private final int MSG_UPDATE_EMERGENCY_NOTIFY = 8;
    private final int MSG_UPDATE_PATROLEVENT_NOTIFY = 9;
    private final int CURRENT_TIME = 10;
	
	/**
	 * The three counts are written by the worker threads started in onResume and read on the main
	 * thread once the matching message reaches myhandle.
	 */
	private int mPatrolTaskNum;
	private int  mEmergencyTaskNum;
	private int mPatrolEventNum; 
	
    /**
     * Created in onCreate. StartPatrol and the bottom-bar stop hook start and stop it, and
     * onDestroy stops it.
     */
    public LocationClient mLocationClient = null;
    private LocationClientOption option;

    /**
     * Listener for each location result. It drops results that come too soon after the last
     * accepted one, then records valid fixes into the track buffer.
     */
    public BDLocationListener myListener = new MyLocationListener() {
    	private String currentDT ;
    	// Time of the last accepted result. It starts at 0, so the first result always passes the
    	// throttle.
    	long lastCurrent = 0;
    	@Override
		public void onReceiveLocation(BDLocation location) {
			super.onReceiveLocation(location);
			long curr = System.currentTimeMillis();
			// The check uses <=, so a result exactly delay ms after the last one is also dropped.
			// For example, with delay 5000 and the last accepted result at t=10000, a result at
			// t=14000 or t=15000 is ignored and one at t=15001 is kept.
			if(curr - lastCurrent <= delay) {
				return;
			}
			lastCurrent = curr;
			
			// The first accepted result closes the progress dialog that StartPatrol opened, even
			// before any server reply arrives.
			closeProgressDialog();
			LogUtil.e("定位了新坐标 执行了,当前线程:" + Thread.currentThread().getName());
			// Only GPS, network and offline fixes count as a position. Any other result type
			// clears isLocated and shows a toast. The throttle runs first, so the toast appears at
			// most once per delay window.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation) {
				mLongitude = location.getLongitude();
				mLatitude = location.getLatitude();
				derectAngle = location.getDerect();
				speed = location.getSpeed();
                currentDT = CommonUtils.getCurDateSerializer();
                // All five lists are appended together, so index i in each one describes the same
                // fix. PatrolTracksUpload reads them by a shared index, and clearTracks empties
                // all five.
                listX.add(mLongitude);
                listY.add(mLatitude);
                listAngle.add(derectAngle);
                listSpeed.add(speed);
                listDt.add(currentDT);
                // PatrolTrackReceiver checks this flag before it starts a batch upload.
                isLocated = true;
			} else {
				isLocated = false;
				showToast("获取定位失败,请检查网络,Gps状态");
			}
		}

    };
    
	/**
	 * Reflects only the most recent accepted result, not whether any valid fix was ever buffered.
	 */
	private boolean isLocated = false;
	
	/**
	 * Latest accepted fix. The upload-failure branch of myhandle saves these coordinates locally,
	 * and PatrolTrackUpload sends the speed and angle.
	 */
	private double mLongitude;
	private double mLatitude;
	private float derectAngle;
	private float speed;
	
	//信息列表
	private ArrayList<Double> listX;
	private ArrayList<Double> listY;
	private ArrayList<Float> listSpeed;
	private ArrayList<Float> listAngle;
	private ArrayList<String> listDt;
		
	private Context mContext;
	private TextView tv_begin_patrol; 
	private LinearLayout mPtbtn;
	private TextView mPatrolStatus; 
	private LinearLayout ll_begin_patrol;
	/**
	 * Registered in onCreate for the Wi-Fi and connectivity change actions and unregistered in
	 * onDestroy.
	 */
	private NetworkConnectChangedReceiver netChangeReceiver;
	private NetConnectReceiver netReceiver;
	
	private PatrolTaskReceiver patroltaskReceiver;
	private EmergencyReceiver emergencyReceiver;
	private PatrolEventReceiver patrolEventReceiver;	
	/**
	 * Registered only while a patrol runs, by regReceiver, and unregistered by unRegReceiver when
	 * the patrol stops.
	 */
	private PatrolTrackReceiver ptReceiver;	
	/**
	 * True while patrolling. The online paths flip it inside the server success callbacks, not
	 * when the request is sent. Until the reply arrives, a second tap still sees the old value.
	 */
	private boolean mStartPatrol = false;
	
	private TextView tv_emergency_task;	
	 
	GridView mGrid;
	private TextView txtUserName;
	private TextView txtCurrTime;
	int screenWidth;
	int screenHeight;
	int statusbarHeight;
	int titlebarHeight;
	int viewPagerHeight;
	int bottomBarHeight;

	private long exitTime = 0;

	/**
	 * Starts at 5000 ms. initLocation replaces it with BaiduScanSpan * 1000, and onResume does not
	 * change it again.
	 */
	private int delay = 5 * 1000;  // 坐标刷新时间间隔
	@SuppressLint("HandlerLeak") 
	private Handler myhandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case MSG_START_PATROL_SUCCEED:
			// Both cases only re-render from mStartPatrol, which the success path has already
			// flipped before posting.
			case MSG_STOP_PATROL_SUCCEED:	

				UpdatePatrolStatus();
				break;
			case MSG_NO_NETWORK:		
				// Shows errMsg. StartPatrol's offline branch sets errMsg before it posts this
				// code.
				showToast(errMsg);
				break;
				
			case MSG_START_PATROL_FAIL:
			case MSG_STOP_PATROL_FAIL:	
				LogUtil.d("start or stop patrol fail!!!");
				break;

				
			case MSG_UPLOAD_WATCHTRACK_SUCCEED:

				LogUtil.d("----upload watch track succeed!!!");
				break;
				
			// On a failed upload, only the latest fix is saved through WatchTrack.AddWatchTrack,
			// stamped with the current time. The buffered lists are not cleared here, so the next
			// batch sends them again.
			case MSG_UPLOAD_WATCHTRACK_FAIL:
				LogUtil.d("----upload watch track fail!!!");	
				
				showToast(errMsg);
				
				WatchTrack wt = new WatchTrack();
				wt.userId = Property.UserId;
				wt.longitude = Double.toString(mLongitude);
				wt.latitude = Double.toString(mLatitude);
				wt.dt = CommonUtils.getCurDateSerializer();
				WatchTrack.AddWatchTrack (MainActivity.this, wt);
				break;	
				
			case MSG_UPDATE_PATROLTASK_NOTIFY:
				updataPatrolTaskIcon(mPatrolTaskNum);	
				break;
				
			case MSG_UPDATE_EMERGENCY_NOTIFY:
			    // The notify icon is shown only when the count is above zero. EmergencyReceiver
			    // applies the same rule to broadcast counts.
			    ImageView niv = (ImageView)findViewById(R.id.notify_icon);
			    if(mEmergencyTaskNum >0){
				niv.setVisibility(View.VISIBLE);
			    }else{
				niv.setVisibility(View.GONE);
			    }
				updataEmergencyTaskIcon(mEmergencyTaskNum);	
				break;
				
			case MSG_UPDATE_PATROLEVENT_NOTIFY:
				updataPatrolEventIcon(mPatrolEventNum);
				break;
			// Posted every 6 s by MyTimeTask to refresh the clock label.
			case CURRENT_TIME:
				txtCurrTime.setText(CommonUtils.getCurrentDateTime());
				break;
			default:
				break;
			}
		}	
	};
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_homepage_1);
		mContext = this;

		// initview must run first because it binds tv_begin_patrol, mPatrolStatus and the other
		// views that later handlers use.
		initview();
		newInitView();
		getData();
		
		regNetworkConnectChangedReceiver();
		regNetConnectReceiver();
		regPatrolTaskReceiver();
		regEmergencyReceiver();
		regPatrolEventReceiver();
		
		// The client must exist before initLocation, which calls setLocOption on it. Registering
		// the listener here means fixes are delivered as soon as StartPatrol starts the client.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		
		// Also creates the five track lists and the option object. The listener and onResume both
		// dereference these.
		initLocation();
		// Must run in onCreate because onStart calls start on this listener.
		initOritationListener();
		updateCurrentTime();
	}
	/**
	 * Binds the rainfall tile, which opens its screen through RainFulReportActivity.open.
	 */
	private void newInitView(){
		LinearLayout ll_rainful = (LinearLayout) findViewById(R.id.ll_rainful);
		ll_rainful.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RainFulReportActivity.open(mContext);
			}
		});
		
	}

	private MyOrientationListener myOrientationListener;
	private int mXDirection;
	
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// Keeps the latest heading reported by the orientation listener, with the
						// fraction dropped by the int cast.
						mXDirection = (int) x;
					}
				});

	}

	
	@Override
	protected void onStart() {
		// 开启方向传感器
		myOrientationListener.start();
		super.onStart();
	}


private Timer timer;
private MyTimeTask myTimeTask;

/**
 * Lazily creates the Timer and its task, then schedules the task with no initial delay and a 6000
 * ms period. It is called once, from onCreate. Scheduling the same TimerTask a second time makes
 * Timer throw IllegalStateException.
 */
private void updateCurrentTime(){
	if(timer == null){
		timer = new Timer();
	
	}
	if(myTimeTask == null){
		myTimeTask = new MyTimeTask();
	}
	timer.schedule(myTimeTask, 0, 6000);
	
}
	@Override
	protected void onResume() {
		super.onResume();
		// With a connection, three threads fetch the patrol task, emergency and patrol event
		// counts in parallel, and each posts its own update message. Without a connection the
		// badges keep their previous state.
		if (NetConnectCheck.isConnect(MainActivity.this)) {
			new Thread() {

				@Override
				public void run() {
					mPatrolTaskNum = PatrolTask.checkPatrolTaskMsg(mContext);
					myhandle.sendEmptyMessage(MSG_UPDATE_PATROLTASK_NOTIFY);
				}
			}.start();
			
			new Thread(){

				@Override
				public void run() {
					mEmergencyTaskNum =  UnExecutedTask.checkEmergencyMsg(mContext);
					myhandle.sendEmptyMessage(MSG_UPDATE_EMERGENCY_NOTIFY);
				}
				
			}.start();
			new Thread(){
				@Override
				public void run() {
					mPatrolEventNum = PatrolEvent.checkPatrolEventMsg(mContext);
					myhandle.sendEmptyMessage(MSG_UPDATE_PATROLEVENT_NOTIFY);
				}
				
			}.start();
		}
		// Re-applies the scan span to the option object on each resume. delay is not recomputed
		// here, so the listener keeps the throttle set in initLocation.
		int interval = Property.BaiduScanSpan * 1000;
		option.setScanSpan(interval);
	}

    @Override
    protected void onDestroy() {
		// Each unReg method returns early when its receiver was never created.
		unRegNtChangedReceiver();
		unRegNcReceiver(); 	
		unRegPatrolTaskReceiver();
		unRegEmergencyReceiver();
		unRegPatrolEventReceiver();
		
		mLocationClient.stop();
		// Cancelling the Timer stops the CURRENT_TIME messages, so no clock update reaches a
		// destroyed activity.
		timer.cancel();
	
		myOrientationListener.stop();//关闭方向传感器
		super.onDestroy();
    }

	/**
	 * Runs on a worker thread. When the directory is missing, the raw resource is copied only if
	 * mkdirs succeeds. When the directory exists, the copy runs anyway, so it repeats on every
	 * launch.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				File file = new File("/mnt/sdcard/supermap/sqlite");
				if (!file.exists()) {					
					if (file.mkdirs()) {
						CommonUtils.copyFile(getApplicationContext(),
								R.raw.tianchishuju,
								"/mnt/sdcard/supermap/sqlite/tianchishuju_410672324_256X256_PNG.smtiles");
					}
				} else {
					CommonUtils.copyFile(getApplicationContext(),
							R.raw.tianchishuju,
							"/mnt/sdcard/supermap/sqlite/tianchishuju_410672324_256X256_PNG.smtiles");
				}
			};
		}.start();
	}
	
	/**
	 * Runs on the Timer's own thread, so it only posts CURRENT_TIME and leaves the TextView update
	 * to myhandle.
	 */
	private class MyTimeTask extends TimerTask{

		@Override
		public void run() {
			myhandle.sendEmptyMessage(CURRENT_TIME);
		}
		
	}

	/**
	 * Reuses ptReceiver once it has been created. Each broadcast with the "uploadWatchTrack"
	 * action then triggers one batch upload.
	 */
	private void regReceiver() {
		if (ptReceiver == null)
			ptReceiver = new PatrolTrackReceiver ();
		IntentFilter filter = new IntentFilter();
		filter.addAction("uploadWatchTrack");									
		registerReceiver(ptReceiver, filter);
	}

	/**
	 * ptReceiver is not set to null here, so the next regReceiver registers the same object again.
	 */
	private void unRegReceiver() {
		if (ptReceiver == null)
			return;
		unregisterReceiver(ptReceiver);	
	}
	
	private void regNetworkConnectChangedReceiver(){
		if (netChangeReceiver == null){
			netChangeReceiver = new NetworkConnectChangedReceiver();		
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netChangeReceiver, filter);	
	}	
	
	private void unRegNtChangedReceiver(){
		if (netChangeReceiver == null)
			return;
		unregisterReceiver(netChangeReceiver);	
	}	
	
	/**
	 * Listens for the two custom "networkconnect" and "networkdisconnect" actions and only logs
	 * them.
	 */
	private void regNetConnectReceiver() {
		if (netReceiver == null) {
			netReceiver = new NetConnectReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("networkconnect");
		filter.addAction("networkdisconnect");
		registerReceiver(netReceiver, filter);
	}

	public class NetConnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than "networkconnect" is logged as a disconnect. The filter admits
			// only the two actions.
			if (intent.getAction().equals("networkconnect")) {
				System.out.println("----net connect!!!----");
			} else {
				System.out.println("----net disconnect!!!----");
			}
		}

	}	
	
	private void unRegNcReceiver() {
		if (netReceiver == null)
			return;
		unregisterReceiver(netReceiver);
	}
	
	/**
	 * Creates a new receiver on every call. Only onCreate calls it, so exactly one is registered.
	 */
	private void regPatrolTaskReceiver() {
		patroltaskReceiver = new PatrolTaskReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("newPatrolTask");
		registerReceiver(patroltaskReceiver, filter);
	}
	
	private void unRegPatrolTaskReceiver() {
		if (patroltaskReceiver == null)
			return;
		unregisterReceiver(patroltaskReceiver);
	}

	private void regEmergencyReceiver() {
		emergencyReceiver = new EmergencyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("newEmergencyTask");
		registerReceiver(emergencyReceiver, filter);
	}
	
	private void unRegEmergencyReceiver() {
		if (emergencyReceiver == null)
			return;
		unregisterReceiver(emergencyReceiver);
	}

	private void regPatrolEventReceiver() {
		patrolEventReceiver = new PatrolEventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("newPatrolEvent");
		registerReceiver(patrolEventReceiver, filter);
	}
	
	private void unRegPatrolEventReceiver() {
		if (patrolEventReceiver == null)
			return;
		unregisterReceiver(patrolEventReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * For back or home it does not call super and returns false. What happens next is left to the
	 * dialog it shows: the stop-first notice while patrolling, otherwise the exit confirmation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		exitApp = false;
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			if (mStartPatrol) {	
				showStopPatrlAlart();
			} else {
				showExitAlert();
			}					
		} else {
			exitApp = super.onKeyDown(keyCode, event);
		}
		return exitApp;
	}

	/**
	 * This is only a notice. Its OK button does nothing, so the user has to stop the patrol with
	 * the patrol tile or the bottom bar first.
	 */
	private void showStopPatrlAlart() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.information);
		builder.setMessage(R.string.please_stop_patrol);
		builder.setTitle(R.string.Prompt);	
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		builder.create().show();
	}
	
	/**
	 * Exit resets Property and finishes this activity. Cancel only clears exitApp.
	 */
	public void showExitAlert(){		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.exit);
		builder.setMessage(R.string.ConfirmExit);
		builder.setTitle(R.string.Prompt);	
		builder.setPositiveButton(R.string.Exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						exitApp = true;
						Property.Reset(MainActivity.this);
						finish();
					}
				});
		builder.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						exitApp = false;
					}
				});
		builder.create().show();
		
	}

	private void initview(){
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		// When no user name is set, the label keeps its layout text.
		if (Property.UserName != null) {
			txtUserName.setText(Property.UserName				
			);
		}

		txtCurrTime = (TextView) findViewById(R.id.current_time);
		txtCurrTime.setText(CommonUtils.getCurrentDateTime());
				
		//应急抢险 
		LinearLayout mEmergencybtn = (LinearLayout) findViewById(R.id.emergency_task);
		mEmergencybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, EmergencyTaskTabActivity.class);
				startActivity(intent);			
				
			}
		});

		// Blocked while patrolling. Otherwise, after confirmation it resets Property, opens
		// LoginActivity and finishes, which returns the user to the login screen rather than
		// leaving the app.
		final Button mLogOffButton = (Button) findViewById(R.id.log_off);
		mLogOffButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mStartPatrol) {	
					
					showStopPatrlAlart();
					
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setIcon(R.drawable.exit);
					builder.setMessage(R.string.ConfirmExit);
					builder.setTitle(R.string.Prompt);
					builder.setPositiveButton(R.string.Exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Property.Reset(MainActivity.this);
									Intent startActivity = new Intent(MainActivity.this, LoginActivity.class);
									startActivity(startActivity);
									finish();
								}
							});
					builder.setNegativeButton(R.string.Cancel, null);
					builder.setCancelable(true);
					builder.create().show();
				}
			}
		});

		mPatrolStatus = (TextView)findViewById(R.id.patrol_status);
		
		tv_begin_patrol = (TextView) findViewById(R.id.tv_begin_patrol);
		 
		ll_begin_patrol = (LinearLayout) findViewById(R.id.begin_patrol);
		// The same tile both starts and stops a patrol. The permission request is asynchronous, so
		// StartPatrol runs in the same click without waiting for the user's answer.
		ll_begin_patrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPermission();
				StartPatrol();
			}
		});
		
		mPtbtn = (LinearLayout) findViewById(R.id.patrol_task);
		mPtbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PatrolTaskTabActivity.class);
				startActivity(intent);
			}
		});
		
		final LinearLayout pebtn = (LinearLayout) findViewById(R.id.patrol_event);
		pebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PatrolEventTabActivity.class);
				startActivity(intent);
			}
		});
		
		TextView mEmergencyBtn = (TextView)findViewById(R.id.btn_emergency_task);
		
		LinearLayout mWatchTrackBtn = (LinearLayout)findViewById(R.id.ll_watchtrack_upload);
		mWatchTrackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, AddWatchTracksPoint.class);
				startActivity(intent);
			}
		});
		 
		LinearLayout mAddDataBtn = (LinearLayout)findViewById(R.id.ll_data_manage);
		mAddDataBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PatrolDataManageActivity.class);
				startActivity(intent);
			}
		});
		
		BottomNavigationBar.setIStopPatrol(new BottomNavigationBar.IStopPatrol() {			
			@Override
			public void StopPatrol() {
				// This runs off the main thread. It stops the location client and the patrol with UI
				// refresh and drops the track-upload receiver, but only if a patrol is active.
				new Thread(){
					@Override
					public void run() {
						if (mStartPatrol) {
							mLocationClient.stop();
							StopPatrolWork(true);
							unRegReceiver();
						}
					}
				}.start();
			}

		});
		
		LinearLayout ll_root = (LinearLayout)findViewById(R.id.ll_root_view);
	
	}
	
	/**
	 * On API 23 and above it asks for coarse location with request code 101 when that permission
	 * is missing. Whatever the API level, it prompts to enable location when neither provider is
	 * on.
	 */
	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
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
	 * Returns true when either the network provider or the GPS provider is enabled. Both off gives
	 * false.
	 */
	public static final boolean isLocationEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (networkProvider || gpsProvider) return true;
		return false;
	}

	/**
	 * Only the right button acts: it opens the system location settings with request code 102. The
	 * dialog cannot be cancelled, so the user must press a button to dismiss it.
	 */
	private void turnOnLocationService(){
		DialogRedUtil dialogRedUtil = DialogRedUtil.create().show(this,"请开启定位开关！","","确定","");
		dialogRedUtil.setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {
			@Override
			public void clickRight(View v, AlertDialog dialog) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 102); // 此为设置完成后返回到获取界面
			}
			@Override
			public void clickLeft(View v, AlertDialog dialog) {
			}

			@Override
			public void clickMiddle(View v, AlertDialog dialog) {
			}
		});
		dialogRedUtil.getmDialog().setCancelable(false);
	}

	/**
	 * POSTs userId and the current time to the start-patrol URL. On success it flips mStartPatrol,
	 * stores BeginWatchResult, which StopPatrolWork later sends as watchId, and posts start
	 * success. On error only the failure code is posted, so mStartPatrol stays false while the
	 * location client and track receiver started in StartPatrol stay active.
	 */
	private void StartPatrolWork() {		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId",Property.UserId);
			jsonObject.put("dt",CommonUtils.getCurDateSerializer());	
									
			String url=CommonFunc.GetServer(this)+Constant_URL.START_PATROL;	
			
			JsonObjectRequest startPatrolRequest = new JsonObjectRequest(Request.Method.POST,url,jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Flipped rather than set to true, so it relies on mStartPatrol being
							// false when the request was sent.
							mStartPatrol = !mStartPatrol;

							LogUtil.i(" start patrol task successful");
									
							try {
								// If the key is absent, getString throws. BeginWatchResult then
								// keeps its previous value, and success is still posted.
								Property.BeginWatchResult = response.getString("BeginWatchResult");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							myhandle.sendEmptyMessage(MSG_START_PATROL_SUCCEED);
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							
							myhandle.sendEmptyMessage(MSG_START_PATROL_FAIL);
						}
					});

			RequestManager.getRequestQueue().add(startPatrolRequest);	

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs the stored watch id and the current time to the stop-patrol URL. When needUpdate is
	 * false, the state still flips on success but no handler message is posted, so the button
	 * keeps its old look. Both callers pass true.
	 */
	private void StopPatrolWork(final boolean needUpdate) {	
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("watchId",Property.BeginWatchResult);
			jsonObject.put("dt",CommonUtils.getCurDateSerializer());		
			
			String url=CommonFunc.GetServer(this) + Constant_URL.STOP_PATROL;			
			JsonObjectRequest stopPatrolRequest = new JsonObjectRequest(Request.Method.POST,url,jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {        						
							mStartPatrol = !mStartPatrol;							
							LogUtil.i(" stop patrol task successful");	
							
							try {
								// Read as an int. A missing key only logs, and the state change
								// above has already happened.
								Property.EndWatchResult = response.getInt("EndWatchResult");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							if (needUpdate) {								
								myhandle.sendEmptyMessage(MSG_STOP_PATROL_SUCCEED);
							}					
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {	
							if (needUpdate) {
								myhandle.sendEmptyMessage(MSG_STOP_PATROL_FAIL);
							}		
						}
					});
			RequestManager.getRequestQueue().add(stopPatrolRequest);		

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

    /**
     * Uploads a single point. x and y come from the arguments, while speed and angle come from the
     * latest fix fields. A failure goes through MSG_UPLOAD_WATCHTRACK_FAIL, which saves the latest
     * fix locally.
     */
    private void PatrolTrackUpload(final double x,final double y) {
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("userId",Property.UserId);
    		jsonObject.put("x",x);
    		jsonObject.put("y",y);
    		jsonObject.put("speed",speed);
    		jsonObject.put("angle",derectAngle);	
    		jsonObject.put("dt",CommonUtils.getCurDateSerializer());	
    		
    		String url = CommonFunc.GetServer(this)+Constant_URL.PATROL_TRACK;
    		
    		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,url,jsonObject,
    				new Response.Listener<JSONObject>() {	
    					
    					@Override
    					public void onResponse(JSONObject response) { 
    						LogUtil.i(" upload watch track successful ");
    						
    						try {
    							 int result = response.getInt("AddWatchTrackResult");
    						} catch (JSONException e) {
    							e.printStackTrace();    
    						}

    						LogUtil.e("上传了一个位置-Longitude:" + x + ", Latitude:" + y);
        						
    						myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_SUCCEED);				
    					}
    				}, new Response.ErrorListener() {

    					@Override
    					public void onErrorResponse(VolleyError error) {
    						error.printStackTrace();
    						myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_FAIL);
    					}
    				});

    		RequestManager.getRequestQueue().add(request);		
    	} catch (Exception e) {
    		e.printStackTrace(); 
    		Log.e("testtest", e.toString());
    	}
    }
    
    /**
     * Sends the whole buffer as one request: userId plus a "tracks" array with one object per
     * buffered fix. For example, three buffered fixes produce a three-element array. On success
     * the buffer is emptied. On failure it is kept, and the next broadcast resends those fixes
     * together with newer ones.
     */
    private void PatrolTracksUpload() {
    	LogUtil.e("批量上传轨迹 执行了,当前线程:" + Thread.currentThread().getName());
    	try {
    		JSONObject jsonObj = new JSONObject();
    		jsonObj.put("userId",Property.UserId);
    		
    		JSONArray jsonArray = new JSONArray();
			// Bounded by listX. The other four lists have the same length because the location
			// listener appends to all of them together.
			for(int i=0; i<listX.size(); i++){
				JSONObject wt = new JSONObject();
				wt.put("x",listX.get(i));
			    wt.put("y",listY.get(i));
			    wt.put("speed",listSpeed.get(i));
			    wt.put("angle",listAngle.get(i));
			    wt.put("dt",listDt.get(i));
				jsonArray.put(i,wt);
			}
    	
			jsonObj.put("tracks",jsonArray);
			
    		String url = CommonFunc.GetServer(this)+Constant_URL.PATROL_TRACKS;

    		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,url,jsonObj,
    				new Response.Listener<JSONObject>() {	
    					
    					@Override
    					public void onResponse(JSONObject response) { 
    						LogUtil.i(" upload watch track successful ");
    						
    						try {
    							 int result = response.getInt("AddWatchTrackResult");
    						} catch (JSONException e) {
    							e.printStackTrace();    
    						}
    						
    						// Emptying the buffer here keeps the fixes just uploaded out of the
    						// next batch.
    						clearTracks();
    						
    						LogUtil.e("批量上传成功:" + response.toString());
    						LogUtil.e("批量上传成功,当前线程:" + Thread.currentThread().getName());
    						
    						myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_SUCCEED);				
    					}
    				}, new Response.ErrorListener() {

    					@Override
    					public void onErrorResponse(VolleyError error) {
    						error.printStackTrace();
    						myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_FAIL);
    					}
    				});

    		RequestManager.getRequestQueue().add(jsonObjRequest);	
    		
    	} catch (Exception e) {
    		e.printStackTrace(); 
    		Log.e("testtest", e.toString());
    	}      
    }    
    
	/**
	 * Clears all five lists together so that indexes stay aligned across them.
	 */
	private void clearTracks()
	{
		listX.clear();
		listY.clear();
		listAngle.clear();
		listSpeed.clear();
		listDt.clear();
	}
	
    /**
     * Toggles the patrol and opens a progress dialog labelled with the tile's current text. A
     * handler message or the first accepted fix closes it. The online branch does its work on a
     * worker thread. The offline branch runs on the calling thread and changes state at once.
     */
    private void StartPatrol() {
		showProgressDialog(tv_begin_patrol.getText().toString());

		if (NetConnectCheck.isConnect(MainActivity.this)) {

			new Thread() {

				@Override
				public void run() {
					// Starting: the client is started only if it is not already running, then the
					// start request is sent and the track receiver is registered. The state flips
					// later, in the success callback.
					if (!mStartPatrol) {
						if (!mLocationClient.isStarted())
							mLocationClient.start();
						StartPatrolWork();
						regReceiver();
					} else {
						if (mLocationClient.isStarted()) {
							mLocationClient.stop();
						}
						// With an empty BeginWatchResult there is no watch on the server to end, so
						// the patrol is ended locally and the UI is refreshed right away.
						if("".equals(Property.BeginWatchResult)){
							mStartPatrol = !mStartPatrol;
							unRegReceiver();
							myhandle.sendEmptyMessage(MSG_START_PATROL_SUCCEED);
						} else {
							StopPatrolWork(true);
							unRegReceiver();
						}
					}

				}
			}.start();

		} else {
			// Without a network the patrol state is flipped locally with no server call.
			// MSG_START_PATROL_SUCCEED is reused so the button and status label refresh, and
			// MSG_NO_NETWORK shows errMsg.
			if (!mStartPatrol) {
				regReceiver();
				mLocationClient.start();
			} else {
				unRegReceiver();
				mLocationClient.stop();
			}
			mStartPatrol = !mStartPatrol;
			errMsg = getString(R.string.exp_notconnect);
			myhandle.sendEmptyMessage(MSG_START_PATROL_SUCCEED);
			myhandle.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}

	@Override
	public void onClick(View view) {
	}
	
	@Override
    public boolean onTouch(View view, MotionEvent event) {
		return false;
    }

	
	/**
	 * getInt returns 0 when "patroltasknum" is absent, which puts back the plain patrol task icon.
	 */
	private class PatrolTaskReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int num = bundle.getInt("patroltasknum");
			updataPatrolTaskIcon(num);
		}
	}

	private class EmergencyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// A missing "emergencytasknum" reads as 0, which hides the notify icon.
			int num = bundle.getInt("emergencytasknum");

			ImageView niv = (ImageView)findViewById(R.id.notify_icon);
	        if(num>0){
	        	niv.setVisibility(View.VISIBLE);
	        }else{
	        	niv.setVisibility(View.GONE);
	        }
        
			updataEmergencyTaskIcon(num);
		}
	}

	private class PatrolEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int num = bundle.getInt("patroleventnum");
			updataPatrolEventIcon(num);
		}
	}
	
	/**
	 * Uploads only while the client runs and the last result was a valid fix. Otherwise the
	 * broadcast is ignored, and the buffer waits for the next one.
	 */
	public class PatrolTrackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {	
			if (mLocationClient.isStarted() && isLocated) {
				PatrolTracksUpload();
			}
		}

	}
	 
	/**
	 * Decodes the resource and copies it as a mutable ARGB_8888 bitmap, so CommonFunc.AddNum2Img
	 * gets a bitmap it can draw on.
	 */
	private Bitmap getBitmapFromResources(Context mContext, int resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				resourceId);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		return bitmap;
	}

	/**
	 * A count of 0 restores the plain icon. A positive count shows the icon with the number drawn
	 * on it, for example 3 for three tasks. A negative count leaves the current icon unchanged.
	 */
	private void updataPatrolTaskIcon(int num) {
		TextView tv_patrol_task = (TextView) findViewById(R.id.tv_patrol_task);
		Bitmap bitmap;
		if (num == 0) {
			tv_patrol_task
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(R.drawable.icon_home_1),
							null, null);
		} else if (num > 0) {
			bitmap = getBitmapFromResources(mContext, R.drawable.icon_home_1);
			bitmap = CommonFunc.AddNum2Img(bitmap, num);
			BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
			tv_patrol_task.setCompoundDrawablesWithIntrinsicBounds(null, bd,
					null, null);
		}
	}

	private void updataPatrolEventIcon(int num) {
		TextView tv_patrol_event = (TextView) findViewById(R.id.tv_patrol_event);
	}
	
	private void updataEmergencyTaskIcon(int num) {
		tv_emergency_task = (TextView) findViewById(R.id.tv_emergency_task);
	}

	/**
	 * Renders from mStartPatrol alone. While patrolling it shows the finish label, the alternate
	 * icon and a yellow status. Otherwise it shows the start label, the default icon and a black
	 * status.
	 */
	private void UpdatePatrolStatus() {		
		if (mStartPatrol) {	
			tv_begin_patrol.setText(getString(R.string.finish_patrol));		
			tv_begin_patrol.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_home_22), null, null);
			
			mPatrolStatus.setText(getString(R.string.patroling_status));
			mPatrolStatus.setTextColor(Color.YELLOW);
			
		} else {
			tv_begin_patrol.setText(getString(R.string.start_patrol));
			tv_begin_patrol.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_home_2), null, null);
			
			mPatrolStatus.setText(getString(R.string.patrol_status_no_start));
			mPatrolStatus.setTextColor(Color.BLACK);
		}
		
		ll_begin_patrol.invalidate();
	}
	
	/**
	 * Creates the five track lists and configures the location client. For example, with
	 * BaiduScanSpan 10 both the scan span and delay become 10000 ms, so the listener accepts at
	 * most one fix every 10 s.
	 */
	private void initLocation(){
		listX = new ArrayList<Double>();
    	listY = new ArrayList<Double>();
    	listSpeed = new ArrayList<Float>();
    	listAngle = new ArrayList<Float>();
    	listDt = new ArrayList<String>();
    	
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = Property.BaiduScanSpan * 1000;
        // delay matches the scan span. GPS results can arrive about once a second because of the
        // location-notify option below, and this throttle drops the extra ones between accepted
        // fixes.
        delay = Property.BaiduScanSpan * 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
	}
}
