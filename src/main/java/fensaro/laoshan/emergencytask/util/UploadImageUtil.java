/*
 * Uploads task images to a file server as multipart POST requests through OkHttp and reports each
 * outcome through the ISuccess callback. The list overload uploads files one at a time, starting
 * the next upload only after the previous one's callback fires, and ANDs the results so a single
 * failure makes the batch report false. The single-file overload builds the form, enqueues the
 * call, and maps a network failure, a non-2xx status, unparsable JSON or a response code other
 * than "1" to false. errMsg is shared by every call, and showMsg shows a dialog only for network
 * failures.
 */
package fensaro.laoshan.emergencytask.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fensaro.laoshan.emergencytask.Data.UploadImageBean;
import fensaro.laoshan.emergencytask.Property;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadImageUtil {

    /**
     * Holds the last error text and is overwritten by every failing upload; because it is static,
     * concurrent uploads share it.
     */
    private static String errMsg = "";

    /**
     * 多个文件 批量上传图片
     * @param context 上下文
     * @param id 任务ID
     * @param paths 文件路径集合
     * @param callback 回调函数
     */
    public static void upload(final Activity context,final String id, final List<String> paths, final ISuccess<Boolean> callback){
        //1.检查文件列表
        if(paths==null){
            // A null list returns without ever calling the callback, so a caller waiting on the
            // result gets no answer.
            return;
        }
        if(paths.size()==0){
            // An empty list ends the recursion with true, which leaves the && below unchanged;
            // this includes the list that remains after the last file is removed.
            callback.onSuccess(true);
            return;
        }
        // 2.开始递归, 取列表第一个
        upload(context,id, paths.remove(0), new ISuccess<Boolean>() {
            @Override
            public void onSuccess(final Boolean result) {
                // 3.递归上传列表里的文件; a failed file makes the whole batch report false
                upload(context,id, paths, new ISuccess<Boolean>() {
                    @Override
                    public void onSuccess(Boolean rest) {
                        // If a fails and b succeeds, this gives false && true, so the batch
                        // reports false even though b was still uploaded.
                        callback.onSuccess(result && rest);
                    }
                });
            }
        });
    }

    /**
     * 单个文件 上传图片
     * @param activity 上下文
     * @param id 任务ID
     * @param path 文件路径
     */
    public static void upload(final Activity activity,final String id,final String path){
        // A null callback means the outcome is only logged; every later branch checks for null
        // before calling it.
        upload(activity,id,path,null);
    }

    /**
     * 单个文件 上传图片
     * @param context 上下文
     * @param id 任务的id
     * @param path 文件路径
     * @param callback 回调接口
     */
    public static void upload(final Activity context,final String id,final String path,final ISuccess<Boolean> callback){
        // The uploader form field is read from the shared Property.UserName at the time of the
        // call.
        String uploader= Property.UserName;
        OkHttpClient client = new OkHttpClient();
        final MediaType MEDIA_TYPE_FORM_DATA = MediaType.parse("multipart/form-data");
        //构建表单请求体
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", new File(path).getName(), RequestBody.create(MEDIA_TYPE_FORM_DATA, new File(path)))
                .addFormDataPart("module", "1")
                .addFormDataPart("assocID",id)
                .addFormDataPart("uploader",uploader)
                .build();
        // The server base comes from CommonFunc.GetUploadServer for this activity, and the fixed
        // upload endpoint is appended to it.
        String urlUp = CommonFunc.GetUploadServer(context)+"/capi/File/Upload";
        //构造请求
        Request requestUp = new Request.Builder()
                .url(urlUp)
                .post(requestBody)
                .build();
        //提交请求
        client.newCall(requestUp).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errMsg ="上传失败!";
                showMsg(context,errMsg);
                LogUtil.e(errMsg);
                if(callback!=null){
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status reports false without reading the body or logging anything.
                if (response.isSuccessful()) {
                    // string() reads the whole body in one pass, and the result is reused for both
                    // logging and parsing.
                    String responseBody = response.body().string();
                    LogUtil.d("上传返回内容="+responseBody);
                    Gson gson = new Gson();
                    UploadImageBean bean=null;
                    try{
                        bean = gson.fromJson(responseBody, UploadImageBean.class);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        if(callback!=null){
                            callback.onSuccess(false);
                        }
                        return;
                    }
                    if(bean==null){
                        if(callback!=null){
                            callback.onSuccess(false);
                        }
                        return;
                    }
                    // Only the response code "1" counts as success; any other code logs errMsg
                    // and, unlike a network failure, shows no dialog.
                    if(bean.getRspCode().equals("1")){
                        bean.getData().get(0).getFileID();
                        if(callback!=null){
                            callback.onSuccess(true);
                        }
                    }
                    else{
                        errMsg ="上传失败!";
                        LogUtil.e(errMsg);
                        if(callback!=null){
                            callback.onSuccess(false);
                        }
                    }
                } else if(callback!=null){
                    callback.onSuccess(false);
                }
            }
        });
    }

    private static void showMsg(Activity context,String msg) {
        if(msg==null){
            return;
        }
        // Empty messages are skipped, just like null ones, so no blank dialog appears.
        if(msg.equals("")){
            return;
        }
        DialogRedUtil util = DialogRedUtil.create();
        // Shows the message in a DialogRedUtil dialog labelled "确认"; the listener below has empty
        // handlers, so pressing a button runs no extra code.
        util.show(context,msg,"", "确认",
                "").setOnClickLeftRightListener(new DialogRedUtil.OnClickLeftRightListener() {

            @Override
            public void clickMiddle(View view, AlertDialog dialog) {

            }

            @Override
            public void clickLeft(View view, AlertDialog dialog) {

            }

            @Override
            public void clickRight(View view, AlertDialog dialog) {

            }
        });
    }

    /**
     * 回调接口
     */
    public interface ISuccess<T> {
        /**
         * Receives the result of a single upload or the combined result of a batch; it is never
         * called for a null list.
         */
        void onSuccess(T result);
    }
}
