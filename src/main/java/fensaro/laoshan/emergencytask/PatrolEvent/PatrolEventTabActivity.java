/*
 * Hosts a three-tab screen whose tabs each launch their own list activity, and keeps an
 * emergency-task notification icon up to date. The icon is driven from two sides: a broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, shows it whenever a
 * "newEmergencyTask" broadcast arrives, and each onResume starts a worker thread that compares the
 * emergency task count with the processed count. The worker stores its verdict in
 * mEmergencyTaskNum and posts to the handler, which reads that field and sets the icon's
 * visibility on the UI thread. The title bar's return button finishes the activity, and the report
 * entry opens the report screen.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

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
import fensaro.laoshan.emergencytask.util.HomeKey;
import fensaro.laoshan.emergencytask.util.LogUtil;

public class PatrolEventTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
    private Context mContext;
    private TabHost mTabHost;
    private int mEmergencyTaskNum;
    private final int MSG_UPDATE_EMERGENCY_NOTIFY = 0;
    /**
     * Created during field initialization on the main thread, so its messages run there; the
     * worker thread posts here instead of touching views itself.
     */
    private Handler myhandle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_EMERGENCY_NOTIFY) {
                ImageView img = (ImageView) findViewById(R.id.notify_icon);
                // When the task count does not exceed the processed count, mEmergencyTaskNum is
                // set to 0 first, so the icon hides.
                if (mEmergencyTaskNum > 0) {
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
        }
    };
    // 定义广播接收者
    private EmergencyReceiver emergencyReceiver;

    // 定义广播接收者接收紧急任务
    private class EmergencyReceiver extends BroadcastReceiver {

        public EmergencyReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 有新事件
            ImageView view = (ImageView) findViewById(R.id.notify_icon);

            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag is added only when HomeKey.work is set and disableHome is not, and
        // before super.onCreate and setContentView.
        if (HomeKey.work && !HomeKey.disableHome) {
            getWindow().addFlags(0x80000000); // 配合HomeKey处理
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.patrol_event_tab);
        mContext = this;

        // These three calls must come after setContentView because each looks up views in the
        // patrol_event_tab layout.
        initBottomBar();
        initView();
        initTabHost();

        // Registered once per creation and paired with the unregister call in onDestroy.
        regEmergencyReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the icon reflects counts changed while another
        // screen was in front.
        getEmergencyMsg();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver no longer touches this activity's
        // views.
        unRegEmergencyReceiver();
        super.onDestroy();
    }

    // 检查是否有未处理的紧急任务并更新通知图标
    private void getEmergencyMsg() {
        // When offline no thread starts, and the icon keeps whatever visibility it had.
        if (NetConnectCheck.isConnect(this)) {
            new Thread() {
                @Override
                public void run() {
                    // Both counts are read on the worker thread; for example 5 tasks with 3
                    // processed gives 5 > 3, so the icon shows, while 3 and 3 leads to a hidden
                    // icon.
                    mEmergencyTaskNum = UnExecutedTask.checkEmergencyMsg(mContext); // 获取紧急任务数量
                    int processedNum = UnExecutedTask.getEmergencyProcessCount(mContext); // 获取已处理的紧急任务数量
                    if (mEmergencyTaskNum > processedNum) {// 是否有未处理的紧急任务
                        myhandle.sendEmptyMessage(MSG_UPDATE_EMERGENCY_NOTIFY); // 刷新紧急任务通知
                    } else {
                        mEmergencyTaskNum = 0; // 没有未处理的紧急任务，隐藏通知图标
                        myhandle.sendEmptyMessage(MSG_UPDATE_EMERGENCY_NOTIFY);
                    }
                }
            }.start();
        } else {
            LogUtil.i("PatrolEventTabActivity network disconnect don't check emergency task notify msg!");
        }
    }

    private void initBottomBar() {
        TextView tvPatrol = (TextView) findViewById(R.id.Patrolling_task);
        tvPatrol.setVisibility(View.VISIBLE);
        // The same variable is reused: the task label is shown and the event label is hidden in
        // the bottom bar.
        tvPatrol = (TextView) findViewById(R.id.Patrolling_event);
        tvPatrol.setVisibility(View.GONE);
    }

    /**
     * 初始化标题栏和按钮
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_patrol_event);

        // The button is hidden right away, so this listener only runs if something else makes it
        // visible again.
        Button btnBack = (Button) findViewById(R.id.btnset);// 设置
        btnBack.setVisibility(View.GONE);
        btnBack.setText(R.string.emergency_task);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 进入紧急任务列表
                Intent intent = new Intent();
                intent.setClass(PatrolEventTabActivity.this, EmergencyTaskTabActivity.class);
                startActivity(intent);
            }
        });

        btnBack = (Button) findViewById(R.id.btnReturn);// 返回
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView reprot_task = (TextView) findViewById(R.id.report_event);
        reprot_task.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PatrolEventTabActivity.this, PatrolTaskReportActivity.class);
                startActivity(intent);
            }
        });
    }

    /*
     * 创建tabhost
     */
    private void initTabHost() {
        // Tabs are added in order, so index 0 is untreated, 1 pending and 2 processed.
        mTabHost = getTabHost();
        mTabHost.setup();
        // 添加三个选项卡
        addOneTab();
        addTwoTab();
        addThreeTab();
        mTabHost.setOnTabChangedListener(this);
    }

    /*
     * 创建第一个标签项
     */
    private void addOneTab() {
        // 设置一个Intent对象，完成一个标签项的创建
        Intent intent = new Intent();
        intent.setClass(this, PatrolEventUntreatedActivity.class);

        // 设置一个TabSpec对象
        TextView tab = new TextView(this);
        tab.setText(R.string.untreated);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setGravity(Gravity.CENTER);
        // The state list gives the tab text a different color when selected; when it is null the
        // text keeps its default color.
        ColorStateList color = this.getResources().getColorStateList(R.color.tab_color_state_list);
        if (null != color) {
            tab.setTextColor(color);
        }
        tab.setBackgroundColor(Color.WHITE);
        // The tag passed to newTabSpec, not the label text, is what TabHost uses to look the tab
        // up, so code that selects tabs must use these exact strings.
        TabHost.TabSpec spec = mTabHost.newTabSpec("Processing");
        spec.setIndicator(tab);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }

    /*
     * 创建第二个标签项
     */
    private void addTwoTab() {
        // 设置一个Intent对象，完成一个标签项的创建
        Intent intent = new Intent();
        intent.setClass(this, PatrolEventPendingActivity.class);

        // 设置一个TabSpec对象
        TextView tab = new TextView(this);
        tab.setText(R.string.pending);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setGravity(Gravity.CENTER);
        ColorStateList color = this.getResources().getColorStateList(R.color.tab_color_state_list);
        if (null != color) {
            tab.setTextColor(color);
        }
        tab.setBackgroundColor(Color.WHITE);
        TabHost.TabSpec spec = mTabHost.newTabSpec("Completed");
        spec.setIndicator(tab);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }

    /*
     * 创建第三个标签项
     */
    private void addThreeTab() {
        // 设置一个Intent对象，完成一个标签项的创建
        Intent intent = new Intent();
        intent.setClass(this, PatrolEventProcessedActivity.class);

        // 设置一个TabSpec对象
        TextView tab = new TextView(this);
        tab.setText(R.string.processed);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setGravity(Gravity.CENTER);
        ColorStateList color = this.getResources().getColorStateList(R.color.tab_color_state_list);
        if (null != color) {
            tab.setTextColor(color);
        }
        tab.setBackgroundColor(Color.WHITE);
        TabHost.TabSpec spec = mTabHost.newTabSpec("Processed");
        spec.setIndicator(tab);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }

    /**
     * Left empty; switching content is handled by TabHost, which launches each tab's intent.
     */
    @Override
    public void onTabChanged(String tabId) {
    }

    private void regEmergencyReceiver() {
        emergencyReceiver = new EmergencyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts whose action matches this string exactly reach the receiver.
        intentFilter.addAction("newEmergencyTask");
        registerReceiver(emergencyReceiver, intentFilter);
    }

    private void unRegEmergencyReceiver() {
        // Guards against calling unregisterReceiver when registration never happened.
        if (emergencyReceiver == null) {
            return;
        }
        unregisterReceiver(emergencyReceiver);
    }

}
