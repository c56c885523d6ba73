/*
 * Hosts two tabs, each running a child activity: EmergencyTaskProcessingActivity under tag
 * "Processing" and EmergencyTaskCompletedActivity under "Completed". Before super.onCreate,
 * onCreate may add a window flag depending on HomeKey state. It then sets the title, wires the
 * return button to finish the activity, and builds the tabs. Tab changes trigger no action.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.HomeKey;

/**
 * 紧急任务标签页
 */
public class EmergencyTaskTabActivity extends TabActivity  implements
		TabHost.OnTabChangeListener{
	private TabHost mTabHost;
	public static final String ACTION_DATE_CHANGE = "Fensaro.TianShan.xg.Watering.DateChange";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置窗口标志 0x80000000
		if (HomeKey.work && !HomeKey.disableHome) {
			this.getWindow().addFlags(0x80000000);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_task_tab);
		initView();
		initTabHost();
	}

	private void initView() {
		TextView mTitleText = (TextView) findViewById(R.id.title);
		mTitleText.setText(R.string.title_emergency_task);// 设置标题

		Button mReturnBtn = (Button) findViewById(R.id.btnReturn);
		mReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

    @SuppressWarnings("deprecation")
	private void initTabHost() {
		// setup runs before any tab is added. Tabs are added in order, so "Processing" comes first
		// and is shown initially.
		mTabHost = getTabHost();
		mTabHost.setup();
		addOneTab();
		addTwoTab();
		mTabHost.setOnTabChangedListener(this);
	}

	private void addOneTab() {
		Intent one = new Intent();
		one.setClass(EmergencyTaskTabActivity.this, EmergencyTaskProcessingActivity.class);
		// The indicator is a plain TextView with centred 14sp text on white, coloured from a state
		// list so that tab states can differ.
		TextView tv = new TextView(this);
		tv.setText(R.string.no_executed);
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		ColorStateList colorStateList = getResources().getColorStateList(
				R.color.tab_color_state_list);
		// The state-list colour is applied only when the resource resolves to a non-null list.
		if (colorStateList != null) {
			tv.setTextColor(colorStateList);
		}
		tv.setBackgroundColor(0xFFFFFFFF);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("Processing");
		tabSpec.setIndicator(tv);
		tabSpec.setContent(one);
		mTabHost.addTab(tabSpec);
	}
	/**
	 * Builds the same indicator as the first tab, differing only in label, tag and the activity
	 * started.
	 */
	private void addTwoTab() {
		Intent two = new Intent();
		two.setClass(EmergencyTaskTabActivity.this, EmergencyTaskCompletedActivity.class);
		TextView tv = new TextView(this);
		tv.setText(R.string.has_executed);
		
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER);
		ColorStateList colorStateList = getResources().getColorStateList(
				R.color.tab_color_state_list);
		if (colorStateList != null) {
			tv.setTextColor(colorStateList);
		}
		tv.setBackgroundColor(0xFFFFFFFF);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("Completed");
		tabSpec.setIndicator(tv);
		tabSpec.setContent(two);
		mTabHost.addTab(tabSpec);
	}

	/**
	 * Required by OnTabChangeListener; nothing happens on a tab change.
	 */
	@Override
	public void onTabChanged(String tabId) {

	}
}
