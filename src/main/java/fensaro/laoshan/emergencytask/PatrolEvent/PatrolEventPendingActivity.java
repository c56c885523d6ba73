/*
 * Shows the current user's events fetched with status=2 in a pull-to-refresh list, 20 per page,
 * and opens DisposalEventReport for a tapped event. getData starts a thread that queues a Volley
 * request. The response is parsed with Gson, and events for which
 * PatrolEvent.QueryDisposalReportEvent returns true are dropped. The result reaches the UI as a
 * message to myhandle. Only myhandle assigns or changes mlist: it replaces or appends pages
 * according to mPageIndex and stores the list through PatrolEvent. Without a network it shows the
 * stored list instead. The listeners set mPageIndex and isPullRefresh before each fetch, and
 * myhandle reads them back.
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
import fensaro.laoshan.emergencytask.Report.DisposalEventReport;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Describe:待处理事件
 */
public class PatrolEventPendingActivity extends ActivityEx{

    private PullRefreshListView mListView;
    private PatrolEventPendingAdapter mAdpater;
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
        mContext = this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getData runs on every resume, not only at creation, so the list is fetched again from
        // page 1 after returning from DisposalEventReport and events with a disposal report drop out.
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
        mAdpater = new PatrolEventPendingAdapter(this,null);
        mAdpater.setIPatrolEvent(new IpatrolEvent() {
            @Override
            public void ItemClicked(int position) {
                if (mlist == null) {
                    return;
                }

                // The adapter reports a row position; this bound check keeps the lookup inside
                // mlist, since a failed fetch can leave mlist and the adapter's list out of step.
                if (position < mlist.size()) {
                    Intent intent = new Intent(PatrolEventPendingActivity.this,DisposalEventReport.class);
                    Bundle bundle = new Bundle();
                    Gson gson = new Gson();
                    // The whole event is serialized with a default Gson and passed under the key
                    // "data", so DisposalEventReport receives the row's fields as a JSON string.
                    String patrol = gson.toJson(mlist.get(position));
                    bundle.putString("data", patrol);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mListView.setAdapter(mAdpater);
        mListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isPullRefresh tells myhandle to end the pull animation when the fetch answers,
                // and page 1 makes a successful answer replace mlist instead of appending.
                isPullRefresh = true;
                mPageIndex = 1;
                getData();
            }
        });
        mListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // With nothing loaded yet, load-more fetches the first page; otherwise it asks for
                // the next, e.g. after pages 1 and 2 it requests pageIndex=3.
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
     * 待处理消息接口
     */
    private void GetPendingEvent(){
        // No separator is added here, so the query string begins right after
        // Constant_URL.EVENT_LIST; for page 2 the tail reads
        // userId=...&status=2&pageIndex=2&pageSize=20.
        StringBuilder url = new StringBuilder();
        url.append(CommonFunc.GetServer(this));
        url.append(Constant_URL.EVENT_LIST);
        url.append("userId=");
        url.append(Property.UserId);
        url.append("&status=2&");
        url.append("pageIndex=");//页码
        url.append(mPageIndex);
        url.append("&pageSize=20");//每页数据20条
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url.toString(),null,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                // DateDeserializer is registered for Date fields before parsing into PatrolEvent;
                // GetEventsResult is then cast to ArrayList, which throws unless it holds one at
                // runtime.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonBuilder.create();
                PatrolEvent patrolEvent = gson.fromJson(jsonObject.toString(), PatrolEvent.class);
                ArrayList<PatrolEventResult> events = (ArrayList<PatrolEventResult>) patrolEvent.GetEventsResult;
                //排除已处置事件
                Iterator<PatrolEventResult> it = events.iterator();
                // Removal goes through the iterator so the list can shrink while being walked; a
                // page of 20 with 3 matches from QueryDisposalReportEvent reaches the list as 17
                // rows.
                while (it.hasNext()){
                    if (PatrolEvent.QueryDisposalReportEvent(mContext,it.next().ID)){
                        it.remove();
                    }
                }
                // The filtered list travels to myhandle as msg.obj instead of touching views here,
                // keeping all list and adapter updates in handleMessage.
                Message msg = new Message();
                msg.what = MSG_GETDATA_SUCCEED;
                msg.obj = events;
                myhandle.sendMessage(msg);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error becomes MSG_GETDATA_FAIL, with the generic exp_getdata text in
                // errMsg for the handler's toast.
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
        // The dialog opened here is closed by myhandle for every message kind, so each path below
        // ends in a message to it.
        showProgressDialog(R.string.GettingData);
        if (NetConnectCheck.isConnect(this))
        {
            // The thread only builds the URL and adds the request to the RequestManager queue; the
            // answer comes back through the Volley listeners.
            new Thread()
            {
                @Override
                public void run() {
                    GetPendingEvent();//获取待处理的事件
                }
            }.start();
        }
        else
        {
            // No request is made; MSG_NO_NETWORK makes myhandle fall back to the list PatrolEvent
            // stored earlier.
            errMsg=getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * Distinct what codes for myhandle, switched on in handleMessage.
     */
    private final int MSG_GETDATA_FAIL = 0;
    private final int MSG_GETDATA_SUCCEED = 1;
    private final int MSG_NO_NETWORK = 2;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the main looper where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhandle = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch so the dialog and the pull animation end whatever the
            // outcome.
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

                    // Page 1 replaces the list and later pages append: with 20 rows shown, a
                    // page-2 answer of 20 makes 40, and those 40 are saved and shown.
                    if (mPageIndex == 1) {
                        mlist.clear();
                    }
                    mlist.addAll((ArrayList<PatrolEventResult>) msg.obj);
                    //保存巡查事件
                    PatrolEvent.SavePatrolEventPending(mlist,mContext);

                    // The adapter then holds the same ArrayList as mlist, and notifyDataSetChanged
                    // redraws after the in-place changes.
                    mAdpater.setData(mlist);
                    mAdpater.notifyDataSetChanged();
                    break;
                case MSG_NO_NETWORK:
                    // The stored copy replaces mlist whatever page was asked for, and that copy is
                    // saved back unchanged.
                    mlist = PatrolEvent.getPatrolEventPending(mContext);
                    //保存巡查事件
                    PatrolEvent.SavePatrolEventPending(mlist,mContext);

                    mAdpater.setData(mlist);
                    mAdpater.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        };
    };
}
