/*
 * Collects a patrol incident report (location, description, level, type, up to three photos, a
 * recorded video and a voice note) and posts it to the server. onCreate sets up the views, the
 * audio recorder, the permission check and the location client, then fetches the level and type
 * lists that fill the two spinners. Pressing upload runs a chain: the video is uploaded first,
 * then the audio, and report() starts Post2Server on a background thread only after those uploads
 * succeed. Photos upload as soon as they are picked, and isUpload blocks report() while one is in
 * flight. Background results reach the UI through the myhandle Handler and the shared errMsg
 * field, which must be set before the message is sent. The event and every uploaded file share the
 * timestamp id made in onCreate, which links them on the server.
 */
package fensaro.laoshan.emergencytask.Report;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioPlayListener;
import com.lqr.audio.IAudioRecordListener;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Attach.CancelTask;
import fensaro.laoshan.emergencytask.Attach.FileUploadTask;
import fensaro.laoshan.emergencytask.Attach.IFileUpload;
import fensaro.laoshan.emergencytask.Attach.ITaskCancel;
import fensaro.laoshan.emergencytask.Data.Parameter;
import fensaro.laoshan.emergencytask.Data.ParameterData;
import fensaro.laoshan.emergencytask.Data.ReportEvent;
import fensaro.laoshan.emergencytask.Data.SaveEventBean;
import fensaro.laoshan.emergencytask.Data.UploadFileDao;
import fensaro.laoshan.emergencytask.Data.UploadImageBean;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskTabActivity;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEventTabActivity;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.map.MyLocationListener;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.DialogRedUtil;
import fensaro.laoshan.emergencytask.util.FileUtils;
import fensaro.laoshan.emergencytask.util.ImageSelectUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.viewRecord.VideoRecordActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Function: 巡检上报事件
 */
public class PatrolTaskReportActivity extends ActivityEx implements View.OnClickListener, ImageSelectUtil.Callback {
    //上传文件相关变量
    private String mReportId;
    // 上传文件的列表
    private ArrayList<String> attachList = new ArrayList<>();
    //事件等级单选
    private RadioGroup radGReportedLevel;
    /**
     * Free-text description. Post2Server rejects the report when its trimmed text is empty.
     */
    private EditText txFaultContent;
    private Spinner spinner_level;                    //事件重要等级
    private Spinner spinner_type;                        //事件类型
    /**
     * The longitude and latitude fields are filled by the location listener but stay editable.
     * Post2Server posts the trimmed text of these fields, not the double fields below.
     */
    private EditText et_longitude;                        //经度
    private EditText et_latitude;                        //纬度
    /**
     * Raw coordinates from the last accepted location fix. In this code they are only used to fill
     * et_longitude and et_latitude.
     */
    private double mLongitude;
    private double mLatitude;
    /**
     * Level parameters read from Parameter.GetParamByCode in initView. The radio-group listener
     * indexes this list with the digit at the start of the checked button's text.
     */
    private ArrayList<Parameter> lstParaLevel;
    private ArrayList<Parameter> lstParaType;

    /**
     * What codes sent to myhandle. Each one is handled on the main thread, and every case first
     * closes the progress dialog.
     */
    public static final int MSG_PARAM_SUCCEED = 1;
    public static final int MSG_PARAM_LEVEL_FAIL = 2;
    public static final int MSG_PARAM_TYPE_FAIL = 3;
    public static final int MSG_REPORT_SUCCEED = 4;
    public static final int MSG_REPORT_FAIL = 5;
    public static final int MSG_REPORT_EMPTY = 6;
    /**
     * Both values start empty, so a report posted before any spinner or radio selection sends
     * empty strings for EventType and EventLevel.
     */
    private String reportLevel = "";
    private String reportType = "";

    private Activity mContext;

