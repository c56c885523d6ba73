/*
 * Keeps the results of Volley network requests in shared static state. Each create…Listener method
 * returns a new Volley callback. A success callback stores the raw response text in its matching
 * public static status field through a private update helper. An error callback prints the stack
 * trace and writes a log line. For the phone number, registration captcha and both
 * password-recovery requests, the callbacks also report Status.ready or Status.error to
 * StatusManager, so screens can watch StatusManager for progress and then read the text field;
 * init keeps one shared instance together with the most recent Context.
 */
package fensaro.laoshan.emergencytask.Data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fensaro.laoshan.emergencytask.util.LogUtil;

public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Because this is a static field, the Handler is created during class initialization and is
     * bound to the Looper of whichever thread first uses DataManager. handleMessage only logs the
     * string stored under the key "value" in the message's data Bundle, and that string is null if
     * the sender stored none.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("mylog", "请求结果-->" + msg.getData().getString("value"));
        }

        ;
    };
    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Singleton slot, filled lazily by init; every later init call returns this same object.
     */
    private static DataManager mInstance = null;
    private static Context mContext = null;

    /**
     * AppContext初始化
     */
    public static DataManager init(Context context) {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        // The context is replaced on every call, even when the instance already existed, so the
        // Context from the most recent caller is the one kept.
        mContext = context;

        return mInstance;
    }

    @SuppressLint("SdCardPath")
    public static void getAllData() {
    }

    /**
     * Written only through setSitesId; it starts as null.
     */
    private static String mSitesId;

    /**
     * Each status field stays null until its matching success listener runs. It then holds the
     * unparsed response text. A failed comment or note detail request sets it back to null; other
     * failed requests leave the previous text in place.
     */
    public static String RegCaptCha_Status;

    public static String PhoneNumber_Status;

    public static String Order_Status;

    public static String Comment_Status;

    public static String NoteComment_Status;

    public static String NoteDetail_Status;

    /**
     * Shared image slot that stays null until code outside this class assigns it; nothing in
     * DataManager writes it.
     */
    public static Bitmap bitmap = null;

    public static String requestcaptchaforpwd_Status;

    public static String sendcaptchaforpwd_Status;


    /**
     * The listeners write each status field through these private helpers rather than assigning it
     * directly, so each field has one writer inside the class.
     */
    private static void updatePostRegCaptCha(String data) {
        DataManager.RegCaptCha_Status = data;
    }

    private static void updatePostPhoneNumber(String data) {
        PhoneNumber_Status = data;
    }

    private static void updatePostOrderDetail(String data) {
        Order_Status = data;
    }

    private static void updatePostComment(String data) {
        Comment_Status = data;
    }

    private static void updatePostNoteComment(String data) {
        NoteComment_Status = data;
    }

    private static void updatePostNoteDetail(String data) {
        NoteDetail_Status = data;
    }


    private static void updateRequestCaptchaForPwd(String data) {
        DataManager.requestcaptchaforpwd_Status = data;
    }

    private static void updateSendCaptchaForPwd(String data) {
        DataManager.sendcaptchaforpwd_Status = data;
    }


    /**
     * Reports failure of the order detail request to StatusManager as Status.error. Order_Status
     * is written only by the listener from createPostOrderSuccessListener, and this one leaves it
     * unchanged.
     */
    public static Response.ErrorListener createOrderDetailErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                StatusManager.setOrderDetail(Status.error);
                LogUtil.e("DataManager Orders  failed ");
            }
        };
    }


    /**
     * Each call builds a new anonymous listener that carries no state of its own; its only effect
     * is the shared static field it writes.
     */
    public static Response.Listener<String> createPostCommentSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager Post Comment Success");
                LogUtil.v("DataManager " + " ");
                // The response is stored exactly as received, with no parsing or checking, so an
                // empty body is stored as an empty string rather than null.
                updatePostComment(response);

            }
        };
    }

    public static Response.ErrorListener createPostCommentErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                updatePostComment(null);
                LogUtil.e("DataManager Post Comment " + " failed ");
            }
        };

    }

    public static Response.Listener<String> createPostNoteCommentSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager" + "Post NoteComment Success");
                LogUtil.v("DataManager " + " ");
                updatePostNoteComment(response);

            }
        };
    }


    public static Response.ErrorListener createPostNoteCommentErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();

                LogUtil.e("DataManager" + "Post NoteComment " + " failed ");
            }
        };

    }


    public static Response.Listener<String> createPostNoteDetailSuccessListener() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager" + "Post NoteDetail Success");
                LogUtil.v("DataManager " + " ");
                updatePostNoteDetail(response);

            }
        };
    }


    public static Response.ErrorListener createPostNoteDetailErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                updatePostNoteDetail(null);
                LogUtil.e("DataManager" + "Post NoteDetail " + " failed ");
            }
        };

    }

    /**
     * Order success writes Order_Status but, unlike the registration and password listeners, sends
     * nothing to StatusManager.
     */
    public static Response.Listener<String> createPostOrderSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager" + "Post Order Success");
                LogUtil.v("DataManager " + " ");
                updatePostOrderDetail(response);

            }
        };
    }

    public static Response.ErrorListener createPostOrderErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                LogUtil.e("DataManager" + "Post Order " + " failed ");
            }
        };

    }


    /**
     * Success for the phone number request sets StatusManager's registration number state to
     * ready. The paired error listener below sets the same state to Status.error, so a finished
     * request leaves that state at ready or error.
     */
    public static Response.Listener<String> createPostPhoneNumberSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager" + "Post PhoneNumber Success");
                LogUtil.v("DataManager " + " ");
                // StatusManager is marked ready before PhoneNumber_Status receives the new text.
                StatusManager.setNumberForReg(Status.ready);
                updatePostPhoneNumber(response);

            }
        };
    }

    public static Response.ErrorListener createPostPhoneNumberErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                StatusManager.setNumberForReg(Status.error);
                LogUtil.e("DataManager" + "Post PhoneNumber " + " failed ");
            }
        };

    }

    /**
     * The registration captcha pair drives StatusManager's captcha-for-registration state in the
     * same way the phone number pair drives the number state.
     */
    public static Response.Listener<String> createPostRegCaptChaSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager" + "Post RegCaptCha Success");
                LogUtil.v("DataManager " + " ");
                StatusManager.setCaptChaForReg(Status.ready);
                updatePostRegCaptCha(response);

            }
        };
    }

    public static Response.ErrorListener createPostRegCaptChaErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                StatusManager.setCaptChaForReg(Status.error);
                LogUtil.e("DataManager" + "Post RegCaptCha " + " failed ");
            }
        };

    }

    /**
     * This pair reports to StatusManager's address-for-password state, not to a captcha state;
     * only the send captcha pair further down sets setCaptChaForPwd.
     */
    public static Response.Listener<String> createRequestCaptchaForPwdSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager" + "Request Captcha For Pwd Success");
                LogUtil.v("DataManager " + " ");
                StatusManager.setAddressForPwd(Status.ready);
                updateRequestCaptchaForPwd(response);

            }
        };
    }

    public static Response.ErrorListener createRequestCaptchaForPwdErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                StatusManager.setAddressForPwd(Status.error);
                LogUtil.e("DataManager" + "Request Captcha For Pwd " + " failed ");
            }
        };

    }

    public static Response.Listener<String> createSendCaptchaForPwdSuccessListener() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtil.v("DataManager" + "Send Captcha For Pwd Success");
                LogUtil.v("DataManager " + " ");
                StatusManager.setCaptChaForPwd(Status.ready);
                updateSendCaptchaForPwd(response);

            }
        };
    }

    /**
     * On failure only the StatusManager flag changes to Status.error; the error is printed and
     * logged but not stored.
     */
    public static Response.ErrorListener createSendCaptchaForPwdErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                StatusManager.setCaptChaForPwd(Status.error);
                LogUtil.e("DataManager" + "Send Captcha For Pwd " + " failed ");
            }
        };

    }


    public static String REQUEST_TYPE_PHONE = "0";
    public static String REQUEST_TYPE_EMAIL = "1";

    /**
     * Overwrites the shared static site id for every caller; null is stored as given.
     */
    public static void setSitesId(String mSitesId) {
        DataManager.mSitesId = mSitesId;
    }

}
