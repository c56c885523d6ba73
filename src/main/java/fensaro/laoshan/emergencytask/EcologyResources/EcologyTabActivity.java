/*
 * Shows nearby ecological resources in three tabs that host the animal, plant and fungi list
 * activities, each given the current coordinates. onCreate reads any passed-in coordinates, sets
 * up the bottom bar and header buttons, then starts location tracking. The tab host is built only
 * when the first location fix arrives through the DataFeedbackListener, so the tabs get that fix
 * rather than the passed-in values. Later fixes update the fields but do not rebuild the tabs, and
 * onDestroy stops the tracking that initView started.
 */
package fensaro.laoshan.emergencytask.EcologyResources;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.Patrol.util.DataFeedbackListener;
import fensaro.laoshan.emergencytask.Patrol.util.Location;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.HomeKey;

public class EcologyTabActivity extends TabActivity implements TabHost.OnTabChangeListener{

	private TabHost mTabHost;
	private Location mLocation;
	/**
	 * Seeded from the intent extras, then overwritten by every location callback; the tab intents
	 * read them only once, when the tabs are built.
	 */
	private double mLongitude,mLatitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag is added only when HomeKey.work is true and HomeKey.disableHome is
		// false.
		if (HomeKey.work && !HomeKey.disableHome) {
			getWindow().addFlags(0x80000000);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecology_tab);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// The key is spelled "longitue" here and in the tab intents, so callers must use that
			// exact spelling; a missing key leaves 0.0.
			mLongitude = bundle.getDouble("longitue");
			mLatitude = bundle.getDouble("latitude");
		}
		initBottomBar();
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// mLocation is always created in initView during onCreate, so it is set here; this ends
		// the updates started there.
		mLocation.stopLocate();
		super.onDestroy();
	}
	
	private void initBottomBar() {
		// Only the left bottom-bar item is shown on this screen; the right one is removed from
		// layout with GONE.
		TextView tvLeftBtn = (TextView) findViewById(R.id.Patrolling_task);
		tvLeftBtn.setVisibility(View.VISIBLE);
		TextView tvRightBtn = (TextView) findViewById(R.id.Patrolling_event);
		tvRightBtn.setVisibility(View.GONE);
	}
	
	private void initView(){
		//界面显示
		TextView mTvTitle = (TextView) findViewById(R.id.title);
		mTvTitle.setText(R.string.ecological_resources_near);
		Button btnSet = (Button) findViewById(R.id.btnset);
		btnSet.setVisibility(View.VISIBLE);
		btnSet.setText(R.string.emergency_task);
		// The header button opens EmergencyTaskTabActivity on top of this screen, and this
		// activity stays in the back stack.
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EcologyTabActivity.this, EmergencyTaskTabActivity.class);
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
		
		//定位
		mLocation = new Location(this);
		// Tracking starts before the listener is registered, and the tabs depend on that listener
		// firing at least once.
		mLocation.startLocate();
		mLocation.setDataFeedbackListener(new DataFeedbackListener() {
			
			@Override
			public void onReceiver(double longitue, double latitude) {
				mLongitude = longitue;
				mLatitude = latitude;
				// The null check builds the tabs only on the first fix; a later fix changes the
				// fields but not the intents the tabs already hold.
				if (mTabHost == null)
					initTabHost();
			}
		});
	}
	
	/**
	 * Tabs appear in the order they are added, and each add method needs mTabHost set up first.
	 */
	private void initTabHost(){
		mTabHost=getTabHost();
		mTabHost.setup();
		addOneTab();
		addTwoTab();
		addThreeTab();
		mTabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * 添加第一个标签页
	 */
	private void addOneTab() {
		// The extras copy the coordinates at the moment the tab is added, so the hosted activity
		// sees that fix only.
		Intent intent = new Intent();
		intent.setClass(this, AnimalsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("longitue", mLongitude);
		bundle.putDouble("latitude", mLatitude);
		intent.putExtras(bundle);
		TextView tab1 = new TextView(this);
		tab1.setText(R.string.animals);
		tab1.setTextSize(15);
		tab1.setGravity(Gravity.CENTER);
		// The same colour state list gives every tab indicator its selected and unselected text
		// colours.
		ColorStateList csl=getResources().getColorStateList(R.color.tab_color_state_list);  
		if(csl!=null)
			tab1.setTextColor(csl);
		tab1.setBackgroundResource(R.drawable.btn_tab_left_selector);
		// The tag string identifies this tab and is the id passed to onTabChanged.
		TabHost.TabSpec tabspec = mTabHost.newTabSpec("Processing");
		tabspec.setIndicator(tab1);
		tabspec.setContent(intent);
		mTabHost.addTab(tabspec);
	}
	
	/**
	 * 添加第二个标签页
	 */
	private void addTwoTab() {
		Intent intent = new Intent();
		intent.setClass(this, PlantsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("longitue", mLongitude);
		bundle.putDouble("latitude", mLatitude);
		intent.putExtras(bundle);
		TextView tab2 = new TextView(this);
		tab2.setText(R.string.plants);
		tab2.setTextSize(15);
		tab2.setGravity(Gravity.CENTER);
		ColorStateList csl=getResources().getColorStateList(R.color.tab_color_state_list);  
		if(csl!=null)
			tab2.setTextColor(csl);
		tab2.setBackgroundResource(R.drawable.btn_tab_middle_selector);
		TabHost.TabSpec tabspec = mTabHost.newTabSpec("Completed");
		tabspec.setIndicator(tab2);
		tabspec.setContent(intent);
		mTabHost.addTab(tabspec);
	}

	/**
	 * 添加第三个标签
	 */
	private void addThreeTab() {
		Intent intent = new Intent();
		intent.setClass(this, FungiActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("longitue", mLongitude);
		bundle.putDouble("latitude", mLatitude);
		intent.putExtras(bundle);
		TextView tab3 = new TextView(this);
		tab3.setText(R.string.fungi);
		tab3.setTextSize(15);
		tab3.setGravity(Gravity.CENTER);
		ColorStateList csl=getResources().getColorStateList(R.color.tab_color_state_list);  
		if(csl!=null)
			tab3.setTextColor(csl);
		tab3.setBackgroundResource(R.drawable.btn_tab_right_selector);
		TabHost.TabSpec tabspec = mTabHost.newTabSpec("Processed");
		tabspec.setIndicator(tab3);
		tabspec.setContent(intent);
		mTabHost.addTab(tabspec);
	}

	//tabhost tab 切换回调函数
	@Override
	public void onTabChanged(String tabId) {
	}
}