    @SuppressLint("HandlerLeak")
    private Handler myhandle = new Handler() {
        public void handleMessage(Message msg) {

            // Closed for every message, so any path that ends in a message also clears a dialog
            // opened by showProgressDialog.
            closeProgressDialog();
            switch (msg.what) {
                case MSG_PARAM_SUCCEED:
                    break;
                // A failure to load either parameter list shows a dialog that cannot be dismissed.
                // Its OK button closes the activity, because the form cannot be filled without
                // those lists.
                case MSG_PARAM_LEVEL_FAIL:
                case MSG_PARAM_TYPE_FAIL:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            PatrolTaskReportActivity.this);
                    builder.setTitle(R.string.Prompt);
                    builder.setIcon(R.drawable.error);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.exp_getparam);
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PatrolTaskReportActivity.this.finish();
                        }
                    });
                    builder.create().show();
                    break;
                case MSG_REPORT_SUCCEED:
                    // The right (OK) button uploads any attachments, and the upload callback then
                    // finishes the activity. With no attachments the activity finishes at once.
                    // Because the dialog is made non-cancelable below, the user must press a
                    // button.
                    DialogRedUtil dialogRedUtil = DialogRedUtil.create().show(mContext, getResources().getString(R.string.live_case_post_success), "", getResources().getString(R.string.OK), "");
                    dialogRedUtil.setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {
                        @Override
                        public void clickRight(View view, AlertDialog dialog) {
                            if (attachList != null && attachList.size() != 0) {
                                UploadAttach(attachList);
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void clickLeft(View view, AlertDialog dialog) {

                        }

                        @Override
                        public void clickMiddle(View view, AlertDialog dialog) {

                        }
                    });
                    dialogRedUtil.getmDialog().setCancelable(false);
                    break;
                case MSG_REPORT_FAIL:
                    // The failure path still starts the attachment upload and shows errMsg. It
                    // also stores a snapshot of the form through ReportEvent.AddReportEvent, so
                    // the typed content is kept even though the server rejected or missed the
                    // post.
                    UploadAttach(attachList);
                    showErrMsgWithConfirm(errMsg);
                    ReportEvent reportEvent = new ReportEvent();
                    reportEvent.Reporteder = Property.UserName;
                    reportEvent.SessionId = CommonFunc.GetUserId(PatrolTaskReportActivity.this);
                    reportEvent.ReportedType = reportType;
                    reportEvent.ReportedLevel = reportLevel;
                    reportEvent.Longitude = et_longitude.getText().toString().trim();
                    reportEvent.Latitude = et_latitude.getText().toString().trim();
                    reportEvent.Description = txFaultContent.getText().toString().trim();
                    Gson gson = new Gson();
                    // The attachment list is stored as a JSON array string. For example, two paths
                    // a and b give ["a","b"], and an empty list gives "[]".
                    reportEvent.AppendixUrl = gson.toJson(attachList);
                    reportEvent.Dt = CommonUtils.getCurDateSerializer();
                    ReportEvent.AddReportEvent(PatrolTaskReportActivity.this,
                            reportEvent);
                    break;
                // Shared by form validation and by failed file uploads. The message only shows
                // errMsg and does not finish the activity.
                case MSG_REPORT_EMPTY:
                    showErrMsg(errMsg);
                    break;
            }
        }

        ;
    };
    public LocationClient mLocationClient = null;
    /**
     * A single listener handles every location result. Because the client is stopped in both
     * branches, each press of the location button yields at most one fix, even though the scan
     * span would repeat every 1000 ms.
     */
    public BDLocationListener myListener = new MyLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            super.onReceiveLocation(location);
            closeProgressDialog();
            // 61: GPS定位结果，161: 网络定位结果，66: 离线定位结果
            if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation && location.getLocType() != BDLocation.TypeOffLineLocation) {
                showToast("获取定位失败,请检查网络,Gps状态");
                mLocationClient.stop();
            } else {
                // Coordinates are in the bd09ll system set in initLocation, so the posted values
                // use that system.
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
                et_longitude.setText(Double.toString(mLongitude));
                et_latitude.setText(Double.toString(mLatitude));
                mLocationClient.stop();
            }
        }
    };
    private LinearLayout ll_audio;
    private ImageView ivAudio;

    //语音
    private String audioPath;            //录音文件路径
    private String videoPath;            //vidio文件路径
    private ImageSelectUtil util;

    /**
     * Order matters. initView assigns ll_audio, which initAudio then wires up. initLocation
     * creates mLocationClient before the user can press the location button.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livecase_report);
        mContext = this;
        util = new ImageSelectUtil(this, this);
        // id and mReportId both hold the current time in milliseconds as a decimal string. id is
        // posted as the event Id and as each upload's assocID. mReportId keys the attachment
        // upload, the cancel task and the saved failed-file rows.
        id = mReportId = String.valueOf(System.currentTimeMillis());
        initView();
        initAudio();
        checkPermission();
        initLocation();
        // getParam only builds and enqueues two Volley requests, so this thread ends as soon as
        // they are queued.
        new Thread() {
            @Override
            public void run() {
                getParam();
            }
        }.start();
    }

    /**
     * android 6.0与以上的系统版本，如果不动态获取权限的话，无法获取到位置的，wifi、附近基站
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1001;

    /**
     * Runs only on API 23 and above, and only when fine location is not yet granted. Coarse
     * location, fine location and Wi-Fi state are then requested together under code 1001, and the
     * result goes to onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_WIFI_STATE,
                }, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    Toast.makeText(this, "shouldShowRequestPermissionRationale", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only configures the client. Locating starts when the user presses the location button, and
     * the listener stops the client after the first result.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * Binds the form views and wires the buttons. It also reads the local level list that the
     * radio group indexes into.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(R.string.reported_events);
        txFaultContent = (EditText) findViewById(R.id.input_incident_detail);
        ll_audio = (LinearLayout) findViewById(R.id.ll_audio);
        ivAudio = (ImageView) findViewById(R.id.ivAudio);
        // 返回
        Button btnReturn = (Button) findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(this);

        // 重要等级
        spinner_level = (Spinner) findViewById(R.id.spinner_level);
        // 事件类型
        spinner_type = (Spinner) findViewById(R.id.spinner_type);
        // 应急任务（隐藏）
        Button btnset = (Button) findViewById(R.id.btnset);
        // The button is hidden but still routed through onClick, where btnset opens the emergency
        // task screen.
        btnset.setVisibility(View.GONE);
        btnset.setText(R.string.emergency_task);
        btnset.setOnClickListener(this);

        //经纬度
        et_longitude = (EditText) findViewById(R.id.input_incident_longitude);
        et_latitude = (EditText) findViewById(R.id.input_incident_latitude);
        //点击获取经纬度

        Button btn_get_loaction = (Button) findViewById(R.id.get_loaction);
        btn_get_loaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opened here is closed by the location listener on any
                // result, accepted or not.
                mLocationClient.start();
                showProgressDialog("正在获取经纬度..");
            }
        });

        // 上报
        Button btnReport = (Button) findViewById(R.id.incident_upload_button);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped so the voice note can be uploaded while it is not playing.
                AudioPlayManager.getInstance().stopPlay();
                // Picks where the upload chain starts. With both video and audio, the video goes
                // first as tag 1, then the audio as tag 2, then report(). With only audio, the
                // chain starts at tag 2. With neither, the event is posted directly.
                if (!TextUtils.isEmpty(videoPath)) {
                    showProgressDialog(R.string.lc_vodeo_posting);
                    onSuccess(videoPath, 1);
                } else if (!TextUtils.isEmpty(audioPath)) {
                    showProgressDialog(R.string.lc_posting);
                    onSuccess(audioPath, 2);
                } else {
                    report();
                }
            }

        });
        mCameragrid = (ImageView) findViewById(R.id.camera_grid1);
        mCameragrid2 = (ImageView) findViewById(R.id.camera_grid2);
        mCameragrid3 = (ImageView) findViewById(R.id.camera_grid3);
        camera_grid = (ImageView) findViewById(R.id.camera_grid);

        //添加图片
        mCameragrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseImgFrom();
                ImageIndex = 0;
            }
        });
        mCameragrid2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImgFrom();
                ImageIndex = 1;
            }
        });
        mCameragrid3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImgFrom();
                ImageIndex = 2;
            }
        });
        //拍摄视频图标
        camera_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //6.0动态获取权限
                RxPermissions.getInstance(PatrolTaskReportActivity.this).request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                ).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            //录制视频前将系统音量静音
                            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, true);
                            Intent intent = new Intent(PatrolTaskReportActivity.this, VideoRecordActivity.class);
                            startActivityForResult(intent, REQUEST_VIDEO);
                        }

                    }
                });

            }
        });
        // Must be loaded before the radio listener runs, because the listener indexes this list.
        lstParaLevel = Parameter.GetParamByCode(Parameter.PARAM_CODE_LEVEL, mContext);
        radGReportedLevel = (RadioGroup) findViewById(R.id.radGReportedLevel);
        radGReportedLevel
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton rad = (RadioButton) findViewById(checkedId);
                        if (rad != null) {
                            // Takes the first character of the button text as a 1-based level. For
                            // example, text starting with "2" gives levelCode 2 and reportLevel =
                            // lstParaLevel.get(1).Key. Note that the level spinner listener also
                            // writes reportLevel, and the last change wins.
                            int levelCode = Integer.valueOf(rad.getText().toString().substring(0, 1));
                            reportLevel = lstParaLevel.get(levelCode - 1).Key;
                        } else {
                            reportLevel = "";
                        }
                    }
                });
    }


    //根据ID 事件处理
    @Override
    public void onClick(final View v) {
        // Every click routed here first asks the user to confirm leaving the form. Navigation
        // happens only on the right (OK) button, and the left handler does nothing.
        DialogRedUtil dialogRedUtil = DialogRedUtil.create().show(mContext, getString(R.string.exitlivecase), getString(R.string.Cancel), getString(R.string.OK), "");
        dialogRedUtil.setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {
            @Override
            public void clickRight(View view, AlertDialog dialog) {
                // The captured view v decides the destination. Every branch except btnReturn opens
                // another screen before closing this one.
                switch (v.getId()) {
                    case R.id.btnReturn:
                        PatrolTaskReportActivity.this.finish();
                        break;
                    case R.id.Patrolling_event:
                        startActivity(new Intent(mContext, PatrolEventTabActivity.class));
                        finish();
                        break;
                    case R.id.Patrolling_task:
                        startActivity(new Intent(mContext, PatrolTaskTabActivity.class));
                        finish();
                        break;
                    case R.id.emergency_task:
                    case R.id.btnset:       //跳转到应急任务
                        startActivity(new Intent(mContext, EmergencyTaskTabActivity.class));
                        finish();
                        break;
                    case R.id.homepage:
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                        break;
                }
            }

            @Override
            public void clickLeft(View view, AlertDialog dialog) {

            }

            @Override
            public void clickMiddle(View view, AlertDialog dialog) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is intercepted with the same exit confirmation, so the form is not dropped by a
        // single back press.
        DialogRedUtil dialogRedUtil = DialogRedUtil.create().show(mContext, getString(R.string.exitlivecase), getString(R.string.Cancel), getString(R.string.OK), "");
        dialogRedUtil.setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {
            @Override
            public void clickRight(View view, AlertDialog dialog) {
                PatrolTaskReportActivity.this.finish();
            }

            @Override
            public void clickLeft(View view, AlertDialog dialog) {

            }

            @Override
            public void clickMiddle(View view, AlertDialog dialog) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // The location client is stopped so it does not keep delivering to this activity's
        // listener. Playback is also stopped so audio does not outlive the screen.
        mLocationClient.stop();
        super.onDestroy();
        AudioPlayManager.getInstance().stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback whenever the activity leaves the foreground.
        AudioPlayManager.getInstance().stopPlay();
    }

    /**
     * 获取参数
     */
    private void getParam() {
        // First request: the event type list, which fills spinner_type. A second, parallel request
        // below does the same for levels into spinner_level.
        String url = CommonFunc.GetServer(mContext) + Constant_URL.TASKS_TYPE;
        LogUtil.d("事件类型url=" + url);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.d("事件类型返回结果s=" + s);
                        Gson gson = new Gson();
                        ParameterData parameterData = gson.fromJson(s, ParameterData.class);
                        // A response code of "1" means success. Any other code shows the server's
                        // message, and the spinner is left without an adapter.
                        if (parameterData.getRspCode().equals("1")) {
                            ParameterData.DataBean dataBean = parameterData.getData();
                            if (dataBean != null) {
                                final List<ParameterData.DataBean.ItemsBean> items = dataBean.getItems();
                                if (items != null && items.size() > 0) {
                                    // The config names are copied in order into the adapter array,
                                    // so spinner position i matches items.get(i). A list of three
                                    // items gives three spinner entries.
                                    String[] stringitem = new String[items.size()];
                                    for (int i = 0; i < items.size(); i++) {
                                        stringitem[i] = items.get(i).getConfigName();
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.myspinner, stringitem);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner_type.setAdapter(adapter);
                                    spinner_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                        @Override //Spinner的点击事件
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The type is posted as the item's config name, not
                                            // its key.
                                            reportType = items.get(i).getConfigName();
                                            LogUtil.d("事件类型spnner 点击的value =" + reportType);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                }
                            } else {
                                showToast("数据为空，请检查数据！");
                            }

                        } else {
                            showToast(parameterData.getRspMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.d("请求事件类型 volleyError=" + volleyError.getMessage());
                showToast(volleyError.getMessage());
            }
        });
        RequestManager.getRequestQueue().add(request);

        //<editor-fold desc="事件级别">
        String levelUrl = CommonFunc.GetServer(mContext) + Constant_URL.TASKS_LEVEL;
        LogUtil.d("事件级别url=" + levelUrl);
        StringRequest levelRequest = new StringRequest(com.android.volley.Request.Method.GET,
                levelUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.d("事件级别返回结果s=" + s);
                        Gson gson = new Gson();
                        ParameterData parameterData = gson.fromJson(s, ParameterData.class);
                        if (parameterData.getRspCode().equals("1")) {
                            ParameterData.DataBean dataBean = parameterData.getData();
                            if (dataBean != null) {
                                final List<ParameterData.DataBean.ItemsBean> items = dataBean.getItems();
                                if (items != null && items.size() > 0) {
                                    String[] stringitem = new String[items.size()];
                                    for (int i = 0; i < items.size(); i++) {
                                        stringitem[i] = items.get(i).getConfigName();
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.myspinner, stringitem);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner_level.setAdapter(adapter);
                                    spinner_level.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                        @Override //Spinner的点击事件
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The spinner writes the config name into reportLevel,
                                            // while the radio group writes a Key into the same
                                            // field. Whichever changed last is the value posted.
                                            reportLevel = items.get(i).getConfigName();
                                            LogUtil.d("事件级别spnner 点击的value =" + reportLevel);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });
                                }
                            } else {
                                showToast("数据为空，请检查数据！");
                            }

                        } else {
                            showToast(parameterData.getRspMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.d("事件级别类型 volleyError=" + volleyError.getMessage());
                showToast(volleyError.getMessage());
            }
        });
        RequestManager.getRequestQueue().add(levelRequest);
        //</editor-fold>
    }

    /**
     * 上报事件
     */
    private void Post2Server() {
        //<editor-fold desc="获取上报时间">
        Calendar calendar = Calendar.getInstance();
        // Builds the event time in GMT+8 without zero padding. Calendar.MONTH is 0-based, hence
        // the +1, and HOUR runs 0–11, so PM adds 12. For example, MONTH 2, day 7 at 2:05:09 PM
        // gives "-3-7 14:5:9" after the year.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String eventTime = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + String.valueOf((calendar.get(Calendar.MONTH) + 1))
                + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                + (calendar.get(Calendar.AM_PM) == 0 ? String.valueOf(calendar.get(Calendar.HOUR)) : String.valueOf((calendar.get(Calendar.HOUR) + 12)))
                + ":" + String.valueOf(calendar.get(Calendar.MINUTE))
                + ":" + String.valueOf(calendar.get(Calendar.SECOND));
        //</editor-fold>
        LogUtil.d("上报时间=" + eventTime);
        try {
            // Runs on the thread started by report(). The fields are checked in order (longitude,
            // then latitude, then description), and the first empty one stops the post.
            txFaultContent = (EditText) findViewById(R.id.input_incident_detail);
            String longitude = et_longitude.getText().toString().trim();
            String latitude = et_latitude.getText().toString().trim();
            String detail = txFaultContent.getText().toString().trim();
            if (TextUtils.isEmpty(longitude)) {
                errMsg = getString(R.string.longitude_empty);
                // Dialogs cannot be shown from this background thread, so the error text goes
                // through errMsg and the handler.
                myhandle.sendEmptyMessage(MSG_REPORT_EMPTY);
                return;
            }
            if (TextUtils.isEmpty(latitude)) {
                errMsg = getString(R.string.latitude_empty);
                myhandle.sendEmptyMessage(MSG_REPORT_EMPTY);
                return;
            }
            if (TextUtils.isEmpty(detail)) {
                errMsg = getString(R.string.desc_empty);
                myhandle.sendEmptyMessage(MSG_REPORT_EMPTY);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            // The same id is sent as assocID with every file upload in onSuccess, which links the
            // files to this event.
            jsonObject.put("Id", id);
            jsonObject.put("userId", Property.UserId);
            jsonObject.put("Creater", Property.UserId);
            jsonObject.put("EventTime", eventTime);
            jsonObject.put("EventStatus", "1");
            jsonObject.put("EventModel", "1");
            jsonObject.put("EventType", reportType);
            jsonObject.put("EventLevel", reportLevel);
            jsonObject.put("PositionX", longitude);
            jsonObject.put("PositionY", latitude);
            jsonObject.put("Description", detail);
            // JSONObject.put replaces the earlier "Creater" value, so the posted Creater is the
            // user name, not the user id.
            jsonObject.put("Creater", Property.UserName);
            String url = CommonFunc.GetServer(mContext) + Constant_URL.EVENT_ADD;
            LogUtil.d("时间上报参数=" + jsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            closeProgressDialog();
                            LogUtil.d("事件上报返回数据=" + jsonObject.toString());
                            Gson gson = new Gson();
                            SaveEventBean eventBean = gson.fromJson(jsonObject.toString(), SaveEventBean.class);
                            // The response is parsed with Gson. Code "1" shows a toast and closes
                            // the form, and any other code shows the server message and keeps the
                            // form open.
                            if (eventBean.getRspCode().equals("1")) {
                                Toast.makeText(mContext, "事件上报成功", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                showToast(eventBean.getRspMsg());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    closeProgressDialog();
                    // The raw network response is logged only when one exists. Timeouts and
                    // connection errors have none.
                    if (volleyError.networkResponse != null) {
                        Log.e("testtest", volleyError.networkResponse.toString());
                    }
                    // Any Volley error becomes MSG_REPORT_FAIL, which uploads attachments, shows
                    // the message and saves the form locally.
                    errMsg = "上报失败";
                    myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
                }
            });
            RequestManager.getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传应急图片和视屏附件
     */
    public void UploadAttach(ArrayList<String> fileList) {
        // An empty list returns without starting a task or finishing the activity.
        if (fileList.size() == 0)
            return;

        IFileUpload iFileUpload;
        iFileUpload = new IFileUpload() {
            public void OnUploadEnd(int result,
                                    ArrayList<String> attFileList) {
                LogUtil.i( " patrol task report upload file result is " +
                        result);
                // The result codes are 1 (uploaded, close the form), 2 (failed, save the list for
                // retry and prompt) and 3 (a listed file is missing, toast only, the form stays
                // open).
                switch (result) {
                    case 1:     // 上传成功
                        finish();
                        break;
                    case 2:     // 上传失败
                        ShowContinue2Upload(attFileList);
                        break;
                    case 3:     // 附件不存在
                        showToast(R.string.exp_attachnotexist);
                        break;
                }
            }
        };
        // All files are uploaded under mReportId, the same key that ShowContinue2Upload uses when
        // saving failures.
        FileUploadTask task = new FileUploadTask(this, fileList, mReportId, 0,
                iFileUpload, true);
        task.execute();
    }

    /**
     * 取消应急任务
     */
    private void CancleLiveCase() {
        // Code 0 means the cancel succeeded and closes the form. Code 1 opens the retry dialog.
        ITaskCancel iCancel = new ITaskCancel() {
            public void OnCancelEnd(int result) {
                switch (result) {
                    case 0:     // 取消成功
                        showToast(R.string.canclelivecasesucceed);
                        finish();
                        break;
                    case 1:     // 取消失败
                        // 显示重新取消提示框并处理
                        ShowContinue2Cancel();
                        break;
                }
            }
        };
        CancelTask task = new CancelTask(this, mReportId, 0, iCancel);
        task.execute();
    }

    /**
     * 显示重新取消的提示框并做相应处理
     */
    public void ShowContinue2Cancel() {
        // Confirming calls CancleLiveCase again, so retries repeat until a cancel succeeds or the
        // user chooses Cancel. The dialog cannot be dismissed any other way.
        DialogRedUtil dialogRedUtil = DialogRedUtil.create().show(mContext, getString(R.string.canclelivecasefail), getString(R.string.Cancel), getString(R.string.OK), "");
        dialogRedUtil.setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {
            @Override
            public void clickRight(View view, AlertDialog dialog) {
                CancleLiveCase();
            }

            @Override
            public void clickLeft(View view, AlertDialog dialog) {

            }

            @Override
            public void clickMiddle(View view, AlertDialog dialog) {

            }
        });
        dialogRedUtil.getmDialog().setCancelable(false);
    }

    /**
     * showContinue2Upload:将上传失败的文件保存到数据库并提示. <br/>
     *
     */
    public void ShowContinue2Upload(ArrayList<String> attFileList) {
        // A null or empty list returns without saving anything and without a dialog.
        if (attFileList == null || attFileList.size() == 0)
            return;
        UploadFileDao dao = UploadFileDao
                .getInstance(getApplicationContext());
        // Each failed path is stored under mReportId so a later retry can group the files by
        // report.
        for (String file : attFileList) {
            dao.addFilePath(mReportId, file);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Pressing the dialog's OK button closes the form after the paths have been saved.
        builder.setTitle("提示").setMessage("文件已保存在数据库，网络好的时候可以再次上传")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        PatrolTaskReportActivity.this.finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 视屏录制
     */
    private ImageView camera_grid;
    private String id;
    /**
     * Request code used when starting VideoRecordActivity and when checking its result in
     * onActivityResult.
     */
    private int REQUEST_VIDEO = 99;
    /**
     * Compared against the "type" extra returned by the recorder. TYPE_VIDEO means a usable clip,
     * and TYPE_IMAGE is treated as a recording that was too short.
     */
    public int TYPE_VIDEO = 0;
    public int TYPE_IMAGE = 1;
    //图片上传中标记
    private boolean isUpload = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a video result, the clip path is kept for the upload chain and the returned thumbnail
        // is shown in camera_grid with Glide.
        if (resultCode == RESULT_OK && requestCode == REQUEST_VIDEO) {
            videoPath = data.getStringExtra("path");
            String imagePath = data.getStringExtra("imagePath");
            int type = data.getIntExtra("type", -1);
            if (type == TYPE_VIDEO) {
                Toast.makeText(this, "录制成功", Toast.LENGTH_SHORT).show();
                Glide.with(this)
                        .load(new File(imagePath))
                        .into(camera_grid);
            } else if (type == TYPE_IMAGE) {
                //视屏录制时间太短
                Toast.makeText(this, "录制时间太短，请重新录制", Toast.LENGTH_SHORT).show();
            }
        }
        // Every result is also passed to the image selector. Camera and album picks then come back
        // through onSuccess with tag 0, or through onFail.
        super.onActivityResult(requestCode, resultCode, data);
        util.onActivityResult(requestCode, resultCode, data);
    }

    private void report() {
        // While an image upload is in flight, the post is refused with a toast. Otherwise the
        // progress dialog opens and Post2Server runs off the main thread.
        if (!isUpload) {
            showProgressDialog(R.string.lc_posting);
            new Thread() {
                @Override
                public void run() {
                    Post2Server();
                }
            }.start();
        } else {
            showToast(R.string.uploadImageIng);
        }
    }


    //图片控件
    private ImageView mCameragrid;
    private ImageView mCameragrid2;
    private ImageView mCameragrid3;
    //用于标记点击的图片
    private int ImageIndex;
    //选择图片使用的
    private static int SELECT_PICTURE = 1;
    //选择拍照使用的
    private static int SELECT_CAMERA = 0;
    private Uri fileUri;
    //图片Bitmap列表
    private ArrayList<Bitmap> mPicList;

    /**
     * Item 0 takes a photo and item 1 picks one from the album. Without storage permission, the
     * permission is requested with the chosen item's index (0 or 1) as the request code, and the
     * result is forwarded to util.
     */
    public void ChooseImgFrom() {
        String[] items = new String[]{"拍照", "从相册选择"};
        new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(PatrolTaskReportActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, which);
                        } else {
                            if (which == 0) {
                                util.getImageByCamera(false);
                            } else {
                                util.getImageFromAlbum(false);
                            }
                        }
                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        util.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Serves two callers: the image selector with tag 0, and the upload chain with tag 1 for video
     * and tag 2 for audio. An empty path is logged and ignored.
     */
    @Override
    public void onSuccess(final String path, final int tag) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.e("图片返回路径为空");
            return;
        }
        // Only images get a preview, placed in the slot chosen by ImageIndex. An index outside 0–2
        // skips the preview but still uploads.
        if (tag == 0) {
            switch (ImageIndex) {
                case 0:
                    Picasso.with(mContext).load(new File(path)).into(mCameragrid);
                    break;
                case 1:
                    Picasso.with(mContext).load(new File(path)).into(mCameragrid2);
                    break;
                case 2:
                    Picasso.with(mContext).load(new File(path)).into(mCameragrid3);
                    break;
            }
        }

        //上传文件到服务器
        String uName = Property.UserName;
        // A new client with 60-second connect and read timeouts is built for each file upload.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
        File file = new File(path);
        String type = "";
        // While an image upload is running, isUpload stays true and report() refuses to post. It
        // returns to false once the image upload has ended, whatever its outcome.
        if (tag == 0) {
            type = "yingji/img";
            isUpload = true;
        } else if (tag == 1) {
            type = "yingji/video";
        } else if (tag == 2) {
            type = "yingji/audio";
        }

        // Multipart form with the file and fixed metadata. assocID carries the report id, and
        // Folder separates images, video and audio on the server.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file",
                        file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("module", "1")
                .addFormDataPart("assocID", id)
                .addFormDataPart("uploader", uName)
                .addFormDataPart("Folder", type)
                .build();
        // Upload endpoint path appended to the upload server address from
        // CommonFunc.GetUploadServer.
        String url = CommonFunc.GetUploadServer(mContext) + "/capi/File/Upload";
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure clears the image flag and reports through MSG_REPORT_EMPTY.
                // The video/audio chain stops there and the event is not posted.
                if (tag == 0) {
                    isUpload = false;
                }
                errMsg = "上传文件失败!";
                myhandle.sendMessage(myhandle.obtainMessage(MSG_REPORT_EMPTY));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (tag == 0) {
                    isUpload = false;
                }
                if (response.isSuccessful()) {
                    // The body can be read only once, so it is read into a string before parsing.
                    String json = response.body().string();
                    Gson gson = new Gson();
                    UploadImageBean uploadImageBean = null;
                    try {
                        uploadImageBean = gson.fromJson(json, UploadImageBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // A body that fails to parse leaves uploadImageBean null and is handled the
                    // same as a non-"1" code.
                    if (uploadImageBean != null && uploadImageBean.getRspCode().equals("1")) {
                        // Only video and audio successes move the chain on. A successful image
                        // upload ends here, because images are sent as soon as they are picked.
                        // report() touches the progress dialog, so it runs on the UI thread.
                        if (tag == 1 && TextUtils.isEmpty(audioPath)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    report();
                                }
                            });
                        } else if (tag == 1 && !TextUtils.isEmpty(audioPath)) {
                            // Starts the audio upload straight from this OkHttp callback thread.
                            // With tag 2, onSuccess touches no views, and the later report() call
                            // is posted to the UI thread.
                            onSuccess(audioPath, 2);
                        } else if (tag == 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    report();
                                }
                            });
                        }
                    } else {
                        errMsg = "上传失败!";
                        myhandle.sendMessage(myhandle.obtainMessage(MSG_REPORT_EMPTY));
                    }
                } else {
                    // The unsuccessful response is closed to release its connection before the
                    // error is reported.
                    response.close();
                    errMsg = "上传失败!";
                    myhandle.sendMessage(myhandle.obtainMessage(MSG_REPORT_EMPTY));
                }
            }
        });
    }

    @Override
    public void onFail() {
        // Called by the image selector when a pick cannot be used. It shows a toast, and no upload
        // starts.
        Toast.makeText(mContext, "图片有误，请重新操作", Toast.LENGTH_SHORT).show();
        LogUtil.e("图片有误，请重新操作");
    }
    //录音
    private void initAudio() {
        // Recordings stop at 30 seconds. setTimeoutTipView shows the countdown near that limit.
        AudioRecordManager.getInstance(this).setMaxVoiceDuration(30);
        // The recording folder sits under external storage. If it cannot be created, no save path
        // is set and the recorder keeps its own setting.
        String audioDir = String.format(Locale.getDefault(), "%s/XG/attach/Record/",
               Environment.getExternalStorageDirectory().getAbsolutePath());
        boolean dirExists = FileUtils.createOrExistsDir(audioDir);
        if (dirExists) {
            AudioRecordManager.getInstance(this).setAudioSavePath(audioDir);
        }
        final Button btnVoice = (Button) findViewById(R.id.btnVoice);
        // A long press starts recording after any playback is stopped.
        btnVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AudioPlayManager.getInstance().stopPlay();
                AudioRecordManager.getInstance(PatrolTaskReportActivity.this).startRecord();
                return true;
            }
        });
        btnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent views from taking the touch stream, so ACTION_UP reaches this
                // listener and ends the recording.
                btnVoice.getParent().requestDisallowInterceptTouchEvent(true);
                int action = event.getAction();
                // Lifting the finger both stops and releases the recorder. The result arrives
                // through onFinish in the listener below.
                if (action == MotionEvent.ACTION_UP) {
                    LogUtil.e("ACTION_UP");
                    AudioRecordManager.getInstance(PatrolTaskReportActivity.this).stopRecord();
                    AudioRecordManager.getInstance(PatrolTaskReportActivity.this).destroyRecord();
                }
                // Returns false so the button still sees the events, and its long-click detection
                // can fire.
                return false;
            }
        });
        // The recorder drives this listener: initTipView builds the popup, the set*TipView methods
        // change its look per state, destroyTipView removes it, and onFinish delivers the file.
        AudioRecordManager.getInstance(this).setAudioRecordListener(new IAudioRecordListener() {
            private PopupWindow mRecordWindow;
            private TextView mStateTV, mTimerTV;
            private ImageView mStateIV;

            @Override
            public void initTipView() {
                View view = View.inflate(PatrolTaskReportActivity.this, R.layout.popup_audio_wi_vo, null);
                mStateIV = (ImageView) view.findViewById(R.id.rc_audio_state_image);
                mStateTV = (TextView) view.findViewById(R.id.rc_audio_state_text);
                mTimerTV = (TextView) view.findViewById(R.id.rc_audio_timer);
                // The tip covers the whole screen.
                mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The popup is centred over the form's root view.
                mRecordWindow.showAtLocation((View) findViewById(R.id.live_case_view), Gravity.CENTER, 0, 0);
                mRecordWindow.setFocusable(true);
                mRecordWindow.setOutsideTouchable(false);
                mRecordWindow.setTouchable(false);
            }

            @Override
            public void setTimeoutTipView(int counter) {
                // Each setter checks mRecordWindow first, because destroyTipView nulls the window
                // and its views and a late callback would otherwise reach null views.
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.GONE);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    // Shows the remaining count, for example counter 5 gives "倒计时 5".
                    mTimerTV.setText(String.format("倒计时 %s", counter));
                    mTimerTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setRecordingTipView() {
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.ic_volume_1);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_rec);
                    mStateTV.setBackgroundResource(R.drawable.bg_voice_popup);
                    mTimerTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void setAudioShortTipView() {
                if (mRecordWindow != null) {
                    mStateIV.setImageResource(R.mipmap.ic_volume_wraning);
                    mStateTV.setText(R.string.voice_short);
                }
            }

            @Override
            public void setCancelTipView() {
                if (mRecordWindow != null) {
                    mTimerTV.setVisibility(View.GONE);
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(R.mipmap.ic_volume_cancel);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(R.string.voice_cancel);
                    mStateTV.setBackgroundResource(R.drawable.corner_voice_style);
                }
            }

            @Override
            public void destroyTipView() {
                if (mRecordWindow != null) {
                    mRecordWindow.dismiss();
                    // Clearing these references makes the setters above do nothing until
                    // initTipView builds a new popup.
                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onStartRecord() {

            }

            @Override
            public void onFinish(Uri audioPath, final int duration) {
                // The path is stored even if the file is missing, so the upload button will still
                // try to send it. The playback row appears only when the file exists.
                PatrolTaskReportActivity.this.audioPath = audioPath.getPath();
                File file = new File(audioPath.getPath());
                if (file.exists()) {
                    Toast.makeText(getApplicationContext(), "录制成功", Toast.LENGTH_SHORT).show();
                    ll_audio.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                // Volume levels are bucketed in steps of 5 using integer division. For example, db
                // 0–4 gives icon 1, 12 gives 12/5 = 2 and icon 3, and 35 or more falls to the
                // default, icon 8.
                switch (db / 5) {
                    case 0:
                        mStateIV.setImageResource(R.mipmap.ic_volume_1);
                        break;
                    case 1:
                        mStateIV.setImageResource(R.mipmap.ic_volume_2);
                        break;
                    case 2:
                        mStateIV.setImageResource(R.mipmap.ic_volume_3);
                        break;
                    case 3:
                        mStateIV.setImageResource(R.mipmap.ic_volume_4);
                        break;
                    case 4:
                        mStateIV.setImageResource(R.mipmap.ic_volume_5);
                        break;
                    case 5:
                        mStateIV.setImageResource(R.mipmap.ic_volume_6);
                        break;
                    case 6:
                        mStateIV.setImageResource(R.mipmap.ic_volume_7);
                        break;
                    default:
                        mStateIV.setImageResource(R.mipmap.ic_volume_8);
                        break;
                }
            }
        });
        ll_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the last recorded file. The listener animates ivAudio only when its
                // background is an AnimationDrawable.
                Uri audioPath = Uri.fromFile(new File(PatrolTaskReportActivity.this.audioPath));
                Log.e("LQR", audioPath.toString());
                AudioPlayManager.getInstance().startPlay(PatrolTaskReportActivity.this, audioPath, new IAudioPlayListener() {
                    @Override
                    public void onStart(Uri uri) {
                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                            AnimationDrawable animation = (AnimationDrawable) ivAudio.getBackground();
                            animation.start();
                        }
                    }

                    @Override
                    public void onStop(Uri uri) {
                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                            AnimationDrawable animation = (AnimationDrawable) ivAudio.getBackground();
                            animation.stop();
                            // After stopping, the animation is reset to its first frame so the
                            // idle icon is shown again.
                            animation.selectDrawable(0);
                        }
                    }

                    @Override
                    public void onComplete(Uri uri) {
                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                            AnimationDrawable animation = (AnimationDrawable) ivAudio.getBackground();
                            animation.stop();
                            animation.selectDrawable(0);
                        }
                    }
                });
            }
        });
    }
}
