/*
 * Hosts the patrol task screen as a TabActivity with two embedded activities, one for in-progress
 * tasks and one for completed tasks. Title-bar buttons open a map, the emergency task screen and
 * the reported events. The selected tab's id is tracked and passed to the map screen as the task
 * status. An emergency notification icon is refreshed on each resume by a background network check
 * that posts to a main-thread handler. It is also shown directly when a "newEmergencyTask"
 * broadcast arrives, through a receiver registered in onCreate and unregistered in onDestroy.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.EmergencyTask.UnExecutedTask;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.Report.PatrolTaskReportActivity;
import fensaro.laoshan.emergencytask.map.PatrolTaskViewMapActivity_Baidu;
import fensaro.laoshan.emergencytask.util.HomeKey;
import fensaro.laoshan.emergencytask.util.LogUtil;

/**
 * 巡视任务页面
 *
 * 包含巡视任务的“处理中”、“已完成”两部分信息
 */
public class PatrolTaskTabActivity extends TabActivity implements
						TabHost.OnTabChangeListener{
	/** 日期变化Action */
	public static final String ACTION_DATE_CHANGE = "Fensaro.TianShan.xg.Watering.DateChange";
	/**
	 * The only message code the handler acts on; it refreshes the emergency icon from
	 * mEmergencyTaskNum.
	 */
	private final int MSG_UPDATE_EMERGENCY_NOTIFY = 0;

	private TabHost mTabHost;
	private Context mContext;
	/**
	 * Written by the worker thread in getEmergencyMsg and read by the handler on the main thread
	 * after the message is posted; 0 means hide the icon.
	 */
	private int mEmergencyTaskNum; //紧急任务信息的数量
	private EmergencyReceiver emergencyReceiver;
	/**
	 * Starts as "Processing" to match the id of the first tab added; onTabChanged keeps it in step
	 * with later switches.
	 */
	private String selectTab = "Processing";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (HomeKey.work && !HomeKey.disableHome) {
			// HomeKey 启用且未禁用 Home 键时添加的窗口标志
			getWindow().addFlags(0x80000000);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrol_task_tab);
		mContext = this;
		initView();
		initTabHost();
		// Registered after setContentView because onReceive looks up notify_icon in this layout.
		regEmergencyReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getEmergencyMsg();
	}

	@Override
	protected void onDestroy() {
		unRegEmergencyReceiver();
		super.onDestroy();
	}

	/**
	 * Offline, no check runs and the icon keeps whatever state it had.
	 */
	private void getEmergencyMsg() {
		if (NetConnectCheck.isConnect(this)) {
			new Thread(){
				@Override
				public void run() {
					mEmergencyTaskNum = UnExecutedTask.checkEmergencyMsg(mContext);
					// Shows the icon when the emergency count is higher than the locally processed
					// count, and hides it otherwise.
					if (mEmergencyTaskNum > UnExecutedTask.getEmergencyProcessCount(mContext)) {
						myhandle.sendEmptyMessage(MSG_UPDATE_EMERGENCY_NOTIFY);
					} else {
						// Zeroing the count is how the handler learns to hide the icon: 5
						// emergency tasks with 3 processed leave 5 and show it, 3 with 3 become 0
						// and hide it.
						mEmergencyTaskNum = 0;
						myhandle.sendEmptyMessage(MSG_UPDATE_EMERGENCY_NOTIFY);
					}
				}
			}.start();
		}else {
			LogUtil.i("PatrolTaskTabActivity network disconnect don't check emergency task notify msg!");
		}
	}

	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(R.string.title_patrol_task);
		Button btnViewMap = (Button) findViewById(R.id.view_map);
		btnViewMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatrolTaskTabActivity.this, PatrolTaskViewMapActivity_Baidu.class);
				Bundle bundle = new Bundle();
				// Carries the current tab id, "Processing" or "Completed", to the map screen.
				bundle.putString("taskStatus", selectTab);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		Button btnEmergencyTask = (Button) findViewById(R.id.btnset);
		btnEmergencyTask.setVisibility(View.VISIBLE);
		btnEmergencyTask.setText(R.string.emergency_task);
		btnEmergencyTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PatrolTaskTabActivity.this, EmergencyTaskTabActivity.class);
				startActivity(intent);
			}
		});

		Button btnReturn = (Button) findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnReportedEvents = (Button) findViewById(R.id.reported_events);
		btnReportedEvents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatrolTaskTabActivity.this, PatrolTaskReportActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initTabHost() {
		mTabHost = getTabHost();
		mTabHost.setup();
		initBottomBar();
		addOneTab();
		addTwoTab();
		// Set after both tabs are added, so selecting the first tab during setup does not call
		// onTabChanged and selectTab keeps its default.
		mTabHost.setOnTabChangedListener(this);
	}

	private void initBottomBar() {
		// Hides the Patrolling_task label and shows Patrolling_event in this layout's bottom bar.
		TextView watering_task = (TextView) findViewById(R.id.Patrolling_task);
		watering_task.setVisibility(View.GONE);
		TextView watering_event = (TextView) findViewById(R.id.Patrolling_event);
		watering_event.setVisibility(View.VISIBLE);
	}

	private void addOneTab() {
		Intent intent = new Intent();
		intent.setClass(this, PatrolTaskProcessingActivity.class);

		// Initialize a Textview for the tab
		TextView tv = new TextView(this);
		tv.setText(R.string.patrol_processing);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		ColorStateList tab_color = getResources().getColorStateList(R.color.tab_color_state_list);
		if (tab_color != null)
			tv.setTextColor(tab_color);
		tv.setBackgroundColor(Color.WHITE);
		// The tab id "Processing" is what onTabChanged stores in selectTab and what the map screen
		// receives; the tab content is the PatrolTaskProcessingActivity intent.
		TabHost.TabSpec spec = mTabHost.newTabSpec("Processing").setIndicator(tv).setContent(intent);
		mTabHost.addTab(spec);
	}

	private void addTwoTab() {
		Intent intent = new Intent();
		intent.setClass(this, PatrolTaskCompletedActivity.class);

		// Initialize a Textview for the tab
		TextView tv = new TextView(this);
		tv.setText(R.string.patrol_completed);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		ColorStateList tab_color = getResources().getColorStateList(R.color.tab_color_state_list);
		if (tab_color != null)
			tv.setTextColor(tab_color);
		tv.setBackgroundColor(Color.WHITE);
		// Same as the first tab, but with id "Completed" and PatrolTaskCompletedActivity as
		// content.
		TabHost.TabSpec spec = mTabHost.newTabSpec("Completed").setIndicator(tv).setContent(intent);
		mTabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tabId) {
		selectTab = tabId;
	}

	private void regEmergencyReceiver() {
		emergencyReceiver = new EmergencyReceiver();
		IntentFilter nFilter = new IntentFilter();
		nFilter.addAction("newEmergencyTask");
		registerReceiver(emergencyReceiver, nFilter);
	}

	private void unRegEmergencyReceiver() {
		// Returns early when the receiver was never created, so unregisterReceiver is only called
		// on a registered receiver.
		if (emergencyReceiver == null) return;
		unregisterReceiver(emergencyReceiver);
	}

	/**
	 * Created as a field while this activity is built, so messages from the worker thread are
	 * handled on the main thread, where views may be changed.
	 */
	private Handler myhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_UPDATE_EMERGENCY_NOTIFY:
				ImageView iv_notify = (ImageView) findViewById(R.id.notify_icon);
				if (mEmergencyTaskNum > 0) {
					iv_notify.setVisibility(View.VISIBLE);
				}else {
					iv_notify.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	private class EmergencyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//新任务来临
			ImageView iv_notify = (ImageView) findViewById(R.id.notify_icon);
			// Shows the icon without comparing counts; the next onResume check may hide it again.
			iv_notify.setVisibility(View.VISIBLE);
		}

	}

}
