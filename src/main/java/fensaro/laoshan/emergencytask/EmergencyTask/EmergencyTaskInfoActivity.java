/*
 * Shows one emergency task by its id, lets the user attach up to three photos and write feedback,
 * and submits that feedback. onCreate queues the detail request and then builds the views. A
 * successful detail response fills the fields and starts a request for the attachment list, whose
 * result goes through the Handler to the picture grid and the three image slots. A photo pick runs
 * from a slot click through ChooseImgFrom into ImageSelectUtil and returns in onSuccess, which
 * stores the path in imgMap under the clicked slot. Submitting posts the feedback, uploads the
 * stored paths on success and then closes the screen, with isCommiting blocking repeat taps
 * meanwhile.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.squareup.picasso.Picasso;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Attach.AttchAdapterForResultBean;
import fensaro.laoshan.emergencytask.Data.ImagesBean;
import fensaro.laoshan.emergencytask.Data.TaskCommitData;
import fensaro.laoshan.emergencytask.Data.TaskDetailResponse;
import fensaro.laoshan.emergencytask.Data.TaskListBean;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.ImageSelectUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.util.UploadImageUtil;
import fensaro.laoshan.emergencytask.view.MyGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务页面
 */
public class EmergencyTaskInfoActivity extends ActivityEx implements View.OnClickListener, ImageSelectUtil.Callback {
    public static final int MSG_REPORT_EMPTY = 6;
    /**
     * Slot (0, 1 or 2) whose image view was clicked last; onSuccess reads it to decide which view
     * shows the picked photo and which imgMap key gets its path.
     */
    private int ImageIndex;

    private EmergencyTaskInfoActivity mContext;

    private String id; // 任务id
    private TaskListBean.DataBean.PageContentsBean mInfo;
    /**
     * Detail from the last successful detail response; commitTaskInfo copies its history id, user
     * id, content, creator and create time into the submit body.
     */
    private TaskDetailResponse.DataBean data;

    private LinearLayout ll_task_finish_time;

    private TextView task_time;
    private TextView task_finish_time;
    private TextView task_publisher;
    private TextView task_content;

    private EditText feedbackContent;
    private TextView tv_pic;

    private Button task_upload_button;

    private NineGridViewClickAdapter mPicAdapter;
    private NineGridView camera_grid;
    private AttchAdapterForResultBean mVideoAdapter;
    private MyGridView video_grid;

    private ImageSelectUtil util;
    private ImageView mCameragrid;
    private ImageView mCameragrid2;
    private ImageView mCameragrid3;

