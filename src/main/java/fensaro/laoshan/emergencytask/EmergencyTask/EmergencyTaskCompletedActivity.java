/*
 * Lists the tasks that the server reports as completed, ten per page, in a pull-to-refresh list
 * that loads further pages on demand. getData shows a progress dialog and, when a network is
 * present, starts a thread that queues the Volley POST built by GetCompleted; the reply, or the
 * lack of a network, comes back as a message to myhandle. The handler closes the dialog, ends any
 * pull refresh, and then appends rows, clears them or rolls mPageIndex back. mPageIndex is the
 * shared cursor: onResume and pull refresh set it to 1, load-more raises it, and each reply is
 * read against its current value.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.TaskListBean;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyTaskCompletedActivity extends ActivityEx {
    /**
     * Rows loaded so far across pages; the adapter is given this same list, so rows appended here
     * appear after a notify.
     */
    private ArrayList<TaskListBean.DataBean.PageContentsBean> mlist;
    private EmergencyTaskCompletedAdapter mAdapter;
    private PullRefreshListView mListView;
    private Context mContext;
    /**
     * Set only by pull refresh, so the handler ends the refresh animation only for loads the user
     * pulled.
     */
    private boolean isPullRefresh=false;
    private long mPageIndex=1;
    public DBHelper dbHelper=null;
    private final int MSG_GETDATA_FAIL = 0;
    private final int MSG_GETDATA_SUCCEED = 1;
    private final int MSG_NO_NETWORK = 2;
    private final int MSG_READ_EMERGENCY_TASK = 3;

    @SuppressLint("HandlerLeak")
    private Handler myhandle = new Handler() {
        public void handleMessage(Message msg) {
            // Every outcome closes the dialog opened by getData and ends a pending pull refresh
            // before the case-specific work.
            closeProgressDialog();
            if (isPullRefresh){
                mListView.onRefreshComplete();
                isPullRefresh=false;
            }
            switch (msg.what) {

                case MSG_GETDATA_FAIL:
                    showToast(errMsg);
                    // A failed load-more keeps the rows shown and asks for the same page next time.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                        break;
                    }
                    // A failed first page shows an empty list; mlist keeps its rows until the next
                    // page-1 success clears it.
                    mAdapter.setData(null);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_GETDATA_SUCCEED:
                    // Page 1 replaces what was shown and any later page appends: after pages 1 and
                    // 2 of ten rows each, mlist holds 20.
                    if(mPageIndex == 1){
                        mlist.clear();
                    }
                    List<TaskListBean.DataBean.PageContentsBean> list = (List<TaskListBean.DataBean.PageContentsBean>)msg.obj;
                    if (list != null) {
                        mlist.addAll(list);
                    }
                    mAdapter.setData(mlist);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_NO_NETWORK:
                    showToast(errMsg);
                    // the page that was not asked for is asked for by the next load-more
                    if (mPageIndex > 1)
                        mPageIndex--;
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_task);
        mContext=this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new DBHelper is made and the list is fetched again from page 1 on every resume.
        dbHelper = new DBHelper(mContext);
        mPageIndex = 1;
        getData();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(){
        mListView= (PullRefreshListView) findViewById(R.id.list);
        // The adapter starts with no list, so no rows appear until the first success hands it
        // mlist.
        mAdapter=new EmergencyTaskCompletedAdapter(this,null);
        mlist=new ArrayList<>();

        mListView.setAdapter(mAdapter);
        mListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isPullRefresh=true;
                mPageIndex =1;
                getData();
            }
        });
        mListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // hasMore reflects the last reply received; after a short page, no request is made
                // until a refresh or resume brings back a full page.
                if(!hasMore){
                    Log.d("wisely", "----------------------loadMore: 没有更多数据");
                    return;
                }
                if(mlist == null){
                    mPageIndex = 1;
                }else{
                    mPageIndex ++;
                }
                getData();
            }
        });
    }

    private void getData(){
        showProgressDialog(R.string.GettingData);
        // The thread only builds and queues the request; results arrive through the Volley
        // listeners, which post to myhandle.
        if(NetConnectCheck.isConnect(this)) {
			new Thread() {
                @Override
				public void run() {
					GetCompleted();
				}
			}.start();
        }else{
            // errMsg is set before the message is sent because the handler toasts whatever it
            // holds.
            errMsg=getString(R.string.no_network);
            myhandle.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * Starts true so the first load-more is allowed; each successful reply sets it again.
     */
    boolean hasMore = true;
    private void GetCompleted(){
        //已完成任务
        String url= CommonFunc.GetServer(mContext)+Constant_URL.TASKS_LIST;
        LogUtil.d("事件列表="+url);
        JSONObject jb=new JSONObject();
        try {
            // A page size of 10 must match the size check in onResponse, which reads a full page
            // as a sign that more data exists.
            jb.put("PageSize",10);
            jb.put("PageIndex",mPageIndex);
            jb.put("TaskStatus",1);//完成
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("wisely", "----------------------GetCompleted: " + jb.toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jb,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("wisely", "----------------------onResponse: " + response.toString());
                        Gson gson = new Gson();

                        TaskListBean tb = gson.fromJson(response.toString(), TaskListBean.class);
                        // An error reply carries no data block.
                        if (tb.getData() == null) {
                            errMsg = tb.getRspMsg();
                            myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
                            return;
                        }
                        List<TaskListBean.DataBean.PageContentsBean> pageContentsBeanList = tb.getData().getPageContents();
                        // Only a page of exactly 10 rows keeps hasMore true: with 25 tasks, pages
                        // 1 and 2 return 10 and page 3 returns 5, which stops load-more. A null
                        // list also counts as the last page.
                        if (pageContentsBeanList == null || pageContentsBeanList.size() != 10) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }


                        // The page's list travels in msg.obj and is cast back in the success case;
                        // a null list there appends nothing.
                        Message msg = myhandle.obtainMessage(MSG_GETDATA_SUCCEED, pageContentsBeanList);
                        myhandle.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Any Volley error, such as a timeout or an HTTP failure, shows the generic
                // exp_getdata text through the failure case.
                errMsg = getString(R.string.exp_getdata);
                myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
            }
        });
        RequestManager.getRequestQueue().add(request);
    }
}
