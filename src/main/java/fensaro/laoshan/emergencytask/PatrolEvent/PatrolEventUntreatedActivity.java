/*
 * Shows a paged list of patrol events in a pull-to-refresh list. onResume and pull-down reset
 * mPageIndex to 1 and call getData, while load-more advances it. getData shows a progress dialog
 * and, when connected, queues a JSON POST through the shared Volley queue; its listeners close the
 * dialog, end the refresh, merge the returned rows into pageContents and hand that list to the
 * adapter. Row taps come back from the adapter as positions into pageContents and open the detail
 * screen with that event's id. The handler takes the offline message and the messages from
 * GetUntreatedEvent, and for each one it first closes the dialog and any running pull-refresh.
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
import fensaro.laoshan.emergencytask.Data.EventListBean;
import fensaro.laoshan.emergencytask.Data.PatrolEventResult;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolEventUntreatedActivity extends ActivityEx {
    private static final String TAG = "PatrolEventUntreatedActivity";
    private Context mContext;

    private PullRefreshListView mListView;
    private PatrolEventUntreatedAdapter mAdpater;
    private ArrayList<PatrolEventResult> mlist;
    private List<EventListBean.DataBean.PageContentsBean> pageContents;
    private boolean isPullRefresh = false;
    private long mPageIndex = 1;

    private final int MSG_GETDATA_FAIL = 0;
    private final int MSG_GETDATA_SUCCEED = 1;
    private final int MSG_NO_NETWORK = 2;

    /**
     * Every message first closes the dialog; the refresh animation is ended only when
     * isPullRefresh shows the user pulled.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            if (isPullRefresh) {
                mListView.onRefreshComplete();
                isPullRefresh = false;
            }

            switch (msg.what) {
                case MSG_GETDATA_FAIL:
                    showToast(errMsg);
                    // A null list makes the adapter report zero rows, so the list empties.
                    mAdpater.setData(null);
                    mAdpater.notifyDataSetChanged();
                    break;
                case MSG_GETDATA_SUCCEED:
                    if (mlist == null) {
                        mlist = new ArrayList<PatrolEventResult>();
                    }

                    // Page 1 replaces the kept rows while later pages add to them; for example, 20
                    // rows plus a 20-row page 2 gives 40.
                    if (mPageIndex == 1) {

                        mlist.clear();
                    }

                    // msg.obj is the GetEventsResult list that GetUntreatedEvent sent with this
                    // message.
                    mlist.addAll((ArrayList<PatrolEventResult>) msg.obj);

                    PatrolEvent.SavePatrolEventUntreated(mlist, mContext);

                    break;

                case MSG_NO_NETWORK:
                    // Offline, the rows come from the stored untreated list instead of the server.
                    mlist = PatrolEvent.getPatrolEventUntreated(mContext);

                    PatrolEvent.SavePatrolEventUntreated(mlist, mContext);

                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.patrol_event);
        mContext = this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen loads page 1 again, which replaces the rows.
        mPageIndex = 1;
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        mListView = (PullRefreshListView) findViewById(R.id.list);
        mAdpater = new PatrolEventUntreatedAdapter(this, null);
        mAdpater.setIPatrolEvent(new IpatrolEvent() {

            @Override
            public void ItemClicked(int position) {
                // Taps before the first successful load are ignored.
                if (pageContents == null) {
                    return;
                }
                // The adapter shows the same list object as pageContents, so a valid position maps
                // to the tapped row's event.
                if (position < pageContents.size()) {
                    Intent intent = new Intent(PatrolEventUntreatedActivity.this, PatrolEventDetailActivity.class);
                    intent.putExtra("id", pageContents.get(position).getId());
                    startActivity(intent);
                }

            }
        });

        mListView.setAdapter(mAdpater);
        mListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullRefresh = true;
                mPageIndex = 1;
                getData();
            }
        });
        mListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // If nothing has loaded yet, load-more fetches page 1; otherwise, with pages 1 and
                // 2 loaded, the index goes from 2 to 3.
                if (pageContents == null) {
                    mPageIndex = 1;
                } else {
                    mPageIndex++;
                }
                getData();
            }
        });

    }

    private void GetUntreatedEvent() {
        // The query asks for status 1 and 20 items per page, using the current mPageIndex.
        String url = CommonFunc.GetServer(this) + Constant_URL.EVENT_UNTREATED_LIST + "userId=" + Property.UserId + "&status=1&pageIndex=" + mPageIndex + "&pageSize=20";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GsonBuilder gsonb = new GsonBuilder();
                        // The DateDeserializer is registered so Date fields in the response are
                        // parsed by it rather than by Gson's default date handling.
                        gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
                        Gson gson = gsonb.create();
                        PatrolEvent fromJson = gson.fromJson(response.toString(), PatrolEvent.class);
                        Message msg = new Message();
                        msg.what = MSG_GETDATA_SUCCEED;
                        msg.obj = fromJson.GetEventsResult;
                        myhandle.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // errMsg is set before the message is sent because the handler's failure
                        // branch shows it as a toast.
                        errMsg = getString(R.string.exp_getdata);
                        myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
                    }
                });

        RequestManager.getRequestQueue().add(jsObjRequest);
    }

    private void getData() {
        // The dialog is shown before the network check, so both the online and offline paths must
        // close it.
        this.showProgressDialog(R.string.GettingData);
        if (NetConnectCheck.isConnect(this)) {
            // The thread only builds and queues the request; the result is handled in the
            // listeners in getEventList.
            new Thread() {
                @Override
                public void run() {
                    getEventList();

                }

            }.start();

        } else {
            // Offline, the handler closes the dialog and ends a pull-to-refresh.
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }

    }

    private void getEventList() {
        String url = CommonFunc.GetServer(this) + Constant_URL.EVENTS_LIST;
        LogUtil.d("事件列表url =" + url);
        JSONObject params = new JSONObject();
        try {
            // The body asks for page mPageIndex with 10 items.
            params.put("PageSize", "10");
            params.put("PageIndex", String.valueOf(mPageIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("参数params =" + params.toString());

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // This listener closes the dialog and ends the refresh itself rather than going
                // through the handler.
                closeProgressDialog();
                mListView.onRefreshComplete();
                isPullRefresh = false;
                LogUtil.d("事件列表返回值=" + response.toString());
                Gson gson = new Gson();
                EventListBean list = gson.fromJson(response.toString(), EventListBean.class);

                String code = list.getRspCode();
                // Any response code other than "1" shows the server's message and leaves the rows
                // as they were.
                if (code.equals("1")) {
                    // Load-more adds the page's rows after the shown ones; page 1 replaces them.
                    if (mPageIndex > 1)
                        pageContents.addAll(list.getData().getPageContents());
                    else
                        pageContents = list.getData().getPageContents();
                    // Gson fills List fields with an ArrayList, so the cast holds, and the adapter
                    // keeps this same list, so later additions to pageContents appear after
                    // notifyDataSetChanged.
                    mAdpater.setData((ArrayList<EventListBean.DataBean.PageContentsBean>) pageContents);
                    mAdpater.notifyDataSetChanged();
                } else {
                    showToast(list.getRspMsg());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d("报错原因error=" + error.getMessage());
                // On error the dialog closes and the current rows stay unchanged; a failed
                // load-more asks for the same page next time.
                if (mPageIndex > 1)
                    mPageIndex--;
                closeProgressDialog();
                mListView.onRefreshComplete();
                isPullRefresh = false;
            }
        });
        RequestManager.getRequestQueue().add(req);

    }

}
