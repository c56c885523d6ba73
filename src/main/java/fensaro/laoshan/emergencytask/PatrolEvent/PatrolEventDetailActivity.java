/*
 * Shows one patrol event, chosen by the id passed in the launching intent, and then fetches and
 * presents its attachments. Control runs as a chain. onCreate calls getData, which enqueues the
 * detail POST through loadDetail. A successful response fills the text fields and posts
 * MSG_GETDATA_SUCCEED, whose handler case calls getAttchData to enqueue the attachment-list POST
 * through getAttachments. That response posts MSG_GETATTCHDATA_SUCCEED, and the handler sorts each
 * file by extension: videos and audio are downloaded on worker threads, while pictures are loaded
 * by Glide straight from their URL. Background work reports back through myhandle messages, and
 * the inherited errMsg field carries the text that the failure cases toast.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.IAudioPlayListener;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Data.ImagesBean;
import fensaro.laoshan.emergencytask.Data.PatrolEventDetail;
import fensaro.laoshan.emergencytask.Data.PatrolEventResult;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.MainApplication;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.DownloadHelper;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Net.OpenFileIntent;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.map.LocationMapActivity_Baidu;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.util.StringUtil;
import fensaro.laoshan.emergencytask.util.UIUtils;
import fensaro.laoshan.emergencytask.viewRecord.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolEventDetailActivity extends ActivityEx {

    /**
     * Set from the MSG_GETDATA_SUCCEED message to whatever GetEventResult carried; it is only
     * passed along as the payload of the attachment success message.
     */
    private PatrolEventResult mDetail;
    /**
     * Parsed detail response, set in loadDetail's listener and read by the map button, which does
     * nothing while this is null.
     */
    private PatrolEventDetail mEventDetail;
    /**
     * Event id from the "id" intent extra. It is sent as Id for the detail request and as AssocID
     * for the attachment list, so both requests describe the same event.
     */
    private String id;
    /**
     * Message codes for myhandle. Each must stay distinct, because a single switch in
     * handleMessage routes every success and failure report by this value alone.
     */
    private final int MSG_GETDATA_FAIL = 0;
    private final int MSG_GETDATA_SUCCEED = 1;
    private final int MSG_NO_NETWORK = 2;
    private final int MSG_GETATTCHDATA_FAIL = 3;
    private final int MSG_GETATTCHDATA_SUCCEED = 4;
    private final int MSG_DOWNLOAD_VIDEO_FAIL = 8;
    private final int MSG_DOWNLOAD_VIDEO_SUCCESS = 9;
    private final int MSG_DOWNLOAD_AUDIO_SUCCESS = 10;
    private final int MSG_DOWNLOAD_PICTURE_SUCCESS = 11;
    private LinearLayout mCameragrid;
    private ImageView videoView;   //显示视频捕获的帧画面
    private LinearLayout ll_audio;
    private TextView iv_picture;
    private RelativeLayout rl_video;
    private TextView tv_video;
    /**
     * Collects each attachment's download path in getAttachments. It is created in
     * updateDetailItem, so adding to it needs the detail step to have run first.
     */
    private ArrayList<String> mPicList;
    /**
     * Attachment list from the latest GetFileList response; it is written in that listener and
     * walked by the MSG_GETATTCHDATA_SUCCEED case.
     */
    private List<ImagesBean.DataBean.FileListBean> fileList;
    /**
     * Icon whose background, when it is an AnimationDrawable, animates while the audio attachment
     * plays.
     */
    private ImageView ivAudio;

    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * that thread's looper. handleMessage therefore runs there and may touch widgets even when a
     * download thread sent the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETDATA_SUCCEED:
                    // Reached only after loadDetail has filled the screen, so the attachment
                    // request starts only for an event whose detail arrived with RspCode "1".
                    mDetail = (PatrolEventResult) msg.obj;
                    getAttchData();
                    break;

                case MSG_GETDATA_FAIL:
                    closeProgressDialog();
                    showToast(errMsg);
                    break;
                case MSG_NO_NETWORK:
                    closeProgressDialog();
                    showToast(errMsg);
                    break;
                //获取附件数据成功
                case MSG_GETATTCHDATA_SUCCEED:
                    // Clears earlier picture views so that a repeated success message does not
                    // duplicate thumbnails. An empty or missing list just dismisses the dialog.
                    mCameragrid.removeAllViews();
                    if (fileList == null || fileList.size() == 0) {
                        closeProgressDialog();
                        return;
                    }
                    try {

                        for (int i = 0; i < fileList.size(); i++) {
                            final ImagesBean.DataBean.FileListBean fileListBean = fileList.get(i);
                            // The extension decides the branch. A video ending is checked before
                            // an audio ending, and anything else, including a blank extension, is
                            // treated as a picture loaded from its URL.
                            if (!TextUtils.isEmpty(fileListBean.getExtension()) && OpenFileIntent.checkEndsWithInStringArray(fileListBean.getExtension(),
                                    getResources().getStringArray(R.array.fileEndingVideo))) {
                                // The download runs off the handler's thread. Each video thread
                                // then sets videoView and its click target, so with several videos
                                // the last one to finish is the one shown and played.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DownloadHelper dh = new DownloadHelper();
                                        int ret = dh.DownFile(fileListBean.getDownloadPath(), getString(R.string.config_attach_dir), fileListBean.getExtension(), 0);
                                        // 1 and 2 mean the file is available locally
                                        if (ret != 2 && ret != 1) {
                                            errMsg = getString(R.string.exp_getdatavide);
                                            myhandle.sendEmptyMessage(MSG_DOWNLOAD_VIDEO_FAIL);
                                            return;
                                        } else {
                                            // Sent before the thumbnail is made, so the video row
                                            // appears and the dialog closes even while the frame
                                            // is still loading.
                                            myhandle.sendEmptyMessage(MSG_DOWNLOAD_VIDEO_SUCCESS);
                                            // The local path is rebuilt from the same directory,
                                            // remote name and extension that were given to
                                            // DownFile. It must match where DownFile stored the
                                            // file, or thumbnailing and playback will not find it.
                                            String localFileName = DownloadHelper.GetRemoteFileName(fileListBean.getDownloadPath()) + fileListBean.getExtension();
                                            final String fileName = getString(R.string.config_attach_dir) + localFileName;
                                            //first param is videoPath, second param is OnLoadVideoImageListener listener
                                            MediaUtils.getImageForVideo(fileName,new MediaUtils.OnLoadVideoImageListener() {
                                                @Override
                                                public void onLoadImage(File file) {
                                                    // Glide refuses an activity that is being torn down,
                                                    // so the thumbnail is skipped once the screen is
                                                    // closing.
                                                    if (!isFinishing()) {
                                                        Glide.with(PatrolEventDetailActivity.this).load(file).into(videoView);
                                                        videoView.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Play(fileName);
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();

                            } else if (!TextUtils.isEmpty(fileListBean.getExtension()) && OpenFileIntent.checkEndsWithInStringArray(fileListBean.getExtension(),
                                    getResources().getStringArray(R.array.fileEndingAudio))) {
                                // Audio files follow the same download steps as video, but hand
                                // the local path to the handler in message.obj, because the audio
                                // row's click listener needs it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DownloadHelper dh = new DownloadHelper();
                                        int ret = dh.DownFile(fileListBean.getDownloadPath(), getString(R.string.config_attach_dir), fileListBean.getExtension(), 0);

                                        if (ret != 2 && ret != 1) {
                                            // Audio download failures reuse the video failure
                                            // message and text, so the user sees the same toast
                                            // for either kind.
                                            errMsg = getString(R.string.exp_getdatavide);
                                            myhandle.sendEmptyMessage(MSG_DOWNLOAD_VIDEO_FAIL);
                                            return;
                                        } else {
                                            String localFileName = DownloadHelper.GetRemoteFileName(fileListBean.getDownloadPath()) + fileListBean.getExtension();
                                            final String fileName = getString(R.string.config_attach_dir) + localFileName;
                                            Message message = Message.obtain();
                                            message.what = MSG_DOWNLOAD_AUDIO_SUCCESS;
                                            message.obj = fileName;
                                            myhandle.sendMessage(message);
                                        }
                                    }
                                }).start();

                            } else {
                                // Pictures need no download. The success message only reveals the
                                // picture label, while Glide fetches the URL into a new view that
                                // is added to mCameragrid.
                                myhandle.sendEmptyMessage(MSG_DOWNLOAD_PICTURE_SUCCESS);
                                String attchUrl = fileListBean.getDownloadPath().trim();
                                ImageView image = new ImageView(getBaseContext());
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                //lp设置尺寸
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIUtils.px2dip(getBaseContext(), 800), UIUtils.px2dip(getBaseContext(), 800));
                                lp.setMargins(UIUtils.px2dip(getBaseContext(), 10), UIUtils.px2dip(getBaseContext(), 10), 0, UIUtils.px2dip(getBaseContext(), 10));
                                image.setLayoutParams(lp);
                                // This later call wins, so the picture is stretched to the layout
                                // size with FIT_XY rather than cropped.
                                image.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Loaded with the application context, so the request is not tied
                                // to this activity's lifecycle. A failed load shows
                                // ic_default_image instead.
                                Glide.with(MainApplication.getInstance()).load(attchUrl).error(R.drawable.ic_default_image).into(image);
                                mCameragrid.addView(image);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while walking the list, for example a null download path
                        // on a picture, stops the loop and is reported as a video download
                        // failure.
                        e.printStackTrace();
                        errMsg = getString(R.string.exp_getdatavide);
                        myhandle.sendEmptyMessage(MSG_DOWNLOAD_VIDEO_FAIL);
                    }
                    break;
                case MSG_GETATTCHDATA_FAIL:
                    closeProgressDialog();
                    showToast(errMsg);
                    break;
                case MSG_DOWNLOAD_VIDEO_FAIL:
                    closeProgressDialog();
                    showToast(errMsg);
                    break;
                // Can arrive once per successful video download; repeated arrivals just set the
                // same visibility again.
                case MSG_DOWNLOAD_VIDEO_SUCCESS:
                    closeProgressDialog();
                    rl_video.setVisibility(View.VISIBLE);
                    tv_video.setVisibility(View.VISIBLE);
                    break;
                case MSG_DOWNLOAD_AUDIO_SUCCESS:
                    closeProgressDialog();
                    final String audioPath = (String) msg.obj;
                    // The path is checked again against the audio endings before the audio row is
                    // shown and wired up. With several audio files, the last message to arrive
                    // owns the click listener.
                    if (OpenFileIntent.checkEndsWithInStringArray(audioPath,
                            getResources().getStringArray(R.array.fileEndingAudio))) {
                        ll_audio.setVisibility(View.VISIBLE);
                        ll_audio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //stop audio before play,if necessary
                                AudioPlayManager.getInstance().stopPlay();
                                Uri uri = Uri.fromFile(new File(audioPath));
                                AudioPlayManager.getInstance().startPlay(PatrolEventDetailActivity.this, uri, new IAudioPlayListener() {
                                    @Override
                                    public void onStart(Uri playUri) {//开始播放
                                        // The animation runs only when the background is an
                                        // AnimationDrawable; the null and type checks leave any
                                        // other background untouched.
                                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable frameAnim = (AnimationDrawable) ivAudio.getBackground();
                                            frameAnim.start();
                                        }
                                    }

                                    @Override
                                    public void onStop(Uri playUri) {//停止播放
                                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable frameAnim = (AnimationDrawable) ivAudio.getBackground();
                                            frameAnim.stop();
                                            // Selecting frame 0 returns the icon to its first
                                            // image, since stopping alone leaves it on whatever
                                            // frame was showing.
                                            frameAnim.selectDrawable(0);
                                        }
                                    }

                                    @Override
                                    public void onComplete(Uri playUri) {//播放完毕
                                        if (ivAudio != null && ivAudio.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable frameAnim = (AnimationDrawable) ivAudio.getBackground();
                                            // Completion resets the icon the same way as an
                                            // explicit stop.
                                            frameAnim.stop();
                                            frameAnim.selectDrawable(0);
                                        }

                                    }
                                });
                            }
                        });
                    }
                    break;
                // Sent once per picture attachment, just before that picture's view is added.
                case MSG_DOWNLOAD_PICTURE_SUCCESS:
                    closeProgressDialog();
                    iv_picture.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and initView must come before getData, because its response cases write
        // into views that are bound here.
        setContentView(R.layout.patrol_report_incident_detail);
        initView();
        Intent it = getIntent();
        // A missing extra leaves id null. The org.json put then stores no key, so the requests go
        // out without an id.
        id = it.getStringExtra("id");
        getData();

    }

    private void getAttachments() {
        // Attachments come from the upload server, not from the server used for the event detail.
        String urlString = CommonFunc.GetUploadServer(this) + "/capi/File/GetFileList";
        LogUtil.e("获取附件url=" + urlString);
        // AssocID:关联ID
        JSONObject params = new JSONObject();
        try {

            params.put("AssocID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlString, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtil.e("返回结果=" + jsonObject.toString());
                        Gson gson = new Gson();
                        ImagesBean imagesBean = null;
                        try {
                            imagesBean = gson.fromJson(jsonObject.toString(), ImagesBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A Gson parse error is caught above and leaves imagesBean null, which is
                        // reported as an attachment failure.
                        if (imagesBean == null) {
                            errMsg = getString(R.string.exp_getdata);
                            myhandle.sendEmptyMessage(MSG_GETATTCHDATA_FAIL);
                            return;
                        }
                        fileList = imagesBean.getData().getFileList();
                        //图片
                        int recordCount = imagesBean.getData().getRecordCount();
                        // The response's RecordCount bounds the loop, so it must not exceed
                        // fileList's size. For example, RecordCount 2 with two files adds both
                        // download paths to mPicList.
                        for (int i = 0; i < recordCount; i++) {
                            String downloadPath = fileList.get(i).getDownloadPath();
                            mPicList.add(downloadPath);
                        }
                        // mPicList is non-null once updateDetailItem has created it, and in that
                        // case the success message is sent. mDetail rides along as its payload,
                        // but the handler case does not read it.
                        if (mPicList != null) {
                            Message msg = new Message();
                            msg.what = MSG_GETATTCHDATA_SUCCEED;
                            msg.obj = mDetail;
                            myhandle.sendMessage(msg);
                        } else {
                            errMsg = getString(R.string.exp_getdata);
                            myhandle.sendEmptyMessage(MSG_GETATTCHDATA_FAIL);
                        }
                    }


                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.e("返回错误=" + volleyError);
                // Network and server errors share the attachment failure path, which closes the
                // dialog and toasts exp_getdata.
                errMsg = getString(R.string.exp_getdata);
                myhandle.sendEmptyMessage(MSG_GETATTCHDATA_FAIL);
            }
        }
        );
        // 将JsonObjectRequest对象放到RequestQueue当中
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

    private void getData() {
        // The dialog stays up until the detail listener or a failure case closes it; getAttchData
        // shows it again for the second request.
        showProgressDialog(R.string.GettingData);
        // Connectivity is checked before enqueuing. Without a network, the NO_NETWORK case closes
        // the dialog and toasts no_network.
        if (NetConnectCheck.isConnect(this))
            new Thread() {
                @Override
                public void run() {
                    loadDetail();
                }
            }.start();
        else {
            errMsg = getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }


    /**
     * load data from the webservice
     */
    private void loadDetail() {
        // The event detail comes from the main server at EVENTS_DETAIL, posted as a JSON body with
        // the single field Id.
        String urlString = CommonFunc.GetServer(this) + Constant_URL.EVENTS_DETAIL;
        LogUtil.d("事件详情url=" + urlString);

        JSONObject params = new JSONObject();
        try {

            params.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("事件详情参数params =" + params.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlString, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Closed first, so every outcome below, including a server-side rejection,
                        // leaves no dialog showing; the attachment step opens it again.
                        closeProgressDialog();
                        Gson gson = new Gson();
                        mEventDetail = gson.fromJson(jsonObject.toString(), PatrolEventDetail.class);
                        // RspCode "1" marks success. Any other code shows the server's RspMsg and
                        // stops the chain, so no attachments are requested.
                        if (mEventDetail.getRspCode().equals("1")) {
                            PatrolEventDetail.DataBean dataBean = mEventDetail.getData();
                            // Fills the screen and binds the attachment widgets before the success
                            // message is sent, which the attachment case depends on.
                            updateDetailItem(dataBean);

                            if (mEventDetail != null) {
                                Message msg = new Message();
                                msg.what = MSG_GETDATA_SUCCEED;
                                msg.obj = mEventDetail.GetEventResult;
                                myhandle.sendMessage(msg);
                            } else {
                                errMsg = getString(R.string.exp_getdata);
                                myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
                            }
                        } else {
                            showToast(mEventDetail.getRspMsg());
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A request failure dismisses the dialog and shows the Volley error text, and the
                // attachment request is never made.
                closeProgressDialog();
                LogUtil.d("请求事件详情失败error=" + volleyError.getMessage());
                showToast(volleyError.toString());
            }
        }
        );
        // 将JsonObjectRequest对象放到RequestQueue当中
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

    //获取附件数据（MSG_GETDATA_SUCCEED:得到数据后，要获取附件）
    private void getAttchData() {
        // A second dialog for the attachment request; the later success or failure cases close it.
        showProgressDialog(R.string.GettingData);
        // Uses the same connectivity gate as getData, sharing its NO_NETWORK message and text.
        if (NetConnectCheck.isConnect(this))
            new Thread() {
                @Override
                public void run() {
                    getAttachments();
                }
            }.start();
        else {
            errMsg = getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }


    private void initView() {
        // Binds the views the video branch uses and wires the header buttons. The picture, audio
        // and detail views are bound later, in updateDetailItem.
        TextView tv_title = (TextView) findViewById(R.id.title);
        videoView = (ImageView) findViewById(R.id.video);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        tv_video = (TextView) findViewById(R.id.tv_video);
        iv_picture = (TextView) findViewById(R.id.iv_picture);
        tv_title.setText(R.string.title_patrol_event_detail);
        Button btn_return = (Button) findViewById(R.id.btnReturn);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button loaction_map = (Button) findViewById(R.id.loaction_map);
        loaction_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PatrolEventDetailActivity.this, LocationMapActivity_Baidu.class);
                Bundle bundle = new Bundle();
                // mEventDetail is set only once the detail response arrives: before that, or when it
                // failed, the click does nothing. PositionX goes out as longitude and PositionY as
                // latitude, matching the labels in updateDetailItem.
                if (mEventDetail == null || mEventDetail.getData() == null) {
                    return;
                }
                bundle.putString("longitude", "" + mEventDetail.getData().getPositionX());
                bundle.putString("latitude", "" + mEventDetail.getData().getPositionY());

                intent.putExtras(bundle);
                startActivity(intent);
                // Finishes after starting the map, so returning from the map does not come back to
                // this screen.
                PatrolEventDetailActivity.this.finish();
            }
        });
        Button btn_set = (Button) findViewById(R.id.btnset);
        // The task button is hidden here; its listener opens EmergencyTaskTabActivity only if the
        // button is made visible.
        btn_set.setVisibility(View.GONE);
        btn_set.setText(R.string.emergency_task);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PatrolEventDetailActivity.this, EmergencyTaskTabActivity.class);
                startActivity(intent);
            }
        });
    }


    //  updateDetailItem设置
    private void updateDetailItem(PatrolEventDetail.DataBean dataBean) {
        // A null data block leaves the screen empty and leaves mCameragrid, ll_audio, ivAudio and
        // mPicList unset, although the attachment steps use them.
        if (dataBean == null) return;
        TextView recordNumberTV = (TextView) findViewById(R.id.incident_ID);
        recordNumberTV.setText(dataBean.getId());

        TextView statusTV = (TextView) findViewById(R.id.incident_Status);
        // The status number is turned into a string here, and getEventStatus parses it back into
        // an int to choose a label.
        statusTV.setText(getEventStatus("" + dataBean.getEventStatus()));

        TextView typeTV = (TextView) findViewById(R.id.incident_Type);
        typeTV.setText(dataBean.getEventType());

        TextView levelTV = (TextView) findViewById(R.id.incident_Level);
        levelTV.setText(dataBean.getEventLevel());
        TextView uploadTimeTV = (TextView) findViewById(R.id.incident_uploadTime);
        uploadTimeTV.setText(dataBean.getEventTime());
        TextView incidentLongitudeTV = (TextView) findViewById(R.id.incident_longitude);
        // PositionX is shown as longitude and PositionY as latitude, the same mapping the map
        // button sends.
        incidentLongitudeTV.setText("" + dataBean.getPositionX());
        TextView incidentlatitudeTV = (TextView) findViewById(R.id.incident_latitude);
        incidentlatitudeTV.setText("" + dataBean.getPositionY());
        TextView detailTV = (TextView) findViewById(R.id.incident_detail);
        detailTV.setText(StringUtil.Encode(dataBean.getDescription(), false));

        // The attachment containers and mPicList are set up here rather than in initView, so they
        // exist only after a detail response that carried data.
        mCameragrid = (LinearLayout) findViewById(R.id.camera_grid);
        ll_audio = (LinearLayout) findViewById(R.id.ll_audio);
        ivAudio = (ImageView) findViewById(R.id.ivAudio);
        mPicList = new ArrayList<>();

        // Any exception while filling the disposal fields is swallowed, and the fields already set
        // above stay as they are.
        try {
            TextView disposalNameTV = (TextView) findViewById(R.id.disposal_name);
            disposalNameTV.setText(dataBean.getDealUser());

            TextView disposalDateTV = (TextView) findViewById(R.id.disposal_date);
            disposalDateTV.setText(dataBean.getDealTime());

            TextView disposalExplainTV = (TextView) findViewById(R.id.disposal_explain);
            disposalExplainTV.setText(dataBean.getDealInstructions());

            TextView disposalResultTV = (TextView) findViewById(R.id.disposal_result);
            disposalResultTV.setText(dataBean.getDealResult());
        } catch (Exception e) {

        }
    }

    private String getEventStatus(String statusCode) {
        String retStatus;

        // Codes 1 to 4 map to the untreated, pending, processed and finished labels. For example,
        // "3" gives processed and "7" falls to the unknown label, while a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        switch (Integer.valueOf(statusCode)) {
            case 1:
                retStatus = getString(R.string.untreated);
                break;
            case 2:
                retStatus = getString(R.string.pending);
                break;
            case 3:
                retStatus = getString(R.string.processed);
                break;
            case 4:
                retStatus = getString(R.string.finish_mission);
                break;
            default:
                retStatus = getString(R.string.unknow_mission);
        }

        return retStatus;
    }

    /**
     * 打开附件
     *
     * @param file
     */
    private void Play(String file) {

        File f = new File(file);
        // Only an existing regular file is opened; for a missing file the click does nothing.
        // Image endings are tried before video endings, and any other ending shows exp_open.
        if (f.isFile()) {
            if (OpenFileIntent.checkEndsWithInStringArray(file, getResources().getStringArray(R.array.fileEndingImage))) {
                Intent imageFileIntent = OpenFileIntent.getImageFileIntent(f);
                startActivity(imageFileIntent);
            } else if (OpenFileIntent.checkEndsWithInStringArray(file, getResources().getStringArray(R.array.fileEndingVideo))) {
                Intent videoFileIntent = OpenFileIntent.getVideoFileIntent(f);
                startActivity(videoFileIntent);
            } else {
                showErrMsg(getString(R.string.exp_open));
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio is stopped when the screen is destroyed, so playback does not continue after it
        // closes.
        AudioPlayManager.getInstance().stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also stops audio, so leaving the screen even briefly ends playback until the
        // audio row is tapped again.
        AudioPlayManager.getInstance().stopPlay();
    }
}
