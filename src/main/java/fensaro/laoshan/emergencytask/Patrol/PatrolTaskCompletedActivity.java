/*
 * Screen listing the patrol tasks whose watched count has reached the target count, reloaded on
 * every resume and on pull-to-refresh. With a network connection a Volley GET for the user's task
 * list is queued, and its listeners filter the result or record an error, then post a message to
 * myhandle. Without a connection, the completed list cached by PatrolTask in OffLineData is shown
 * instead. myhandle hides the progress dialog, ends a pending pull refresh, writes successful
 * results back to the cache and hands the list to PatrolTaskCompletedAdapter.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Data.DateDeserializer;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PatrolTaskCompletedActivity  extends ActivityEx {
    private Context mContext;
    private ArrayList<PatrolTask.EventResult> mlist;
    private PullRefreshListView list;
    private PatrolTaskCompletedAdapter mAdpater;
    /**
     * Set only by the pull-refresh callback so the handler knows to end the refresh animation, and
     * cleared there.
     */
    private boolean isPullRefresh = false;

    // handler 参数
    private final int MSG_GETDATA_FAIL = 0;
    private final int MSG_GETDATA_SUCCEED = 1;
    private final int MSG_NO_NETWORK = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrol_task);
        mContext = this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen becomes visible, including the first time after onCreate.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        list = (PullRefreshListView) findViewById(R.id.list);
        // Starts with no list, so the view shows zero rows until the first message arrives.
        mAdpater = new PatrolTaskCompletedAdapter(PatrolTaskCompletedActivity.this, null);
        list.setAdapter(mAdpater);
        list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullRefresh = true;
                getData();
            }
        });
    }

    /**
     * Created on the main thread with the no-argument constructor, so its messages run there and
     * may touch the list view and adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhandle = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            closeProgressDialog();
            if (isPullRefresh) {
                list.onRefreshComplete();
                isPullRefresh = false;
            }
            switch (msg.what) {
                case MSG_GETDATA_FAIL:
                    showToast(errMsg);
                    // A failed fetch clears the rows instead of keeping the earlier list or
                    // falling back to the cache.
                    mAdpater.setData(null);
                    mAdpater.notifyDataSetChanged();
                    break;
                case MSG_GETDATA_SUCCEED:
                    mlist = (ArrayList<PatrolTask.EventResult>) msg.obj;
                    // The fresh list replaces the cached completed list that the no-network path
                    // reads later.
                    PatrolTask.SavePatrolTaskCompleted(mlist, mContext);
                    mAdpater.setData(mlist);
                    mAdpater.notifyDataSetChanged();
                    break;
                case MSG_NO_NETWORK:
                    // The same list is written straight back; if the cache held nothing, null is
                    // saved, which Gson stores as the text null and reads back as null.
                    mlist = PatrolTask.getPatrolTaskCompleted(mContext);
                    PatrolTask.SavePatrolTaskCompleted(mlist, mContext);
                    mAdpater.setData(mlist);
                    mAdpater.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    // 请求服务器获取已完成任务
    private void GetCompleted() {
        // Same endpoint as PatrolTask.checkPatrolTaskMsg; this screen keeps the tasks that method
        // leaves out of its count.
        String url = CommonFunc.GetServer(mContext) + Constant_URL.TASK_LIST + Property.UserId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(Date.class, new DateDeserializer());
                        Gson gson = builder.create();
                        PatrolTask el_result = gson.fromJson(response.toString(), PatrolTask.class);
                        Message msg_result = new Message();
                        msg_result.what = MSG_GETDATA_SUCCEED;
                        ArrayList<PatrolTask.EventResult> msgArrayList = new ArrayList<>();
                        for (PatrolTask.EventResult eventResult : el_result.GetWatchTaskListResult) {
                            // A task is kept once WatchedTimes reaches WatchTimes, e.g. 3 of 3 or
                            // 4 of 3 is kept and 2 of 3 is dropped.
                            if (Integer.valueOf(eventResult.WatchedTimes) >= Integer.valueOf(eventResult.WatchTimes)) {
                                msgArrayList.add(eventResult);
                            }
                        }
                        msg_result.obj = msgArrayList;
                        myhandle.sendMessage(msg_result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                errMsg = getString(R.string.exp_getdata);
                myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
            }
        }
        );
        // Volley runs the request on its own threads and by default calls the listeners on the
        // main thread; both listeners end by posting a message to myhandle.
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

    // 获取数据
    private void getData() {
        showProgressDialog(R.string.GettingData);
        if (NetConnectCheck.isConnect(PatrolTaskCompletedActivity.this)) {
            // The thread only enqueues the request and then ends.
            new Thread() {
                @Override
                public void run() {
                    GetCompleted();
                }

                ;
            }.start();
        } else {
            // The MSG_NO_NETWORK case does not show errMsg; the handler falls back to the cached
            // list instead.
            errMsg = getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

}
