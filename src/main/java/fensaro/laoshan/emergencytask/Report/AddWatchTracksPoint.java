/*
 * Records a patrol route point: the user fetches a position from the Baidu location client, which
 * fills the longitude and latitude fields, adds a name and description, confirms, and a worker
 * thread queues a Volley POST of the point as JSON. The Volley callbacks set errMsg and post a
 * code to the handler, which closes the progress dialog and either shows success or shows the
 * error and saves the form locally as a WatchTrackPoint. The location client is created and
 * configured in onCreate, started on each locate tap, stopped after its first callback and stopped
 * again in onDestroy.
 */
package fensaro.laoshan.emergencytask.Report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Data.WatchTrackPoint;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.map.MyLocationListener;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.DialogRedUtil;
import fensaro.laoshan.emergencytask.util.DialogRedUtil.OnClickLeftRightListener;
import fensaro.laoshan.emergencytask.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加巡检路点
 */
public class AddWatchTracksPoint extends ActivityEx implements OnClickListener {
	private Context mContext;

	private EditText et_longitude;// 经度
	private EditText et_latitude;// 纬度
	private Button btn_get;
	private Button btn_report;
	private EditText mName;//路点名称
    private EditText mDesc;//路点描述
	
	/**
	 * Set only by an accepted location fix; the upload builds its body from the text fields, so a
	 * coordinate typed by hand is what gets sent.
	 */
	private double mLongitude;//经度
	private double mLatitude;//纬度

