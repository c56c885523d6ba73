/*
 * Shows the current user's events fetched with status=3 in a pull-to-refresh list, 20 per page,
 * and opens PatrolEventDetailActivity with the tapped event's ID. getData starts a thread that
 * queues a Volley request. The Gson-parsed response reaches the UI as a message to myhandle, with
 * no filtering. myhandle alone assigns or changes mlist: it replaces or appends pages according to
 * mPageIndex, saves the list with SavePatrolEventProcessed, and falls back to the stored list when
 * there is no network. mPageIndex and isPullRefresh are set by the listeners before each fetch and
 * read back by myhandle.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import fensaro.laoshan.emergencytask.Data.PatrolEventResult;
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

/**
 * Describe:已办事件
 */
public class PatrolEventProcessedActivity extends ActivityEx {
    private PullRefreshListView mListView;
    private PatrolEventProcessedAdapter mAdpater;
    private Context mContext;
    /**
     * Rows shown so far across loaded pages; null until the first success or no-network message,
     * and the click and load-more listeners treat null as nothing loaded.
     */
    private ArrayList<PatrolEventResult> mlist;
    /**
     * 下拉刷新
     */
    private boolean isPullRefresh = false;
    /**
     * 查询页码
     */
    private long mPageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrol_event);
        // mContext is what the response callback and myhandle pass to PatrolEvent's storage calls.
        mContext =this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getData runs on every resume, not only at creation, so the list is fetched again from
        // page 1 whenever the screen comes back into view.
        mPageIndex = 1;
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        mListView = (PullRefreshListView)findViewById(R.id.list);
        // The adapter starts with no list, so the view shows zero rows until myhandle hands it
        // mlist.
        mAdpater = new PatrolEventProcessedAdapter(this,null);
        mAdpater.setIPatrolEvent(new IpatrolEvent() {
            @Override
            public void ItemClicked(int position) {
                if (mlist == null) {
                    return;
                }

                // This bound check keeps the reported position inside mlist, since a failed fetch
                // can leave mlist and the adapter's list out of step.
                if (position < mlist.size()) {
                    Intent intent = new Intent(PatrolEventProcessedActivity.this,PatrolEventDetailActivity.class);
                    // PatrolEventDetailActivity loads the event by the id it reads.
                    intent.putExtra("id", mlist.get(position).ID);
                    startActivity(intent);
                }
            }
        });
        mListView.setAdapter(mAdpater);
        mListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isPullRefresh makes myhandle end the pull animation, and page 1 makes a
                // successful answer replace mlist rather than append to it.
                isPullRefresh = true;
                mPageIndex = 1;
                getData();
            }
        });
        mListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // With nothing loaded, load-more asks for page 1; otherwise the next page, e.g.
                // pageIndex=3 after pages 1 and 2.
                if (mlist == null) {
                    mPageIndex = 1;
                } else {
                    ++mPageIndex;
                }
                getData();
            }
        });
    }

    /**
     * 已处理消息接口
     */
    private void GetProcessedEvent(){
        // The query string starts right after Constant_URL.EVENT_PROCESS_LIST with no separator
        // added here; page 2 ends in userId=...&status=3&pageIndex=2&pageSize=20.
        StringBuilder url = new StringBuilder();
        url.append(CommonFunc.GetServer(this));
        url.append(Constant_URL.EVENT_PROCESS_LIST);
        url.append("userId=");
        url.append(Property.UserId);
        url.append("&status=3&");
        url.append("pageIndex=");//页码
        url.append(mPageIndex);
        url.append("&pageSize=20");//每页数据20条
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url.toString(),null,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                // DateDeserializer handles Date fields while the response is parsed into
                // PatrolEvent.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonBuilder.create();
                PatrolEvent patrolEvent = gson.fromJson(jsonObject.toString(), PatrolEvent.class);
                Message msg = new Message();
                msg.what = MSG_GETDATA_SUCCEED;
                // GetEventsResult goes out unfiltered; myhandle casts it to ArrayList, which
                // throws unless it holds one at runtime.
                msg.obj = patrolEvent.GetEventsResult;
                myhandle.sendMessage(msg);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error becomes MSG_GETDATA_FAIL, with the generic exp_getdata text in
                // errMsg for the toast.
                error.printStackTrace();
                errMsg = getString(R.string.exp_getdata);
                myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
            }
        });

        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 后台获取数据
     */
    private void getData(){
        // myhandle closes this dialog for every message kind, so each path below ends in a message
        // to it.
        showProgressDialog(R.string.GettingData);
        if (NetConnectCheck.isConnect(this))
        {
            // The thread only builds the URL and queues the request on RequestManager's queue; the
            // answer arrives through the Volley listeners.
            new Thread()
            {
                @Override
                public void run() {
                    GetProcessedEvent();//获取已处理的事件
                }
            }.start();
        }
        else
        {
            // No request is made; MSG_NO_NETWORK makes myhandle load the list stored by an earlier
            // success.
            errMsg=getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * Distinct what codes switched on in handleMessage.
     */
    private final int MSG_GETDATA_FAIL = 0;
    private final int MSG_GETDATA_SUCCEED = 1;
    private final int MSG_NO_NETWORK = 2;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs on the main looper and may change views.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhandle = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Placed before the switch so the dialog and pull animation end on success, failure or
            // no network alike.
            closeProgressDialog();
            if(isPullRefresh){
                mListView.onRefreshComplete();
                isPullRefresh = false;
            }

            switch (msg.what) {
                case MSG_GETDATA_FAIL:
                    showToast(errMsg);
                    // A failed fetch empties the adapter but leaves mlist as it was; a failed
                    // load-more asks for the same page next time.
                    if (mPageIndex > 1) {
                        --mPageIndex;
                    }
                    mAdpater.setData(null);
                    mAdpater.notifyDataSetChanged();
                    break;
                case MSG_GETDATA_SUCCEED:
                    if (mlist == null) {
                        mlist = new ArrayList<>();
                    }

                    // Page 1 replaces and later pages append: 20 rows plus a page-2 answer of 20
                    // gives 40, all of which are saved and shown.
                    if (mPageIndex == 1) {
                        mlist.clear();
                    }
                    mlist.addAll((ArrayList<PatrolEventResult>) msg.obj);
                    //保存巡查事件
                    PatrolEvent.SavePatrolEventProcessed(mlist, mContext);
                    // The adapter then shares mlist, and notifyDataSetChanged redraws after the
                    // in-place changes.
                    mAdpater.setData(mlist);
                    mAdpater.notifyDataSetChanged();
                    break;
                case MSG_NO_NETWORK:
                    // The stored copy replaces mlist whatever page was requested, then is saved
                    // back unchanged.
                    mlist = PatrolEvent.getPatrolEventProcessed(mContext);
                    //保存巡查事件
                    PatrolEvent.SavePatrolEventProcessed(mlist,mContext);
                    mAdpater.setData(mlist);
                    mAdpater.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        };
    };
}
