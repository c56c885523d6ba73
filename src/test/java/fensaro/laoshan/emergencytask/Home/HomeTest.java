/*
 * Tests MainActivity as a real login reaches it: openHome fills the login form, waits for the
 * started intent and builds the home screen from it. runAndJoin waits for background work. It
 * notes the threads alive before an action, idles the main looper, joins the new threads named
 * "Thread-" and idles again. fire triggers alarms scheduled during login, chosen by receiver class
 * name, and network switches the connectivity state. The tests assert on the server's requests,
 * watches and tracks, the local WatchtrackReport table, broadcasts, notifications, dialogs and
 * toasts. Covered are the home tiles and clock, patrols online and offline, track uploads, the
 * status alarm, log off, the back key and connectivity changes.
 */
package fensaro.laoshan.emergencytask.Home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import fensaro.laoshan.emergencytask.AlarmReceiver;
import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.WatchTrack;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.Login.LoginActivity;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskTabActivity;
import fensaro.laoshan.emergencytask.PatrolDataManage.PatrolDataManageActivity;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEventTabActivity;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.Report.AddWatchTracksPoint;
import fensaro.laoshan.emergencytask.Report.RainFulReportActivity;
import fensaro.laoshan.emergencytask.StatusReceiver;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.util.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen the login opens, patrols and their tracks, the status alarm, log off, network changes. */
public class HomeTest extends WithServer {
    /**
     * Built in openHome and taken down through pause, stop and destroy after each test; a test
     * that does this itself sets it to null.
     */
    private ActivityController<MainActivity> home;

