/*
 * Drives a rainfall report form. On each resume it fetches the report areas from the server with
 * Volley and fills the area spinner, and the start and end times are picked through a date dialog
 * followed by a time dialog. Tapping one of three image slots offers camera or album;
 * ImageSelectUtil hands the chosen file back through onSuccess, which previews it in the slot
 * recorded in ImageIndex, uploads it with OkHttp and keeps the returned file ID in picturesUrl. On
 * submit the fields are checked one by one and posted as JSON with reportArea, picturesUrl and the
 * report time captured at creation, and a success reply closes the screen.
 */
package fensaro.laoshan.emergencytask.Report;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Data.SaveRainReportBean;
import fensaro.laoshan.emergencytask.Data.UploadImageBean;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.ImageSelectUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 降雨量填报
 */
public class RainFulReportActivity extends ActivityEx implements View.OnClickListener, ImageSelectUtil.Callback {
    private Activity activity;
    /**
     * Picks images from the camera or the album. It needs this activity's onActivityResult and
     * onRequestPermissionsResult calls, which are forwarded below, and it answers through
     * onSuccess or onFail.
     */
    private ImageSelectUtil util;
    private Spinner spinner_adress;
    private ImageView mCameragrid;
    private ImageView mCameragrid1;
    private ImageView mCameragrid2;
    private TextView et_start_time;
    private TextView et_end_time;
    private EditText et_rainfull;
    private EditText et_incident_detail;
    private EditText et_other;
    private TextView et_report_time;
    //填报时间
    private String commitTime;
    //面域
    private String reportArea;
    /**
     * Which preview slot (0, 1 or 2) the next picked image goes to. The slot's click handler sets
     * it and onSuccess reads it, and it defaults to 0.
     */
    private int ImageIndex;
    //上传图片成功后返回的文件ID
    private String picturesUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rainful_report);
        activity = this;
        // The activity is both host and Callback, so picked images come back to onSuccess and
        // onFail in this class.
        util = new ImageSelectUtil(this, this);
        // Views are bound here, before onResume first runs loadAddressData, which needs
        // spinner_adress.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the camera, the album or the
        // permission dialog. So the location list is fetched again and the spinner adapter is
        // replaced each time, keeping the location chosen before.
        if (NetConnectCheck.isConnect(this)) {
            loadAddressData();
        } else {
            showToast("网络连接失败，请查看网络");

        }
    }

    private void initView() {
        ((Button) findViewById(R.id.btnReturn)).setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("降雨量填报");
        spinner_adress = (Spinner) findViewById(R.id.spinner_adress);
        mCameragrid = (ImageView) findViewById(R.id.camera_grid);
        mCameragrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadFileForNewUrl();
                // show() on the source dialog returns at once, so ImageIndex is already set when
                // the user picks a source and long before onSuccess reads it.
                ImageIndex = 0;
            }
        });
        mCameragrid1 = (ImageView) findViewById(R.id.camera_grid1);
        mCameragrid1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadFileForNewUrl();
                ImageIndex = 1;
            }
        });
        mCameragrid2 = (ImageView) findViewById(R.id.camera_grid2);
        mCameragrid2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadFileForNewUrl();
                ImageIndex = 2;
            }
        });
        et_start_time = (TextView) findViewById(R.id.et_start_time);
        et_start_time.setOnClickListener(this);
        et_end_time = (TextView) findViewById(R.id.et_end_time);
        et_end_time.setOnClickListener(this);
        et_rainfull = (EditText) findViewById(R.id.et_rainfull);
        et_incident_detail = (EditText) findViewById(R.id.et_incident_detail);
        et_other = (EditText) findViewById(R.id.et_other);
        et_report_time = (TextView) findViewById(R.id.et_report_time);
        et_report_time.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(this);
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // This value is shown in et_report_time and is the one later sent as ReportData.
        commitTime = formatter.format(curDate);
        et_report_time.setText(commitTime);
    }

    private void loadAddressData() {
        // The request URL is the server base from CommonFunc followed by the fixed location path.
        String url = CommonFunc.GetServer(this) + Constant_URL.RAIN_GET_LOCATION;
        LogUtil.d("获取填报点url=" + url);
        StringRequest mStringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.d("降雨量地址返回结果s=" + s);
                Gson gson = new Gson();
                RainfulReportBean info = gson.fromJson(s, RainfulReportBean.class);
                // RspCode "1" marks success; any other code shows the server's RspMsg. A null Data
                // shows a toast, while a missing or empty Items list leaves the spinner as it was.
                if (info.getRspCode().equals("1")) {
                    RainfulReportBean.DataBean datas = info.getData();
                    if (datas != null) {
                        final List<RainfulReportBean.DataBean.ItemsBean> items = datas.getItems();
                        if (items != null && items.size() > 0) {
                            // Labels are ConfigName in server order, so spinner position i matches
                            // items.get(i), which onItemSelected relies on.
                            String[] data = new String[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                data[i] = items.get(i).getConfigName();
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
                                    R.layout.myspinner, data);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Read before setAdapter replaces the list, and it is -1 when no
                            // adapter was set yet. Position 0 needs no restore because a new
                            // adapter starts there, and an index past the end of the new list is
                            // dropped.
                            int chosen = spinner_adress.getSelectedItemPosition();
                            spinner_adress.setAdapter(arrayAdapter);
                            if (chosen > 0 && chosen < data.length) {
                                spinner_adress.setSelection(chosen);
                            }
                            // Each response installs a fresh listener over its own items, so
                            // ConfigValue comes from the same list the labels came from.
                            // reportArea stays null until the spinner reports a selection.
                            spinner_adress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    reportArea = items.get(position).getConfigValue();
                                    LogUtil.d("降雨量spnner 点击的value =" + reportArea);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    } else {
                        showToast("数据为空，请检查数据！");

                    }
                } else {
                    showToast(info.getRspMsg());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.d("请求填报点报错 volleyError=" + volleyError.getMessage());
                showToast(volleyError.getMessage());
            }
        });
        // Volley queues the request and calls the listeners on the main thread, so they can show
        // toasts and update views directly.
        RequestManager.getRequestQueue().add(mStringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReturn:
                finish();
                break;
            case R.id.et_end_time: //结束时间
                showTime(activity, et_end_time);
                break;
            case R.id.et_start_time:
                showTime(activity, et_start_time);
                break;
            case R.id.btn_submit:
                // Submit is attempted only when a network is available; otherwise a toast is shown
                // and nothing is sent.
                if (NetConnectCheck.isConnect(this)) {
                    commitReport();
                } else {
                    showToast("网络连接失败，请查看网络");

                }
                break;
        }
    }

    private void commitReport() {
//        ReportArea：上报面域
//        BeginTime：开始时间
//        EndTime：结束时间
//        Rainfall：降雨量
//        Information：情况说明
//        Remark：备注
//        PicturesUrl：照片
//        ReportData：上报时间

        String startTime = et_start_time.getText().toString();
        // Checks run in screen order and stop at the first empty field with that field's own
        // toast. Remark (et_other) is the only optional text.
        if (TextUtils.isEmpty(startTime)) {
            showToast("请选择开始时间！");
            return;
        }
        String endTime = et_end_time.getText().toString();
        if (TextUtils.isEmpty(endTime)) {
            showToast("请选择结束时间！");
            return;
        }
        // This field is only checked for being non-empty; the value sent as ReportData is
        // commitTime.
        String reportTime = et_report_time.getText().toString();
        if (TextUtils.isEmpty(reportTime)) {
            showToast("请选择填报时间");
            return;
        }
        String rainfull = et_rainfull.getText().toString();
        if (TextUtils.isEmpty(rainfull)) {
            showToast("请填写降雨量！");
            return;
        }
        String detail = et_incident_detail.getText().toString();
        if (TextUtils.isEmpty(detail)) {
            showToast("请填写详细情况说明");
            return;
        }
        String other = et_other.getText().toString();
        String url = CommonFunc.GetServer(this) + Constant_URL.RAIN_Fill_SAVE;
        LogUtil.d("降雨量填报提交地址url=" + url);
        JSONObject params = null;
        try {
            // org.json removes a key whose value is null, so ReportArea and PicturesUrl are left
            // out of the body when no area was selected or no upload has succeeded.
            params = new JSONObject();
            params.put("ReportArea", reportArea);
            params.put("BeginTime", startTime);
            params.put("EndTime", endTime);
            params.put("Rainfall", rainfull);
            params.put("Information", detail);
            params.put("Remark", other);
            params.put("PicturesUrl", picturesUrl);
            params.put("ReportData", commitTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("降雨量填报提交参数=" + params.toString());
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String content = response.toString();
                LogUtil.d("降雨量填报返回结果content=" + content);
                Gson gson = new Gson();
                SaveRainReportBean info = gson.fromJson(content, SaveRainReportBean.class);
                // A reply with RspCode "1" closes the form. Any other code keeps the form open
                // with the server's message, so the user can submit again.
                if (info.getRspCode().equals("1")) {
                    //成功
                    showToast("提交成功");
                    finish();
                } else {
                    showToast(info.getRspMsg());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.d("填报失败error=" + volleyError.getMessage());
                showToast(volleyError.getMessage());

            }
        });
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Chains two dialogs. Setting a date opens the time dialog, and the TextView is written only
     * once a time is set, so dismissing either dialog leaves the text as it was.
     */
    public void showTime(final Context context, final TextView textView) {
        Date currentDate = new Date();
        // Date counts years from 1900 and months from 0. DatePickerDialog also takes a 0-based
        // month, so month is passed unchanged and only the picked month gets +1 when written.
        int year = currentDate.getYear() + 1900;
        int month = currentDate.getMonth();
        int day = currentDate.getDate();
        final int hour = currentDate.getHours();
        final int minute = currentDate.getMinutes();
        // One builder per call collects the date part and then the time part. For example, month
        // index 2, day 5, hour 9 and minute 7 append "-3-05" after the year, then " 09" and ":07".
        final StringBuilder builder = new StringBuilder();

        DatePickerDialog dialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                builder.append(year);
                if (dayOfMonth < 10) {
                    builder.append("-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                } else {
                    builder.append("-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                // The final true selects 24-hour mode, which matches the zero-padded hours written
                // in onTimeSet.
                TimePickerDialog timePickerDialog = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (hourOfDay < 10) {
                            builder.append(" " + "0" + hourOfDay);
                        } else {
                            builder.append(" " + hourOfDay);
                        }
                        if (minute < 10) {
                            builder.append(":" + "0" + minute);
                        } else {
                            builder.append(":" + minute);
                        }
                        LogUtil.d("选择的时间 =" + builder.toString());
                        textView.setText(builder.toString());
                    }

                }, hour, minute, true);
                timePickerDialog.show();
            }
        }, year, month, day);
        dialog.setTitle("选择时间");
        dialog.show();
    }

    private void UploadFileForNewUrl() {
        final CharSequence[] items = {"拍照", "从相册选择"};
        final AlertDialog mDialog = new android.app.AlertDialog.Builder(RainFulReportActivity.this)
                .setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without storage permission the chosen item is not acted on at once. The
                        // permission request carries which (0 camera, 1 album) as its request
                        // code, and the answer reaches util through onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, which);
                        } else {
                            if (which == 0) {
                                util.getImageByCamera(false);
                            } else {
                                util.getImageFromAlbum(false);
                            }
                        }
                    }
                }).create();
        mDialog.show();
    }

    /**
     * Other screens start the form through this method. It puts no extras, since the screen loads
     * everything in onCreate and onResume.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, RainFulReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so ImageSelectUtil can finish a camera or album result and call onSuccess or
        // onFail.
        util.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        util.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onSuccess(String path, int requestCode) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.e("图片返回路径为空");
            return;
        }
        String userName = Property.UserName;
        switch (ImageIndex) {
            case 0:
                Picasso.with(activity).load(new File(path)).into(mCameragrid);
                break;
            case 1:
                Picasso.with(activity).load(new File(path)).into(mCameragrid1);

                break;
            case 2:
                Picasso.with(activity).load(new File(path)).into(mCameragrid2);

                break;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        // Multipart form with the file under "file", fixed module and assocID values, and the
        // current user name as uploader.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", new File(path).getName(), RequestBody.create
                        (MediaType.parse("multipart/form-data"), new File(path)))
                .addFormDataPart("module", "1")
                .addFormDataPart("assocID", "test-001")
                .addFormDataPart("uploader", userName)
                .build();
        // Uploads go to the upload server base, which CommonFunc resolves apart from the report
        // server.
        String url = CommonFunc.GetUploadServer(this) + "/capi/File/Upload";
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // enqueue returns at once and picturesUrl is set later on OkHttp's callback thread. A
        // submit sent before that point carries the previous ID, or none.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp callbacks run off the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
                LogUtil.e("上传失败!");

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Only 2xx responses are read. Other statuses end here with no toast and no change
                // to picturesUrl.
                if (response.isSuccessful()) {
                    final String body = response.body().string();
                    LogUtil.d("上传返回内容=" + body);
                    Gson gson = new Gson();
                    UploadImageBean uploadBean = null;
                    try {
                        // Malformed JSON is caught and leaves uploadBean null, which the check
                        // below treats as a failed upload.
                        uploadBean = gson.fromJson(body, UploadImageBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();

                    }
                    // Only the first entry's FileID is kept, and each upload overwrites the one
                    // before. So the report carries the ID of the last photo uploaded, whichever
                    // slot it went to.
                    // An error reply carries no file.
                    if (uploadBean != null && uploadBean.getData() != null && !uploadBean.getData().isEmpty()) {
                        //成功
                        picturesUrl = uploadBean.getData().get(0).getFileID();
                    } else {
                        LogUtil.e("上传失败!");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onFail() {
        // ImageSelectUtil calls this when it cannot produce an image. ImageIndex, the previews and
        // picturesUrl keep their values.
        Toast.makeText(activity, "图片有误，请重新操作", Toast.LENGTH_SHORT).show();
        LogUtil.e("图片有误，请重新操作");
    }
}
