/*
 * Shows a paged list of tasks fetched from the server with TaskStatus 0, and opens
 * EmergencyTaskReport for a tapped row. onResume, pull-to-refresh and load-more each set
 * mPageIndex and call getData. getData shows a progress dialog and checks the network. On a worker
 * thread, GetCompleted then posts a Volley request whose reply or error goes to myhandle as a
 * message. The handler runs on the activity's thread: it closes the dialog, ends any pull-refresh,
 * and merges the page into mlist or rolls mPageIndex back. mPageIndex, mlist, isPullRefresh and
 * errMsg are shared across these steps.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import fensaro.laoshan.emergencytask.Report.EmergencyTaskReport;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.LogUtil;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未处理的紧急任务，仅用于显示
 */
public class EmergencyTaskProcessingActivity extends ActivityEx{

	/**
	 * Both its pull-to-refresh and load-more callbacks lead to getData.
	 */
	private PullRefreshListView  mListView;
	private EmergencyTaskCompletedAdapter mAdapter;
	private Context mContext;
	/**
	 * Set only by pull-to-refresh, so the handler ends the refresh header once a result or failure
	 * message arrives.
	 */
	private boolean isPullRefresh = false;
	/**
	 * A 1-based page number that is read when the request body is built. The handler decrements it
	 * when a later page fails: a failed page 3 leaves it at 2, so the next load-more asks for 3
	 * again.
	 */
	private long mPageIndex=1;
	public DBHelper dbHelper =null;
	/**
	 * Rows gathered across pages and handed to the adapter; it is cleared only when page 1
	 * succeeds.
	 */
	private ArrayList<TaskListBean.DataBean.PageContentsBean> mlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_task);
		mContext = this;
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		dbHelper = new DBHelper(mContext);
		// the list is fetched again from page 1
		mPageIndex = 1;
		getData();
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}

	

	private void initView()
	{
		mListView=(PullRefreshListView)findViewById(R.id.list);
		// The adapter holds no data until the first page arrives.
		mAdapter = new  EmergencyTaskCompletedAdapter(this,null);
		 mlist=new ArrayList<>();
		
		mAdapter.setIEmergencyTask(new IemergencyTask() {
			
			@Override
			public void ItemClicked(int position) {
				if(mlist==null)
					return;
				// Only positions inside mlist open the report; the extras carry that row's time,
				// creator, content, id and invoker.
				if(position<mlist.size())
				{
					Intent mIntent=new Intent(EmergencyTaskProcessingActivity.this,EmergencyTaskReport.class);
					//利用Bundle传参
					Bundle mBundle=new Bundle();
					mBundle.putString("tasktime",mlist.get(position).getCreateTime());
					mBundle.putString("reporter",mlist.get(position).getCreater());
					mBundle.putString("content",mlist.get(position).getTaskContent());
					mBundle.putString("taskId",mlist.get(position).getId());
					mBundle.putString("taskinvokername", mlist.get(position).getTaskInvoker());
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}
			}
		});
		
	    mListView.setAdapter(mAdapter);
		mListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks this fetch as a pull so the handler closes the refresh header afterwards.
				isPullRefresh = true;
				mPageIndex = 1;
				getData();
			}

		});


		mListView.setOnLoadMoreListener(new  PullRefreshListView.OnLoadMoreListener(){

			@Override
			public void loadMore() {
				// Advances to the next page; the handler rolls it back if that page fails.
				if(mlist==null)
					mPageIndex=1;
				else
					mPageIndex++;
				getData();

			}
			
		});
	}
	
	private void getData()
	{
		// The handler closes the dialog when a result, failure or no-network message arrives.
		showProgressDialog(R.string.GettingData);
		if(NetConnectCheck.isConnect(this)){
			// The thread only builds the request and adds it to the Volley queue; results come
			// back through myhandle.
			new Thread(){
				@Override
				public void run() {
					GetCompleted();
				}
			}.start();
		}else{
			// No network goes through the same handler, so the dialog is closed and the page index
			// is rolled back there.
			errMsg=getString(R.string.no_network);
			myhandle.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}
	
	private final int MSG_GETDATA_FAIL=0;
	private final int MSG_GETDATA_SUCCEED=1;
	private final int MSG_NO_NETWORK=2;
	private final int MSG_READ_EMERGENCY_TASK=3;
	@SuppressLint("HandlerLeak")
	private Handler myhandle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
			if(isPullRefresh){
				mListView.onRefreshComplete();
				isPullRefresh = false;
			}
			switch (msg.what) {
				// A failed first page clears what the adapter shows but leaves mlist as it was.
				case MSG_GETDATA_FAIL:
					showToast(errMsg);
					// A failed load-more keeps the rows shown and asks for the same page next time.
					if (mPageIndex > 1) {
						mPageIndex--;
						break;
					}
					mAdapter.setData(null);
					mAdapter.notifyDataSetChanged();
					break;
				case MSG_GETDATA_SUCCEED:
					// Page 1 replaces the rows and later pages append. For example, a 10-row page
					// 2 after page 1 gives 20 rows.
					if (mPageIndex == 1)
						mlist.clear();
					List<TaskListBean.DataBean.PageContentsBean> list = (List<TaskListBean.DataBean.PageContentsBean>) msg.obj;
					mlist.addAll(list);
					mAdapter.setData(mlist);
					mAdapter.notifyDataSetChanged();
					break;
				case MSG_NO_NETWORK:
					showToast(errMsg);
					// the page that was not asked for is asked for by the next load-more
					if (mPageIndex > 1)
						mPageIndex--;
					break;
				default:
					break;
			}
		}
	};

	private void GetCompleted()
	{
		String url = CommonFunc.GetServer(mContext) + Constant_URL.TASKS_LIST;

		LogUtil.d("事件列表2="+url);

		 JSONObject jsonobject = new JSONObject();

		try {
			// Asks for 10 rows per page at the current mPageIndex, filtered by TaskStatus 0.
			jsonobject.put("PageSize",10);
			jsonobject.put("PageIndex",mPageIndex);
			jsonobject.put("TaskStatus",0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest mJsonRequest = new JsonObjectRequest
				(Request.Method.POST, url,jsonobject , new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.d("wisely", "----------------------onResponse23: " + jsonObject.toString());


						// The whole reply is parsed into TaskListBean with Gson.
						TaskListBean taskListBean = new Gson().fromJson(jsonObject.toString(), TaskListBean.class);
						Log.d("wisely", "----------------------onResponse: " + taskListBean.getRspCode()+"||---"+taskListBean.getRspMsg());
						// An error reply carries no data block.
						if (taskListBean.getData() == null) {
							errMsg = taskListBean.getRspMsg();
							myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
							return;
						}
						// Only the page contents reach the handler; beyond the data block being
						// present, the reply code is not checked.
						List<TaskListBean.DataBean.PageContentsBean> list = taskListBean.getData().getPageContents();

						Message msg = myhandle.obtainMessage(MSG_GETDATA_SUCCEED, list);
						myhandle.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d("wisely", "----------------------onErrorResponse: " + volleyError.getMessage());
						volleyError.printStackTrace();
						// Any Volley error is shown with a generic string and handled like a
						// server error reply.
						errMsg=getString(R.string.exp_getdata);
						myhandle.sendEmptyMessage(MSG_GETDATA_FAIL);
					}
				});



		RequestManager.getRequestQueue().add(mJsonRequest);


	}

	

}
