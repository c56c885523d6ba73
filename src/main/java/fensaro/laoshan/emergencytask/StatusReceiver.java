/*
 * Alarm-driven receiver that, for a logged-in user, checks three kinds of work and tells the app
 * about new items: patrol tasks, emergency tasks and patrol events. Each tick starts four
 * background threads. Three of them compare a count from a check call with a local count. When the
 * first is larger, they broadcast the new count under their own action and raise a status-bar
 * notification. When the network is down, they broadcast a count of zero instead. createAlarm and
 * cancleAlarm use request code 1, apart from AlarmReceiver's 0. The context and the large-icon
 * bitmap are stored in fields on each onReceive and read by the threads.
 */
package fensaro.laoshan.emergencytask;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;

import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.EmergencyTask.UnExecutedTask;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Patrol.PatrolTask;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskTabActivity;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEvent;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEventPendingActivity;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;

public class StatusReceiver extends BroadcastReceiver {

    /**
     * Static and overwritten on every broadcast. The notification builders take this field rather
     * than their own argument, so they use the latest broadcast's context.
     */
    private static Context mContext;
    private ArrayList<Long> contactIds = new ArrayList<Long>();

    /**
     * Each action carries an int extra under its own key: patroltasknum, emergencytasknum or
     * patroleventnum.
     */
    public static final String ACTION_NEW_PATROLTASK = "newPatrolTask";
    public static final String ACTION_NEW_EMERGENCYTASK = "newEmergencyTask";
    public static final String ACTION_NEW_PATROLEVENT = "newPatrolEvent";
    private Bitmap bitmap;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Decoded again on every broadcast, even when no user is logged in; it becomes the large
        // icon of each notification.
        bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_launcher);
        if (Property.UserId != null) {
            if (!Property.UserId.equals("")) {
                // The four threads start without waiting on each other, so their broadcasts and
                // notifications can arrive in any order.
                Thread SynUserAndroidStatusThread = new Thread() {


                    @Override
                    public void run() {
                        SyncUserStatus(mContext);
                    }

                };
                SynUserAndroidStatusThread.start();

                Thread PatrolTaskThread = new Thread() {


                    @Override
                    public void run() {
                        getPatrolTaskNotify(mContext);
                    }

                };
                PatrolTaskThread.start();

                Thread EmergencyTaskThread = new Thread() {

                    @Override
                    public void run() {
                        getEmergencyTaskNotify(mContext);
                    }

                };
                EmergencyTaskThread.start();

                Thread PatrolEventThread = new Thread() {

                    @Override
                    public void run() {

                        getPatrolEventNotify(mContext);
                    }

                };
                PatrolEventThread.start();

            }
        }

    }

    /**
     * Empty body; its thread ends at once.
     */
    private void SyncUserStatus(Context context) {
    }

    /**
     * Example: the check returns 5 and the local processing count is 3. Since 5 > 3, it broadcasts
     * patroltasknum=5 and posts a notification. If the check returns 3 or fewer, nothing is sent.
     */
    private void getPatrolTaskNotify(Context context) {
        int patroltasknum;//入库事件里待处理的数量
        if (NetConnectCheck.isConnect(context)) {
            patroltasknum = PatrolTask.checkPatrolTaskMsg(context);
            int patrolprocessnum = PatrolTask.getPatrolTaskProcessCount(context);
            if (patroltasknum > patrolprocessnum) {//增加了更新的消息才发状态广播和显示提醒
                Intent patroltaskinfo = new Intent();
                patroltaskinfo.setAction(ACTION_NEW_PATROLTASK);
                patroltaskinfo.putExtra("patroltasknum", patroltasknum);
                context.sendBroadcast(patroltaskinfo);
                showPatrolTaskNotify(context);
            }

        } else {
            // Offline, listeners get a zero count and no notification is posted, whatever earlier
            // ticks reported.
            LogUtil.i("network disconnect patrol task send update notify msg!");
            int num = 0;
            Intent patroltaskinfo = new Intent();
            patroltaskinfo.setAction(ACTION_NEW_PATROLTASK);
            patroltaskinfo.putExtra("patroltasknum", num);
            context.sendBroadcast(patroltaskinfo);

        }

    }

    /**
     * Same pattern for emergency tasks: notify only when the checked count exceeds the local
     * processing count, and broadcast 0 when offline.
     */
    private void getEmergencyTaskNotify(Context context) {
        int emergencytasknum = 0;//入库事件里待处理的数量
        if (NetConnectCheck.isConnect(context)) {
            emergencytasknum = UnExecutedTask.checkEmergencyMsg(context);
            int emergencyprocessnum = UnExecutedTask.getEmergencyProcessCount(context);
            if (emergencytasknum > emergencyprocessnum) {//增加了更新的消息才发状态广播和显示提醒
                Intent emergencytaskinfo = new Intent();
                emergencytaskinfo.setAction(ACTION_NEW_EMERGENCYTASK);
                emergencytaskinfo.putExtra("emergencytasknum", emergencytasknum);
                context.sendBroadcast(emergencytaskinfo);

                showEmergencyTaskNotify(context);

            }
        } else {
            LogUtil.i("network disconnect emergency task send update notify msg!");
            int num = 0;
            Intent emergencytaskinfo = new Intent();
            emergencytaskinfo.setAction(ACTION_NEW_EMERGENCYTASK);
            emergencytaskinfo.putExtra("emergencytasknum", num);
            context.sendBroadcast(emergencytaskinfo);

        }

    }

    /**
     * Same pattern for patrol events, compared with the local pending count.
     */
    private void getPatrolEventNotify(Context context) {
        int patroleventnum = 0;//入库事件里待处理的数量
        if (NetConnectCheck.isConnect(context)) {
            patroleventnum = PatrolEvent.checkPatrolEventMsg(context);
            int localpatroleventnum = PatrolEvent.getPatrolEventPendingCount(context);
            if (patroleventnum > localpatroleventnum) {//增加了更新的消息才发状态广播和显示提醒

                Intent patroleventinfo = new Intent();
                patroleventinfo.setAction(ACTION_NEW_PATROLEVENT);
                patroleventinfo.putExtra("patroleventnum", patroleventnum);
                context.sendBroadcast(patroleventinfo);
                showPatrolEventNotify(context);

            }

        } else {
            LogUtil.i("network disconnect patrol event send update notify msg!");

            int num = 0;
            Intent patroleventinfo = new Intent();
            patroleventinfo.setAction(ACTION_NEW_PATROLEVENT);
            patroleventinfo.putExtra("patroleventnum", num);
            context.sendBroadcast(patroleventinfo);

        }

    }

    /**
     * Tapping opens PatrolTaskTabActivity in a new task and clears any activities above it. The
     * three notify methods all use request code 0, but their intents target different classes, so
     * each gets its own PendingIntent.
     */
    private void showPatrolTaskNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, PatrolTaskTabActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // Below Jelly Bean no notification is posted, though the count broadcast has already gone
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification notification = new Notification.Builder(mContext)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.notificationtitle))
                    .setContentText(context.getString(R.string.notificationpatrolcontent))
                    .setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.drawable.icon_launcher)
                    .setLargeIcon(bitmap)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // Assigning the field leaves FLAG_AUTO_CANCEL as the only flag, replacing whatever the
            // builder set.
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除
            // Id 0 is shared by all three notify methods, so a newer notification of any kind
            // replaces the one on display.
            notificationManager.notify(0, notification);
        }

    }

    /**
     * Emergency-task notification; tapping opens EmergencyTaskTabActivity with the same task
     * flags.
     */
    private void showEmergencyTaskNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, EmergencyTaskTabActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification notification = new Notification.Builder(mContext)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.notificationtitle))
                    .setContentText(context.getString(R.string.notificationemergencycontent))
                    .setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.drawable.icon_launcher)
                    .setLargeIcon(bitmap)
                    .setWhen(System.currentTimeMillis())
                    .build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除
            notificationManager.notify(0, notification);
        }
    }

    /**
     * Patrol-event notification; tapping opens PatrolEventPendingActivity with the same task
     * flags.
     */
    private void showPatrolEventNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, PatrolEventPendingActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Notification notification = new Notification.Builder(mContext)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.notificationtitle))
                    .setContentText(context.getString(R.string.notificationeeventcontent))
                    .setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.drawable.icon_launcher)
                    .setLargeIcon(bitmap)
                    .setWhen(System.currentTimeMillis())
                    .build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除
            notificationManager.notify(0, notification);
        }
    }

    /**
     * Same schedule as AlarmReceiver's: the interval is WatchTrackInterval seconds times 1000. The
     * trigger time 10000 on the RTC clock is already past, so the first tick fires at once.
     */
    public static void createAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, StatusReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        long INTERVAL_MILLIS = Property.WatchTrackInterval * 1000;
        long FIRST_TIME = SystemClock.elapsedRealtime();
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 10000, INTERVAL_MILLIS, pending);
    }

    public static void cancleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, StatusReceiver.class);
        // 请求码须与 createAlarm 一致，才能取消同一个闹钟
        PendingIntent pending = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pending);
    }

}