	/**
	 * Codes the upload callbacks send to myhandle to pick the success or failure branch.
	 */
	private final int MSG_UPLOAD_WATCHTRACK_SUCCEED = 0;
	private final int MSG_UPLOAD_WATCHTRACK_FAIL = 1;
	@SuppressLint("HandlerLeak")
	private Handler myhandle = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the upload dialog shown in clickRight before either outcome is shown.
			closeProgressDialog();
			switch (msg.what) {
			case MSG_UPLOAD_WATCHTRACK_FAIL:
				// 上传失败时保存在本地，方便下次上传
				showErrMsgWithConfirm(errMsg);
				// The saved copy is read from the fields when the failure arrives, not from the
				// request body, so edits made while uploading are what is stored.
				WatchTrackPoint point = new WatchTrackPoint();
				point.userId = Property.UserId;
				//巡检路点
				point.longitude = et_longitude.getText().toString().trim();
				point.latitude = et_latitude.getText().toString().trim();
				point.name = mName.getText().toString().trim();
				point.description = mDesc.getText().toString().trim();
				WatchTrackPoint.AddWatchTrack(AddWatchTracksPoint.this, point);
				break;
			case MSG_UPLOAD_WATCHTRACK_SUCCEED:
				//上传成功
				showSuccessMsg();
				break;
			}
		}
	};
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener() {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			super.onReceiveLocation(location);

			closeProgressDialog();

			// Only GPS, network and offline fixes are accepted. Any other result shows a toast and
			// leaves the fields unchanged.
			int locstate = location.getLocType();
			// An accepted fix overwrites both the stored doubles and the visible fields.
			if (locstate == BDLocation.TypeGpsLocation || locstate == BDLocation.TypeNetWorkLocation || locstate == BDLocation.TypeOffLineLocation) {

				mLongitude = location.getLongitude();
				mLatitude = location.getLatitude();

				et_longitude.setText(Double.toString(mLongitude));
				et_latitude.setText(Double.toString(mLatitude));

				// Stopped after the first callback because the one-second scan span would
				// otherwise keep reporting and rewriting the fields.
				mLocationClient.stop();
			}
			else {

				showToast("获取定位失败,请检查网络,Gps状态");
				mLocationClient.stop();
			}
		}
		
	};

	/**
	 * Order matters: the client must exist before initLocation sets its options, and initView must
	 * bind the buttons before initButtonListeners attaches their listeners.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watchtrack_upload);
		mContext = this;
		
		//定位客户端实例化
		mLocationClient = new LocationClient(getApplicationContext());
		//注册定位监听
		mLocationClient.registerLocationListener(myListener);

		initLocation();
		initView();
		initButtonListeners();// 定位按钮事件
	}

	@Override
	protected void onDestroy() {

		// Stops position updates so the listener no longer writes to this activity's views after
		// it is destroyed.
		mLocationClient.stop();

		super.onDestroy();
	}

	private void initView() {
		
		//标题设置
		((TextView) findViewById(R.id.title)).setText(R.string.watchtrack_upload);
		//左上角返回按钮
		((Button) findViewById(R.id.btnReturn)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}					
		});

		et_longitude = (EditText) findViewById(R.id.longitude);
		et_latitude = (EditText) findViewById(R.id.latitude);
		mName = (EditText) findViewById(R.id.name);
		mDesc = (EditText) findViewById(R.id.description);

		btn_get = (Button) findViewById(R.id.btn_get);
		btn_report = (Button) findViewById(R.id.btn_report);

		// 应急任务按钮
		Button btnset = (Button)findViewById(R.id.btnset);	
		btnset.setVisibility(View.VISIBLE);
		btnset.setText(R.string.emergency_task);
		btnset.setOnClickListener(this);
	}

	private void initLocation() {

		LocationClientOption option = new LocationClientOption();

		// 返回百度坐标系
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");

		// A 1000 ms span asks for a fix every second; onReceiveLocation stops the client after the
		// first one.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);

	}

	private void initButtonListeners() {

		btn_get.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用定位方法
				mLocationClient.start();
				// The dialog is closed in onReceiveLocation on both the accepted and rejected
				// branches.
				showProgressDialog("正在获取经纬度..");
			}
		});

		btn_report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogRedUtil.create().show((Activity) mContext,
						getString(R.string.watchtrack_confirm),
						getString(R.string.Cancel), 
						getString(R.string.OK),
						"").setOnClickLeftRightListener(new OnClickLeftRightListener() {
									
					@Override
					public void clickRight(View v, AlertDialog alertDialog) {
						// Data upload to server
						showProgressDialog(R.string.watchtrack_uploading);
						// The worker thread only builds the JSON and enqueues the request; the
						// outcome arrives later through the Volley listeners.
						new Thread() {
							public void run() {
								PatrolTrackUpload(mLongitude,mLatitude);
							}
						}.start();
					}
									
					@Override
					public void clickLeft(View v, AlertDialog alertDialog) {
					}
									
					@Override
					public void clickMiddle(View v, AlertDialog alertDialog) {
					}
				});
			}
		});
	}

	
	private void PatrolTrackUpload(double longitude, double latitude) {
		try {
			// 需要上传巡检路点的经纬度，然后取一个名称
            String long_report = et_longitude.getText().toString().trim();
            String lati_report = et_latitude.getText().toString().trim();

			// The body is {"model": {"PositionX", "PositionY", "PointName", "Description"}}; for
			// example, fields reading "120.4" and "36.1" become PositionX "120.4" and PositionY
			// "36.1".
			JSONObject points = new JSONObject();
            points.put("PositionX", long_report);
            points.put("PositionY", lati_report);
            // Name and description are put as the raw Editable contents, without the trimming
            // applied to the coordinates.
            points.put("PointName", mName.getText());
            points.put("Description", mDesc.getText());
            //JsonRequest
            JSONObject postjsObjPoint = new JSONObject();
            postjsObjPoint.put("model", points);

			// Server address comes from CommonFunc.GetServer, with the endpoint path appended.
			String url = CommonFunc.GetServer(this) + Constant_URL.ADD_WATCHTRACK_POINT;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postjsObjPoint,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsObj) {
                            try {
                                // The server reports failure as the string "-1" in
                                // InsertPointForRestResult; any other value counts as success.
                                if (jsObj.getString("InsertPointForRestResult").equals("-1")) {
                                    errMsg = getString(R.string.exp_livecase);
                                    myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_FAIL);
                                } else {
                                    errMsg = getString(R.string.watchtrack_upload_success);
                                    myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_SUCCEED);
                                }
                                LogUtil.i(" add watch track point successful");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    errMsg = getString(R.string.watchtrack_upload_fail);
                    myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_FAIL);
                }
            });
            // Requests go to the shared queue from RequestManager, which runs them and delivers
            // the listeners' callbacks.
            RequestManager.getRequestQueue().add(jsObjRequest);
		}
		catch (JSONException e) {
			e.printStackTrace();
			errMsg = getString(R.string.watchtrack_upload_fail);
			myhandle.sendEmptyMessage(MSG_UPLOAD_WATCHTRACK_FAIL);
		}
	}
	
	/* 处理Android实体keyBack键，避免误操作退出现场 */
	public void onBackPressed() {
		// Back only leaves after the OK (right) button; Cancel and the middle button do nothing,
		// so the dialog is the only way out through Back.
		DialogRedUtil.create().show((Activity) mContext,
				getString(R.string.exitlivecase),
				getString(R.string.Cancel), 
				getString(R.string.OK),
				"").setOnClickLeftRightListener(new OnClickLeftRightListener() {
							
			@Override
			public void clickRight(View v, AlertDialog alertDialog) {
				finish();
			}
							
			@Override
			public void clickLeft(View v, AlertDialog alertDialog) {
			}
							
			@Override
			public void clickMiddle(View v, AlertDialog alertDialog) {
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		// Only btnset is routed here; the other buttons have their own listeners.
		if(v.getId() == R.id.btnset)
		{
			//应急任务界面
			this.startActivity(new Intent(this.mContext, EmergencyTaskTabActivity.class));
			// Finishing after opening the emergency task screen keeps this screen off the back
			// stack.
			this.finish();
		}
	}
}
