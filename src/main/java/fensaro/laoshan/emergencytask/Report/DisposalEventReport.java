/*
 * Shows one patrol event and lets the user submit a disposal result for it. The event arrives as
 * JSON in the launching intent. It is refreshed from the server, and its attachments are sorted
 * into picture and video grids. Worker threads and Volley callbacks never touch views: they set
 * errMsg and send a code to myhandle, which updates the screen on the main thread. A successful
 * post closes the screen after a dialog. A failed post is stored locally as a DisposalReport, and
 * the event is removed from the pending list. Navigation buttons ask for confirmation before
 * leaving.
 */
package fensaro.laoshan.emergencytask.Report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Attach.AttchAdapter;
import fensaro.laoshan.emergencytask.Data.AttchFile;
import fensaro.laoshan.emergencytask.Data.DateDeserializer;
import fensaro.laoshan.emergencytask.Data.DisposalReport;
import fensaro.laoshan.emergencytask.Data.PatrolEventDetail;
import fensaro.laoshan.emergencytask.Data.PatrolEventResult;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskTabActivity;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEvent;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEventTabActivity;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.map.LocationMapActivity_Baidu;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.util.StringUtil;
import fensaro.laoshan.emergencytask.view.MyGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DisposalEventReport extends ActivityEx implements View.OnClickListener {
    /**
     * Message codes for myhandle. Each path that has an error text sets errMsg before sending its
     * code, so the handler shows the text for that failure. The switch relies on the values 0 to 8
     * being distinct.
     */
    private final int MSG_GETDATA_FAIL = 0;
    private final int MSG_GETDATA_SUCCEED = 1;
    private final int MSG_NO_NETWORK = 2;
    private final int MSG_REPORT_SUCCEED = 3;
    private final int MSG_REPORT_FAIL = 4;
    private final int MSG_GETATTCHDATA_FAIL = 5;
    private final int MSG_GETATTCHDATA_SUCCEED = 6;
    private final int MSG_REPORT_EMPTY = 7;
    private final int MSG_UPDATE_PENDINGEVENT = 8;

    private Context mContext;
    /**
     * Starts as the copy decoded from the intent and is replaced by the server copy when the
     * detail fetch succeeds. It stays null if the intent carries no extras.
     */
    private PatrolEventResult mDetail;
    /**
     * Taken from the intent copy's ID and used only to build the detail URL.
     */
    private String eventId;
    private Bitmap mPicAddBtn;
    /**
     * Filled by GetAttch with attachments whose FileType is exactly ".jpg". updateDetailItem
     * replaces it with a new empty list on every call.
     */
    private ArrayList<AttchFile> mPicList;
    private Bitmap mVideoAddBtn;
    private ArrayList<AttchFile> mVideoList;
    private AttchAdapter mVideoAdapter;
    private AttchAdapter mPicAdapter;
    private MyGridView mCameragrid;
    private MyGridView mVideoGrid;
    /**
     * Assigned only in Post2Server. It is therefore set before any report result reaches the
     * handler, which reads it again when storing a failed report.
     */
    private TextView mDisposalResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disposal_report);
        mContext = this;
        initBottomBar();
        initView();
        // Views and listeners are set up first, so the screen is usable even when no "data" extra
        // arrives.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            String str_data = data.getString("data");
            Gson gson = new Gson();
            // The "data" extra holds the event as JSON in PatrolEventResult's shape. This copy is
            // what the screen shows when the server fetch fails or there is no network.
            mDetail = gson.fromJson(str_data, PatrolEventResult.class);
            this.eventId = mDetail.ID;
        }
        // When there were no extras, eventId is still null here, and string concatenation turns
        // the end of the detail URL into "eventId=null".
        getData();
    }

    private void initBottomBar() {
        // Only the task tab is visible; the event tab is hidden but still gets the listener.
        // task_tab below finds the same view as task, so that lookup only attaches the click
        // listener.
        TextView task = findViewById(R.id.Patrolling_task);
        task.setVisibility(View.VISIBLE);
        TextView event = findViewById(R.id.Patrolling_event);
        event.setVisibility(View.GONE);
        event.setOnClickListener(this);
        TextView homepage = findViewById(R.id.homepage);
        homepage.setOnClickListener(this);
        TextView task_tab = findViewById(R.id.Patrolling_task);
        task_tab.setOnClickListener(this);
        TextView emergency_task_tab = findViewById(R.id.emergency_task);
        emergency_task_tab.setOnClickListener(this);
    }

    /**
     * Queues a Volley GET for the event's detail. Neither callback touches views; both report
     * through myhandle, which does the UI work.
     */
    private void GetDetail() {
        String server = CommonFunc.GetServer(this);
        String url = server + Constant_URL.EVENT_DETAIL + "eventId=" + this.eventId;
        Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dates in the reply need DateDeserializer, so a configured Gson is built here
                // instead of the plain one used in onCreate.
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonb.create();
                PatrolEventDetail task = gson.fromJson(response.toString(), PatrolEventDetail.class);
                // Success needs both a parsed reply and a non-null GetEventResult. The handler
                // then adopts that object as the new mDetail.
                if (task != null && task.GetEventResult != null) {
                    Message msg = new Message();
                    msg.what = MSG_GETDATA_SUCCEED;
                    msg.obj = task.GetEventResult;
                    myhandle.sendMessage(msg);
                } else {
                    errMsg = getString(R.string.exp_getdata);
                    myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                errMsg = getString(R.string.exp_getdata);
                myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
            }
        };
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response, error);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Runs on the worker thread started by getAttchData. It makes no network call and only sorts
     * the Files already held in mDetail.
     */
    private void GetAttch() {
        // With no file list there is nothing to show. It only closes the dialog that getAttchData
        // opened and sends no message.
        if (mDetail.Files == null) {
            this.closeProgressDialog();
            return;
        }

        Iterator<AttchFile> iterator = mDetail.Files.iterator();
        while (iterator.hasNext()) {
            AttchFile file = iterator.next();
            // Matching is exact and case-sensitive, so ".JPG" lands in neither list, and every
            // other type is skipped.
            if (file.FileType.equals(".jpg")) {
                this.mPicList.add(file);
            } else if (file.FileType.equals(".mp4")) {
                this.mVideoList.add(file);
            }
        }

        if (mPicList == null && mVideoList == null) {
            errMsg = getString(R.string.exp_getdata);
            myhandle.sendEmptyMessage(MSG_GETATTCHDATA_FAIL);
        } else {
            // The message carries mDetail, but the handler reads mPicList and mVideoList directly.
            Message msg = new Message();
            msg.what = MSG_GETATTCHDATA_SUCCEED;
            msg.obj = mDetail;
            this.myhandle.sendMessage(msg);
        }
    }

    private void getData() {
        // The handler closes this dialog on whichever message comes back. Without a network,
        // MSG_NO_NETWORK is sent at once and the intent copy is shown.
        this.showProgressDialog(R.string.GettingData);
        if (NetConnectCheck.isConnect(this)) {
            // The thread only queues the request; the reply arrives later through the Volley
            // callbacks in GetDetail.
            new Thread() {
                @Override
                public void run() {
                    GetDetail();
                }
            }.start();
        } else {
            errMsg = getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * Called by the handler right after updateDetailItem has rebuilt the attachment lists and
     * adapters, so GetAttch fills empty lists.
     */
    private void getAttchData() {
        this.showProgressDialog(R.string.GettingData);
        if (NetConnectCheck.isConnect(this)) {
            new Thread() {
                @Override
                public void run() {
                    GetAttch();
                }
            }.start();
        } else {
            errMsg = getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the UI thread, so
     * handleMessage runs on the main looper. Every case starts by closing the progress dialog.
     */
    private Handler myhandle = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressDialog();
            switch (msg.what) {
                case MSG_GETDATA_SUCCEED:
                    // The order matters: updateDetailItem creates the lists and adapters that
                    // GetAttch fills and that the attachment cases use, so it must run before
                    // getAttchData.
                    DisposalEventReport.this.mDetail = (PatrolEventResult) msg.obj;
                    updateDetailItem(DisposalEventReport.this.mDetail);
                    getAttchData();
                    break;
                case MSG_REPORT_SUCCEED:
                    // OK finishes the screen; there is no other button.
                    AlertDialog.Builder dialog_succ = new AlertDialog.Builder(DisposalEventReport.this);
                    dialog_succ.setTitle(R.string.Prompt);
                    dialog_succ.setIcon(R.drawable.ok);
                    dialog_succ.setMessage(R.string.live_case_post_success);
                    dialog_succ.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    dialog_succ.create().show();
                    break;
                case MSG_REPORT_FAIL:
                    DisposalEventReport.this.showErrMsgWithConfirm(errMsg);
                    // Stores the failed post locally with the same fields that were sent, except
                    // that the user id comes from CommonFunc.GetUserId instead of Property.UserId.
                    // The time is taken again at this moment.
                    DisposalReport disposalReport = new DisposalReport();
                    disposalReport.userId = CommonFunc.GetUserId(DisposalEventReport.this);
                    disposalReport.eventId = DisposalEventReport.this.mDetail.ID;
                    disposalReport.dealResult = DisposalEventReport.this.mDisposalResult.getText().toString();
                    disposalReport.dt = CommonUtils.getCurDateSerializer();
                    DisposalReport.AddReportEvent(DisposalEventReport.this, disposalReport);
                    // Dropping the event from the pending list is queued as its own message, so it
                    // runs after this case has returned.
                    DisposalEventReport.this.myhandle.sendEmptyMessage(MSG_UPDATE_PENDINGEVENT);
                    break;
                // A failed fetch shows why, then the intent's copy of the event as below.
                case MSG_GETDATA_FAIL:
                    showToast(errMsg);
                case MSG_NO_NETWORK:
                    updateDetailItem(DisposalEventReport.this.mDetail);
                    break;
                case MSG_REPORT_EMPTY:
                    DisposalEventReport.this.showErrMsg(errMsg);
                    break;
                case MSG_GETATTCHDATA_SUCCEED:
                    LinearLayout.LayoutParams cameraparams = (LinearLayout.LayoutParams) DisposalEventReport.this.mCameragrid.getLayoutParams();
                    // The height allows one row per full set of columns, plus one more row. With 4
                    // columns, 5 pictures give (5/4+1)*67 = 134, 0 pictures still give 67, and 8
                    // give 201. LayoutParams heights are in pixels. The video grid's height is
                    // left as laid out.
                    cameraparams.height = (DisposalEventReport.this.mPicList.size() / DisposalEventReport.this.mCameragrid.getNumColumns() + 1) * 67;
                    DisposalEventReport.this.mCameragrid.setLayoutParams(cameraparams);
                    DisposalEventReport.this.mPicAdapter.setData(DisposalEventReport.this.mPicList, true);
                    DisposalEventReport.this.mPicAdapter.notifyDataSetChanged();
                    DisposalEventReport.this.mVideoAdapter.setData(DisposalEventReport.this.mVideoList, false);
                    DisposalEventReport.this.mVideoAdapter.notifyDataSetChanged();
                    break;
                case MSG_GETATTCHDATA_FAIL:
                    // Both adapters get null data and redraw.
                    DisposalEventReport.this.mPicAdapter.setData(null, true);
                    DisposalEventReport.this.mPicAdapter.notifyDataSetChanged();
                    DisposalEventReport.this.mVideoAdapter.setData(null, false);
                    DisposalEventReport.this.mVideoAdapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_PENDINGEVENT:
                    // Removes every pending entry whose ID equals this event's ID, keeps the rest
                    // in order, and writes the shortened list back.
                    ArrayList<PatrolEventResult> eventList = PatrolEvent.getPatrolEventPending(mContext);
                    Iterator<PatrolEventResult> iterator = eventList.iterator();
                    while (iterator.hasNext()) {
                        PatrolEventResult event = iterator.next();
                        if (event.ID.equals(DisposalEventReport.this.mDetail.ID)) {
                            iterator.remove();
                        }
                    }
                    PatrolEvent.SavePatrolEventPending(eventList,DisposalEventReport.this.mContext);
                    break;
            }
        }
    };

    private void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.event_disposal_report);

        Button btnReturn = findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(this);

        Button btnlocalmap = findViewById(R.id.loaction_map);
        // The map receives PositionX as longitude and PositionY as latitude, both as strings.
        // mDetail must be non-null when this is pressed. This screen finishes after starting the
        // map.
        btnlocalmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent map = new Intent(DisposalEventReport.this, LocationMapActivity_Baidu.class);
                Bundle bundle = new Bundle();
                bundle.putString("longitude", mDetail.PositionX);
                bundle.putString("latitude", mDetail.PositionY);
                map.putExtras(bundle);
                startActivity(map);
                finish();
            }
        });

        Button btnSet = findViewById(R.id.btnset);
        // The button is hidden, so its label and listener take effect only if it is made visible.
        btnSet.setVisibility(View.GONE);
        btnSet.setText(R.string.emergency_task);
        btnSet.setOnClickListener(this);

        Button incidentupload = findViewById(R.id.incident_upload_button);
        // Upload goes straight to report() instead of onClick, so it skips the leave confirmation.
        incidentupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving. setCancelable(false) means only the two buttons close the
        // dialog, and Cancel keeps the screen open.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setIcon(R.drawable.information);
        dialog.setTitle(R.string.Prompt);
        dialog.setMessage(R.string.exitlivecase);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    @Override
    public void onClick(final View v) {
        // Shared by the bottom tabs, the return button and btnset. Each click first asks for
        // confirmation, and only OK acts.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle(R.string.exitlivecase);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // v is the clicked view, captured from the outer call. Every case except btnReturn
                // starts another screen and then finishes this one. btnset and the emergency tab
                // lead to the same screen.
                switch (v.getId()) {
                    case R.id.Patrolling_task:
                        startActivity(new Intent(mContext, PatrolTaskTabActivity.class));
                        finish();
                        break;
                    case R.id.Patrolling_event:
                        startActivity(new Intent(mContext, PatrolEventTabActivity.class));
                        finish();
                        break;
                    case R.id.emergency_task:
                        startActivity(new Intent(mContext, EmergencyTaskTabActivity.class));
                        finish();
                        break;
                    case R.id.homepage:
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                        break;
                    case R.id.btnset:
                        startActivity(new Intent(mContext, EmergencyTaskTabActivity.class));
                        finish();
                        break;
                    case R.id.btnReturn:
                        finish();
                        break;
                }
            }
        });
        dialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.create().show();
    }

    private void report() {
        // The handler closes this dialog when Post2Server's result message arrives, including the
        // empty-input case.
        showProgressDialog(R.string.lc_posting);
        new Thread() {
            @Override
            public void run() {
                Post2Server();
            }
        }.start();
    }

    private void Post2Server() {
        mDisposalResult = findViewById(R.id.disposal_result);
        // An empty result stops before any request is built, and the handler shows errMsg.
        if (TextUtils.isEmpty(mDisposalResult.getText())) {
            errMsg = this.getString(R.string.dealresult_empty);
            myhandle.sendEmptyMessage(MSG_REPORT_EMPTY);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // The body's userId comes from Property.UserId, and dt is taken at the time of
            // posting.
            params.put("userId", Property.UserId);
            params.put("eventId", mDetail.ID);
            params.put("dealResult", mDisposalResult.getText());
            params.put("dt", CommonUtils.getCurDateSerializer());

            String server = CommonFunc.GetServer(this);
            String url = server + Constant_URL.DISPOSAL_REPORT;
            Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Any non-empty ReportResultResult counts as success. An empty string, a
                        // missing key (which throws JSONException) or any Volley error counts as
                        // failure, and the report is then stored locally.
                        String str_result = response.getString("ReportResultResult");
                        LogUtil.i("disposal event report result is " + str_result);
                        if (str_result.equals("")) {
                            errMsg = DisposalEventReport.this.getString(R.string.exp_livecase);
                            myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
                        } else {
                            myhandle.sendEmptyMessage(MSG_REPORT_SUCCEED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errMsg = DisposalEventReport.this.getString(R.string.exp_livecase);
                        myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
                    }
                }
            };
            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errMsg = DisposalEventReport.this.getString(R.string.exp_livecase);
                    myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
                }
            };
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, response, error);
            RequestManager.getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            errMsg = getString(R.string.exp_livecase);
            myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
        }
    }

    private void updateDetailItem(PatrolEventResult item) {
        // A null item leaves the views unchanged. This covers the no-network or failed-fetch case
        // when no extras arrived.
        if (item == null) {
            return;
        }
        TextView ID = findViewById(R.id.incident_ID);
        ID.setText(item.EventId);
        TextView Status = findViewById(R.id.incident_Status);
        Status.setText(getEventStatus(item.EventStatus));
        TextView Type = findViewById(R.id.incident_Type);
        Type.setText(item.EventTypeName);
        TextView Level = findViewById(R.id.incident_Level);
        Level.setText(item.EventLevelName);
        TextView UploadTime = findViewById(R.id.incident_uploadTime);
        UploadTime.setText(CommonUtils.ConvertDate(item.EventTime));
        TextView Longitude = findViewById(R.id.incident_longitude);
        Longitude.setText(item.PositionX);
        TextView Latitude = findViewById(R.id.incident_latitude);
        Latitude.setText(item.PositionY);
        TextView Detail = findViewById(R.id.incident_detail);
        Detail.setText(StringUtil.Encode(item.Description, false));
        // Every call rebuilds both lists and adapters, which drops any attachments shown before.
        // The adapters start with null data until the attachment message arrives.
        mCameragrid = findViewById(R.id.camera_grid);
        mPicAddBtn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_picture);
        mPicList = new ArrayList<>();
        mPicAdapter = new AttchAdapter(this, null);
        mCameragrid.setAdapter(mPicAdapter);
        mVideoGrid = findViewById(R.id.video_grid);
        mVideoAddBtn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_video);
        mVideoList = new ArrayList<>();
        mVideoAdapter = new AttchAdapter(this, null);
        mVideoGrid.setAdapter(mVideoAdapter);

        // Errors here are swallowed. If ModifyTime is null, toLocaleString throws, and the
        // explanation and result fields keep their previous text.
        try {
            TextView strDisposalName = findViewById(R.id.disposal_name);
            strDisposalName.setText(item.DealUser);
            TextView strDisposalDate = findViewById(R.id.disposal_date);
            strDisposalDate.setText(item.ModifyTime.toLocaleString());
            TextView strDecisionExplain = findViewById(R.id.disposal_explain);
            strDecisionExplain.setText(item.DealInstructions);
            TextView strDisposalResult = findViewById(R.id.disposal_result);
            // Pre-fills the field that Post2Server reads, so a stored DealResult is sent again
            // unless the user edits it.
            strDisposalResult.setText(item.DealResult);
        } catch (Exception e) {
        }
    }

    /**
     * status must be a decimal integer string, or Integer.valueOf throws NumberFormatException. 1,
     * 2 and 3 map to untreated, pending and processed. Any other number yields null, which setText
     * shows as blank.
     */
    private String getEventStatus(String status) {
        int iStatus = Integer.valueOf(status);
        String result = null;
        switch (iStatus) {
            case 1:
                result = getString(R.string.untreated);
                break;
            case 2:
                result = getString(R.string.pending);
                break;
            case 3:
                result = getString(R.string.processed);
                break;
        }
        return result;
    }
}
