/*
 * Repeating-alarm receiver that, while a user is logged in, passes each tick on as an
 * ACTION_UPLOAD_WATCH_TRACK broadcast. createAlarm schedules broadcasts to this class at an
 * interval of Property.WatchTrackInterval seconds. cancleAlarm removes them by rebuilding the same
 * PendingIntent: request code 0 and the same target class. On each tick, onReceive checks
 * Property.UserId and starts two threads, one with an empty body and one that sends the broadcast
 * through the stored context.
 */
package fensaro.laoshan.emergencytask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_REPORT_EVENT = "reportEvent";
    public static final String ACTION_UPLOAD_WATCH_TRACK = "uploadWatchTrack";

    /**
     * Static so the worker threads can read it; every broadcast overwrites it with the latest
     * context.
     */
    private static Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        // Nothing runs while UserId is null or empty, as it is before login and after
        // Property.Reset.
        if (Property.UserId!=null) {
            if (!Property.UserId.equals("")) {
                Thread reportEventThread = new Thread() {

                    @Override
                    public void run() {
                    }
                };
                reportEventThread.start();
                Thread uploadWatchTrackThread = new Thread() {

                    @Override
                    public void run() {

                        getLongitudeAndLatitudeInfo(mContext);
                    }
                };
                uploadWatchTrackThread.start();

            }
        }

    }

    private void getLongitudeAndLatitudeInfo(Context context) {
        Intent uploadWatchTrack = new Intent();
        uploadWatchTrack.setAction(ACTION_UPLOAD_WATCH_TRACK);
        context.sendBroadcast(uploadWatchTrack);

    }


    public static void createAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // Seconds to milliseconds; for example, 60 becomes 60000.
        long INTERVAL_MILLIS = Property.WatchTrackInterval * 1000;
        long FIRST_TIME = SystemClock.elapsedRealtime();
        // With RTC_WAKEUP, 10000 is a wall-clock time long past. AlarmManager fires past trigger
        // times at once, so the first tick comes right away and later ones follow every
        // INTERVAL_MILLIS.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 10000, INTERVAL_MILLIS, pending);
    }

    /**
     * The intent target and request code 0 must match createAlarm, or cancel would not find the
     * scheduled PendingIntent.
     */
    public static void cancleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pending);
    }

}