    /** Logs zhangsan in through the login form and opens the home screen that the login starts. */
    private MainActivity openHome() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_user_psd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // A one-element array lets the lambda store the intent it finds; the wait ends at the
        // first started activity.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The home screen is built inside runAndJoin, so the threads its startup creates are
        // joined before openHome returns.
        runAndJoin(() -> home = Robolectric.buildActivity(MainActivity.class, next[0]).setup());
        return home.get();
    }

    @After
    public void closeHome() {
        if (home != null)
            home.pause().stop().destroy();
    }

    private void network(boolean on) {
        // Mobile and Wi-Fi are both set to the same state, so whichever type the app asks about
        // agrees.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Does what starts background threads, then waits for those threads and what they hand to the main looper. */
    private void runAndJoin(Runnable action) throws InterruptedException {
        // Only threads created by the action and named "Thread-", the default name of unnamed
        // java.lang.Thread objects, are joined, each for at most 15 s. A Timer thread, such as the
        // clock's, is never waited on.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        // The first idle runs what the action posted, so threads started from main-looper
        // callbacks exist before the scan; the second idle delivers what those threads posted
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Thread-"))
                t.join(15000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fires the alarm that the login set for receiver, as the alarm manager does. */
    private void fire(Class<?> receiver) throws InterruptedException {
        // Only alarms whose PendingIntent targets the given receiver class are fired; the rest
        // stay scheduled. The firing runs inside runAndJoin, so the receiver's threads finish
        // first.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        runAndJoin(() -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
                if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                    alarms.fireAlarm(alarm);
        });
    }

    private void patrolButton() throws InterruptedException {
        runAndJoin(() -> home.get().findViewById(R.id.begin_patrol).performClick());
    }

    private String text(int id) {
        return ((TextView) home.get().findViewById(id)).getText().toString();
    }

    private int requests(String name) {
        int n = 0;
        // Counts each request whose text contains "/" plus the name, iterating a copy made by
        // toArray.
        for (String r : server.store.requests.toArray(new String[0]))
            n += r.contains("/" + name) ? 1 : 0;
        return n;
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        // The last matching broadcast wins, so assertions see the latest one; null when none was
        // sent.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (action.equals(i.getAction()))
                last = i;
        return last;
    }

    /** The colour of the patrol-task tile where the count badge goes. */
    private int badge() {
        TextView tile = home.get().findViewById(R.id.tv_patrol_task);
        // Pixel (34, 8) of the tile's top compound drawable is where the badge is drawn. Reading
        // real pixels needs native graphics, which is why the tests that call this run in NATIVE
        // mode.
        return ((BitmapDrawable) tile.getCompoundDrawables()[1]).getBitmap().getPixel(34, 8);
    }

    private String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The points kept in WatchtrackReport for the offline upload, as "longitude,latitude;". */
    private String keptTracks() {
        StringBuilder kept = new StringBuilder();
        DBHelper db = new DBHelper(app);
        // 'u001' is the logged-in user's id, as the tests assert it on the server's records.
        try (Cursor c = db.getReadableDatabase().rawQuery("select * from WatchtrackReport where userId = 'u001'", null)) {
            while (c.moveToNext())
                kept.append(c.getString(c.getColumnIndex("longitude"))).append(',')
                        .append(c.getString(c.getColumnIndex("latitude"))).append(';');
        } finally {
            // The cursor closes first through try-with-resources, then the helper closes in
            // finally.
            db.close();
        }
        return kept.toString();
    }

    private static BDLocation fix(int type, double longitude, double latitude) {
        BDLocation location = new BDLocation();
        location.setLocType(type);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsUserClockAndCountsAndOpensItsScreens() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        MainActivity main = openHome();
        assertEquals("zhangsan", text(R.id.txtUserName));
        // Date, hours and minutes, then the weekday marker and one character.
        assertTrue(text(R.id.current_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 星期."));
        assertEquals(Color.RED, badge());
        assertEquals(View.VISIBLE, main.findViewById(R.id.notify_icon).getVisibility());
        // Each tile is paired with the activity class its click must start; each click's intent is
        // consumed before the next click.
        Object[][] tiles = {{R.id.emergency_task, EmergencyTaskTabActivity.class}, {R.id.patrol_task, PatrolTaskTabActivity.class},
                {R.id.patrol_event, PatrolEventTabActivity.class}, {R.id.ll_watchtrack_upload, AddWatchTracksPoint.class},
                {R.id.ll_data_manage, PatrolDataManageActivity.class}, {R.id.ll_rainful, RainFulReportActivity.class}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The clock is a new thread named "Timer-", the default naming of java.util.Timer, so it
        // is found here rather than joined by runAndJoin.
        Thread clock = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Timer-"))
                clock = t;
        home.pause().stop().destroy(); // the destroyed screen stops its clock
        // Set to null so closeHome does not destroy the screen a second time.
        home = null;
        // A bounded join followed by isAlive false shows that destroying the screen stopped its
        // clock.
        clock.join(5000);
        assertFalse(clock.isAlive());
    }

    @Test
    public void patrolBeginsAndEndsAWatchOnTheServer() throws Exception {
        MainActivity main = openHome();
        patrolButton();
        // Patrol state shows in the button label, the status text and its colour: yellow while
        // patrolling, black when not started.
        idleUntil(() -> text(R.id.tv_begin_patrol).equals(app.getString(R.string.finish_patrol)));
        assertEquals(app.getString(R.string.patroling_status), text(R.id.patrol_status));
        assertEquals(Color.YELLOW, ((TextView) main.findViewById(R.id.patrol_status)).getCurrentTextColor());
        // The first watch on the server belongs to user u001; ending the patrol adds EndTime to
        // this same record.
        JsonObject watch = server.store.watches.get(0);
        assertEquals("u001", watch.get("UserId").getAsString());
        patrolButton();
        idleUntil(() -> text(R.id.tv_begin_patrol).equals(app.getString(R.string.start_patrol)));
        assertEquals(app.getString(R.string.patrol_status_no_start), text(R.id.patrol_status));
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.patrol_status)).getCurrentTextColor());
        assertTrue(watch.has("EndTime"));

        patrolButton(); // a second patrol uploads each of its points once
        idleUntil(() -> text(R.id.tv_begin_patrol).equals(app.getString(R.string.finish_patrol)));
        LocationClient.feed(fix(BDLocation.TypeGpsLocation, 120.5, 36.2));
        fire(AlarmReceiver.class);
        idleUntil(() -> server.store.tracks.size() > 0);
        for (int i = 0; i < 10; i++) { // time for a second upload of the batch, were one sent
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, requests("AddWatchTracks"));
        assertEquals(1, server.store.tracks.size());
    }

    @Test
    public void withoutNetworkPatrolTogglesLocallyAndAnOfflinePatrolEndsWithoutAWatch() throws Exception {
        openHome();
        // Offline, the button flips at once without waiting: the not-connected toast shows and the
        // location client is started.
        network(false);
        patrolButton();
        assertEquals(app.getString(R.string.finish_patrol), text(R.id.tv_begin_patrol));
        assertEquals(app.getString(R.string.exp_notconnect), ShadowToast.getTextOfLatestToast());
        assertTrue(home.get().mLocationClient.isStarted());
        // Ending the offline patrol after reconnecting sends no EndWatch, since it never had a
        // watch; the next start sends the first BeginWatch.
        network(true);
        patrolButton();
        assertEquals(app.getString(R.string.start_patrol), text(R.id.tv_begin_patrol));
        patrolButton();
        idleUntil(() -> text(R.id.tv_begin_patrol).equals(app.getString(R.string.finish_patrol)));
        assertEquals(1, requests("BeginWatch"));
        assertEquals(0, requests("EndWatch"));
    }

    @Test
    public void fixesGoUpOnEachTrackAlarmAndAFailedUploadKeepsTheLastPoint() throws Exception {
        openHome();
        patrolButton();
        idleUntil(() -> text(R.id.tv_begin_patrol).equals(app.getString(R.string.finish_patrol)));
        LocationClient.feed(fix(BDLocation.TypeGpsLocation, 120.5, 36.2));
        LocationClient.feed(fix(BDLocation.TypeNetWorkLocation, 120.6, 36.3)); // within the scan span: dropped
        fire(AlarmReceiver.class);
        idleUntil(() -> server.store.tracks.size() > 0);
        assertEquals(1, requests("AddWatchTracks"));
        assertEquals(1, server.store.tracks.size());
        // The server record's x holds the longitude of the first GPS fix.
        assertEquals(120.5, server.store.tracks.get(0).get("x").getAsDouble(), 0);
        assertEquals("u001", server.store.tracks.get(0).get("userId").getAsString());

        // With AddWatchTracks refused, the next alarm leaves the last point in WatchtrackReport,
        // read back as "120.5,36.2;".
        server.store.refusedPaths.add("AddWatchTracks");
        fire(AlarmReceiver.class);
        idleUntil(() -> keptTracks().equals("120.5,36.2;"));
    }

    @Test
    public void aFailedFixWarnsAndHoldsTheTrackUpload() throws Exception {
        openHome();
        patrolButton();
        idleUntil(() -> text(R.id.tv_begin_patrol).equals(app.getString(R.string.finish_patrol)));
        // A fix of type 167 gives the failure toast. The alarm after it still broadcasts the
        // upload action, yet no AddWatchTracks request is made before the patrol ends.
        LocationClient.feed(fix(167, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取定位失败,请检查网络,Gps状态", ShadowToast.getTextOfLatestToast());
        fire(AlarmReceiver.class);
        assertNotNull(lastBroadcast(AlarmReceiver.ACTION_UPLOAD_WATCH_TRACK));
        patrolButton();
        idleUntil(() -> text(R.id.tv_begin_patrol).equals(app.getString(R.string.start_patrol)));
        assertEquals(0, requests("AddWatchTracks"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statusAlarmAnnouncesCountsAboveTheLocalOnesAndHomeFollows() throws Exception {
        MainActivity main = openHome();
        for (JsonObject task : server.store.tasks)
            task.addProperty("TaskStatus", 1); // no unexecuted task: not above the local count 0
        fire(StatusReceiver.class);
        // Two patrol tasks and two patrol events are announced; no emergency broadcast is sent.
        // Notification 0 carries the app's notification title, and the home icon shows.
        assertEquals(2, lastBroadcast("newPatrolTask").getIntExtra("patroltasknum", -1));
        assertEquals(2, lastBroadcast("newPatrolEvent").getIntExtra("patroleventnum", -1));
        assertNull(lastBroadcast("newEmergencyTask"));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.notificationtitle), shadowOf(shown).getContentTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.notify_icon).getVisibility());

        // Offline, the alarm broadcasts an emergency count of 0. The home screen hides the icon
        // and clears the red badge, and there is still only one notification.
        network(false);
        fire(StatusReceiver.class);
        assertEquals(0, lastBroadcast("newEmergencyTask").getIntExtra("emergencytasknum", -1));
        assertEquals(View.GONE, main.findViewById(R.id.notify_icon).getVisibility());
        assertTrue(badge() != Color.RED);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void logOffAsksThenResetsAndReturnsToLogin() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.log_off).performClick();
        // Log off asks ConfirmExit first; confirming clears Property.UserId, starts LoginActivity
        // and finishes home.
        assertEquals(app.getString(R.string.ConfirmExit), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Property.UserId);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWhilePatrollingWarnsAndOtherwiseExits() throws Exception {
        MainActivity main = openHome();
        // A patrol started offline needs no server call. While it runs, both back and log off show
        // please_stop_patrol and the user stays logged in. After it ends, back asks ConfirmExit;
        // confirming clears the user and finishes home without starting the login screen.
        network(false);
        patrolButton();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.please_stop_patrol), dialogMessage());
        main.findViewById(R.id.log_off).performClick();
        assertEquals(app.getString(R.string.please_stop_patrol), dialogMessage());
        assertEquals("u001", Property.UserId);
        patrolButton();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.ConfirmExit), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Property.UserId);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void networkChangesAreAnnouncedAndTheReturnUploadsOfflineData() throws Exception {
        openHome();
        // One point is stored locally before going offline; a CONNECTIVITY_ACTION while
        // disconnected sends networkdisconnect and leaves the point in the table.
        WatchTrack kept = new WatchTrack();
        kept.userId = "u001";
        kept.longitude = "120.7";
        kept.latitude = "36.4";
        kept.dt = CommonUtils.getCurDateSerializer();
        WatchTrack.AddWatchTrack(app, kept);
        network(false);
        runAndJoin(() -> app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertNotNull(lastBroadcast("networkdisconnect"));
        assertEquals("120.7,36.4;", keptTracks());

        // Back online, the same broadcast sends networkconnect, empties the table and puts the
        // point on the server.
        network(true);
        runAndJoin(() -> app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertNotNull(lastBroadcast("networkconnect"));
        assertEquals("", keptTracks());
        assertEquals("120.7", server.store.tracks.get(0).get("x").getAsString());
    }
}