    /**
     * Values for Message.what that the three request outcomes of getAttachments are posted with,
     * and that handler switches on.
     */
    private final int getSuccess = 0;
    private final int getError = 1;
    private final int NetError = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_tasks_report);
        mContext = this;
        // 拍摄工具类
        util = new ImageSelectUtil(this, this);

        // Task id passed in by the caller; it is the key for the detail request, the submit body,
        // the attachment lookup (as AssocID) and the image upload.
        id = getIntent().getStringExtra("id");

        getDetailData();
        initView();
    }

    private void initView() {
        TextView titleText = findViewById(R.id.title);
        titleText.setText(R.string.title_emergency_task_info);

        ll_task_finish_time = findViewById(R.id.ll_task_finish_time);

        task_time = findViewById(R.id.task_time);
        task_finish_time = findViewById(R.id.task_finish_time);
        task_publisher = findViewById(R.id.task_publisher);
        task_content = findViewById(R.id.task_content);

        feedbackContent = findViewById(R.id.feedbackContent);

        tv_pic = findViewById(R.id.tv_pic);
        TextView tv_camera = findViewById(R.id.tv_camera);
        TextView tv_video = findViewById(R.id.tv_video);
        tv_camera.setText("照片展示：");
        tv_video.setText("视频展示：");

        task_upload_button = findViewById(R.id.task_upload_button);
        task_upload_button.setOnClickListener(this);

        camera_grid = findViewById(R.id.camera_grid);
        video_grid = findViewById(R.id.video_grid);
        video_grid.setVisibility(View.GONE);

        // The grid starts empty and is refilled by getSuccess once the attachment list arrives.
        ArrayList<ImageInfo> imageInfoArrayList = new ArrayList<>();
        mPicAdapter = new NineGridViewClickAdapter(this, imageInfoArrayList);
        camera_grid.setAdapter(mPicAdapter);

        // The video adapter gets no data and its grid was hidden just above, so only photos are
        // shown.
        mVideoAdapter = new AttchAdapterForResultBean(this, null);
        video_grid.setAdapter(mVideoAdapter);

        LinearLayout.LayoutParams attachParam = (LinearLayout.LayoutParams) camera_grid.getLayoutParams();
        // Rows of five at 67 pixels each, with integer division: an empty list gives 67 * (0 / 5 +
        // 1) = 67, and seven items would give 67 * 2 = 134.
        attachParam.height = 67 * (imageInfoArrayList.size() / 5 + 1);
        camera_grid.setLayoutParams(attachParam);

        Button btnReturn = findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(this);

        mCameragrid = findViewById(R.id.camera_grid1);
        mCameragrid2 = findViewById(R.id.camera_grid2);
        mCameragrid3 = findViewById(R.id.camera_grid3);

        // Each slot opens the source dialog and then records its index; the index is set before
        // the user can choose an item, so it is in place by the time onSuccess runs.
        mCameragrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    }
    /**
     * Offers camera (item 0) or album (item 1). If storage write permission is missing, the item
     * index is used as the permission request code. In that branch nothing is captured here; the
     * result is forwarded to util in onRequestPermissionsResult with the same code.
     */
    public void ChooseImgFrom() {
        String[] items = {"拍照", "从相册选择"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // 申请WRITE_EXTERNAL_STORAGE权限
                            ActivityCompat.requestPermissions(EmergencyTaskInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, which);
                        } else {
                            if (which == 0) {
                                util.getImageByCamera(false);
                            } else {
                                util.getImageFromAlbum(false);
                            }
                        }
                    }
                })
                .create().show();
    }

    /**
     * An empty path is only logged. Otherwise the file is loaded into the slot chosen by
     * ImageIndex and its path is kept under the same key. Picking again for a slot replaces the
     * earlier path, and an index outside 0 to 2 changes nothing.
     */
    @Override
    public void onSuccess(String photoPath, int tag) {
        if (TextUtils.isEmpty(photoPath)) {
            LogUtil.e("图片返回路径为空");
        } else {
            switch (ImageIndex) {
                case 0:
                    Picasso.with(mContext).load(new File(photoPath)).into(mCameragrid);
                    imgMap.put(0, photoPath);
                    break;
                case 1:
                    Picasso.with(mContext).load(new File(photoPath)).into(mCameragrid2);
                    imgMap.put(1, photoPath);
                    break;
                case 2:
                    Picasso.with(mContext).load(new File(photoPath)).into(mCameragrid3);
                    imgMap.put(2, photoPath);
                    break;
            }
        }
    }

    @Override
    public void onFail() {
        Toast.makeText(mContext, "图片有误，请重新操作", Toast.LENGTH_SHORT).show();
        LogUtil.e("图片有误，请重新操作");
    }

    /**
     * Passes every activity result on to util, which was built in onCreate with this activity as
     * its callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        util.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the grant result, whose request code is the dialog item index set in ChooseImgFrom.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        util.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posts {"id": id} to the task detail endpoint. A response code of "1" stores the detail,
     * fills the screen and only then asks for attachments, so attachments are never requested for
     * a failed detail. Any other code shows the server message, and a network error shows the
     * Volley error text.
     */
    private void getDetailData() {
        String url = CommonFunc.GetServer(this) + Constant_URL.TASKS_DETAIL;
        LogUtil.d("任务详情=" + url);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("任务详情请求参数=" + jsonObject.toString());
        //创建一个请求
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtil.d("返回的respon=" + jsonObject.toString());

                        TaskDetailResponse response = new Gson().fromJson(jsonObject.toString(), TaskDetailResponse.class);
                        if (response.getRspCode().equals("1")) {
                            data = response.getData();
                            showData(data);

                            getAttachments();
                        } else {
                            showToast(response.getRspMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast(volleyError.toString());
                    }
                });

        RequestQueue requestQueue = RequestManager.getRequestQueue();
        //将请求加入队列
        requestQueue.add(request);
    }

    /**
     * Status 1 is treated as finished: the submit button is hidden, feedback stays read-only and
     * the finish-time row is shown. Any other status shows the button, unlocks feedback and hides
     * that row. Feedback is locked first and only re-enabled in the else branch.
     */
    private void showData(TaskDetailResponse.DataBean data) {
        int taskStatus = data.getTaskStatus();

        feedbackContent.setEnabled(false);
        feedbackContent.setHint("");

        if (taskStatus == 1) {
            task_upload_button.setVisibility(View.GONE);
            feedbackContent.setEnabled(false);

            ll_task_finish_time.setVisibility(View.VISIBLE);
        }else{
            task_upload_button.setVisibility(View.VISIBLE);
            feedbackContent.setEnabled(true);

            ll_task_finish_time.setVisibility(View.GONE);
        }

        task_time.setText(data.getCreateTime());
        task_finish_time.setText(data.getTaskEndTime());
        task_publisher.setText(data.getCreater());
        task_content.setText(data.getTaskContent());

        // Shows whatever feedback the server already holds, which for a finished task is the
        // earlier submission.
        feedbackContent.setText(data.getTaskFeedback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReturn:
                finish();
                break;
            case R.id.task_upload_button:
                commitTaskInfo();
                break;
        }
    }

    /**
     * Set just before the submit request is queued. It is cleared on a network error, on a non-"1"
     * response, or when the image upload reports success. While it is set, taps on submit only
     * show a toast.
     */
    boolean isCommiting = false;
    private void commitTaskInfo() {
        if (isCommiting) {
            Toast.makeText(mContext, "正在提交数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // Text is trimmed first, so feedback of only spaces counts as empty and stops the submit.
        String feedback = feedbackContent.getText().toString().trim();
        if(TextUtils.isEmpty(feedback)){
            showToast("请填写上报说明");
            return;
        }

        // Local device time in the yyyy-MM-dd HH:mm:ss pattern is sent as the task end time.
        String finishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        String url = CommonFunc.GetServer(this) + Constant_URL.COMMIT_TASK;
        LogUtil.d("任务填报=" + url);

        // TaskStatus 1 is the value showData treats as finished, so a later reload shows this task
        // read-only. The keys here are capitalised, unlike the lowercase "id" of the detail
        // request.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("Id", id);
            jsonParams.put("HistoryId", data.getHistoryId());
            jsonParams.put("UserId", data.getUserId());
            jsonParams.put("TaskStatus", 1);

            jsonParams.put("TaskContent", data.getTaskContent());
            jsonParams.put("TaskFeedback", feedback);
            jsonParams.put("Creater", data.getCreater());
            jsonParams.put("TaskEndTime", finishTime);
            jsonParams.put("CreateTime", data.getCreateTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("任务填报请求参数=" + jsonParams.toString());
        isCommiting = true;
        //创建一个请求
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtil.d("返回的任务respon=" + jsonObject.toString());

                TaskCommitData commitData = new Gson().fromJson(jsonObject.toString(), TaskCommitData.class);
                if (commitData.getRspCode().equals("1")) {
                    // The list is rebuilt on each successful submit from the slots actually
                    // filled; slots never picked have no map entry, and empty paths are skipped.
                    imgList.clear();
                    for(String v : imgMap.values()){
                        if(TextUtils.isEmpty(v)){
                            continue;
                        }
                        imgList.add(v);
                    }
                    // The screen closes only when the upload callback reports success; that
                    // callback is also the point where the commit flag is released.
                    UploadImageUtil.upload(EmergencyTaskInfoActivity.this, id, imgList, new UploadImageUtil.ISuccess<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bean) {
                            isCommiting = false;
                            finish();
                        }
                    });
                } else {
                    // A non-"1" response releases the flag so the user can try again, but shows no
                    // message.
                    isCommiting = false;
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        isCommiting = false;
                        showToast(volleyError.toString());
                    }
                });

        RequestQueue requestQueue = RequestManager.getRequestQueue();
        //将请求加入队列
        requestQueue.add(request);
    }

    /**
     * Slot index to local photo path, written by onSuccess and read when a submit succeeds.
     */
    List<String> imgList = new ArrayList<>();
    Map<Integer, String> imgMap = new HashMap<>();
    /**
     * Posts AssocID = id to the file-list path on the upload server. A parsed response goes to the
     * handler as getSuccess. A JSON syntax failure leaves the bean null and sends getError. A
     * network failure sends NetError with the Volley error message.
     */
    private void getAttachments() {
        String url = CommonFunc.GetUploadServer(this) + "/capi/File/GetFileList";
        LogUtil.e("获取附件url=" + url);

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("AssocID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //创建一个请求
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtil.e("返回结果=" + jsonObject.toString());

                        ImagesBean imagesBean = null;
                        Gson gson = new Gson();
                        try {
                            imagesBean = gson.fromJson(jsonObject.toString(), ImagesBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (imagesBean != null) {
                            handler.sendMessage(handler.obtainMessage(getSuccess, imagesBean));
                        } else {
                            handler.sendMessage(handler.obtainMessage(getError, imagesBean));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.e("返回错误=" + volleyError);
                        handler.sendMessage(handler.obtainMessage(NetError, volleyError.getMessage()));
                    }
                });

        RequestQueue requestQueue = RequestManager.getRequestQueue();
        //将请求加入队列
        requestQueue.add(request);
    }
    /**
     * Created as a field while the activity is built, so it uses that thread's looper and runs
     * each outcome there, dispatching on msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case getSuccess:
                    getSuccess(msg);
                    break;
                case getError:
                    getError(msg);
                    break;
                case NetError:
                    NetError(msg);
                    break;
            }
        }
    };
    /**
     * Builds one ImageInfo per file, with both big and thumbnail URLs set to the upload server
     * plus the file's download path, and hands them to the grid. A null file list returns before
     * any view changes.
     */
    private void getSuccess(Message msg) {
        ImagesBean imagesBean = (ImagesBean) msg.obj;
        List<ImagesBean.DataBean.FileListBean> listBeans = imagesBean.getData().getFileList();
        if (listBeans == null)
            return;

        List<ImagesBean.DataBean.FileListBean> fileLists = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            ImagesBean.DataBean.FileListBean fileListBean = listBeans.get(i);
            fileLists.add(fileListBean);
        }

        List<ImageInfo> imageInfo = new ArrayList<>();
        try {
            for (int i = 0; i < fileLists.size(); i++) {
                ImageInfo info = new ImageInfo();
                String url = CommonFunc.GetUploadServer(this) + fileLists.get(i).getDownloadPath();
                info.setBigImageUrl(url);
                info.setThumbnailUrl(url);
                imageInfo.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPicAdapter.setImageInfoList(imageInfo);
        camera_grid.setAdapter(mPicAdapter);
        // The first three URLs also fill the three slots, and unused slots become INVISIBLE so
        // they keep their space. Two files, for example, fill slots one and two and hide slot
        // three. With at least one file, submit is hidden, feedback is locked and the slots stop
        // opening the picker. With zero files, nothing here changes and the slots stay pickable.
        if(imageInfo.size()>0) {
            String url0 = imageInfo.get(0).getBigImageUrl();
            Picasso.with(mContext).load(url0).into(mCameragrid);
            if(imageInfo.size()>1) {
                String url1 = imageInfo.get(1).getBigImageUrl();
                Picasso.with(mContext).load(url1).into(mCameragrid2);
                if(imageInfo.size()>2) {
                    String url2 = imageInfo.get(2).getBigImageUrl();
                    Picasso.with(mContext).load(url2).into(mCameragrid3);
                }else
                    mCameragrid3.setVisibility(View.INVISIBLE);
            }else
            {
                mCameragrid2.setVisibility(View.INVISIBLE);
                mCameragrid3.setVisibility(View.INVISIBLE);
            }
            //只要加载到图片则把上传图片按钮隐藏
            task_upload_button.setVisibility(View.GONE);
            tv_pic.setText("事件照片：");
            feedbackContent.setEnabled(false);
            mCameragrid.setOnClickListener(nullClickListener);
            mCameragrid2.setOnClickListener(nullClickListener);
            mCameragrid3.setOnClickListener(nullClickListener);
        }
    }

    // Does nothing; disables image picking once attachments are shown
    private View.OnClickListener nullClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Shows the handler message object as toast text; for a parse failure in getAttachments that
     * object is the null bean.
     */
    private void getError(Message msg) {
        Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the Volley error message that getAttachments attached to the NetError message.
     */
    private void NetError(Message msg) {
        Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
    }
}
