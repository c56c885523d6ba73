/*
 * Robolectric tests for the patrol-task tabs, their pending and completed lists, completing
 * points, and the two map screens. They run against the stub server, and stubbed beacon, location
 * and map libraries are driven through static feed methods. Every screen opened through open() or
 * tab() is recorded in opened. closeScreens tears these screens down after each test, and some
 * tests also call it midway, so location and beacon ranging stop; a feed after that reaches no
 * screen. loggedInWithCache adds the OffLineData row that the cached lists depend on, and
 * loadedList waits for the lists, which load asynchronously.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.aprilbrother.aprilbrothersdk.BeaconManager;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.torrerio.android.maps.MBTilesLayerView;
import com.torrerio.android.maps.MapView;
import com.torrerio.android.maps.Point2D;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.Login.SettingActivity;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.Report.PatrolTaskReportActivity;
import fensaro.laoshan.emergencytask.Patrol.util.LocationUtil;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.map.PatrolTaskViewMapActivity;
import fensaro.laoshan.emergencytask.map.PatrolTaskViewMapActivity_Baidu;
import fensaro.laoshan.emergencytask.util.Constants;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patrol-task tabs, pending and completed points, completing a point by hand and by beacon, the two maps. */
public class PatrolTaskTest extends WithServer {
    /**
     * Screens are kept in the order they opened, so a tab's content activity, added after its
     * host, comes later and is closed first.
     */
    private final List<Activity> opened = new ArrayList<>();

    /** The user's OffLineData row, which the online login inserts, keeps the cached lists. */
    private void loggedInWithCache() {
        loggedIn();
        DBHelper db = new DBHelper(app);
        // This is the row the online login would insert; the offline part of the pending-list test
        // reads the list cached through it.
        db.getWritableDatabase().execSQL("insert into OffLineData(Id) values (?)", new Object[]{"u001"});
        db.close();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        // Each tab host is switched to Processing at once, which also records that tab's content
        // activity for closing.
        if (activity instanceof PatrolTaskTabActivity) tab((PatrolTaskTabActivity) activity, "Processing");
        return activity;
    }

    private PatrolTaskTabActivity openTabs() {
        return open(PatrolTaskTabActivity.class, new Intent(app, PatrolTaskTabActivity.class));
    }

    private Activity tab(PatrolTaskTabActivity tabs, String tag) {
        tabs.getTabHost().setCurrentTabByTag(tag);
        // The LocalActivityManager returns the activity behind the tag, and it is recorded only
        // once however often the tab is chosen.
        Activity activity = tabs.getLocalActivityManager().getActivity(tag);
        if (!opened.contains(activity)) opened.add(activity);
        return activity;
    }

    private ListView loadedList(Activity screen, int rows) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Header views are left out of the count. For example, with one header and two points the
        // adapter holds 3 items, and the wait ends when 3 - 1 == 2.
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // The position is shifted past the headers, so row(list, 0) is the first data row, built
        // fresh because no view is passed in for reuse.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** Pauses, stops and destroys what is still open, so its location client and beacon ranging end. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity a = opened.get(i);
            // Screens already destroyed are skipped, since closeScreens can run both during a test
            // and again after it.
            if (a.isDestroyed()) continue;
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        }
        opened.clear();
    }

    private AlertDialog confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts, so a confirmation that was already dismissed gives
        // null.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView title = dialog.findViewById(R.id.tv_dialog_title);
        // The confirmation is recognised by its custom title view; any other dialog gives null.
        return title != null && app.getString(R.string.patrol_task_confirm).contentEquals(title.getText()) ? dialog : null;
    }

    private int watched(String id) {
        // WatchedTimes is held as a string in the stub server's point records and is parsed here.
        return Integer.parseInt(Store.find(server.store.points, "ID", id).get("WatchedTimes").getAsString());
    }

    @Test
    public void homeTileOpensTabsWhoseButtonsLeadOn() {
        loggedInWithCache();
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.patrol_task).performClick();
        Intent next = shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(PatrolTaskTabActivity.class.getName(), next.getComponent().getClassName());
        PatrolTaskTabActivity tabs = open(PatrolTaskTabActivity.class, next);

        TabHost host = tabs.getTabHost();
        assertEquals(2, host.getTabWidget().getTabCount());
        assertEquals("Processing", host.getCurrentTabTag());
        // two unexecuted emergency tasks and none kept locally
        idleUntil(() -> tabs.findViewById(R.id.notify_icon).getVisibility() == View.VISIBLE);

        // The map button on the Completed tab passes that tab's tag as taskStatus.
        tab(tabs, "Completed");
        tabs.findViewById(R.id.view_map).performClick();
        Intent map = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(PatrolTaskViewMapActivity_Baidu.class.getName(), map.getComponent().getClassName());
        assertEquals("Completed", map.getStringExtra("taskStatus"));
        tabs.findViewById(R.id.btnset).performClick();
        assertEquals(EmergencyTaskTabActivity.class.getName(),
                shadowOf((Activity) tabs).getNextStartedActivity().getComponent().getClassName());
        tabs.findViewById(R.id.reported_events).performClick();
        assertEquals(PatrolTaskReportActivity.class.getName(),
                shadowOf((Activity) tabs).getNextStartedActivity().getComponent().getClassName());
        tabs.findViewById(R.id.btnReturn).performClick();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void pendingPointsComeFromServerThenFromCacheWhenOffline() {
        loggedInWithCache();
        Activity pending = tab(openTabs(), "Processing");
        ListView list = loadedList(pending, 2);
        View first = row(list, 0);
        assertEquals("北九水入口", ((TextView) first.findViewById(R.id.patrol_point)).getText().toString());
        assertEquals("08:00-18:00", ((TextView) first.findViewById(R.id.patrol_time)).getText().toString());
        assertEquals("太清宫", ((TextView) row(list, 1).findViewById(R.id.patrol_point)).getText().toString());
        TextView description = first.findViewById(R.id.patrol_description);
        // A first tap on a row removes the ellipsis from its description, and a second tap limits
        // it to two lines again.
        first.findViewById(R.id.item_view).performClick();
        assertNull(description.getEllipsize());
        first.findViewById(R.id.item_view).performClick();
        assertEquals(2, description.getMaxLines());
        // a pull from the top reloads the list
        Store.find(server.store.points, "ID", "ps001").addProperty("WatchedTimes", "3");
        // A down event, a 600-pixel move and an up event at the same x make up the pull gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
        loadedList(pending, 1);
        // The online screens are closed so that the offline screens below start fresh.
        closeScreens();

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no network info for Wi-Fi or mobile, the screen sees no connection.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With the server's points removed, the one row that appears can only come from the cache,
        // and it is the point still pending after the reload above.
        server.store.points.clear();
        Activity offline = tab(openTabs(), "Processing");
        ListView cached = loadedList(offline, 1);
        assertEquals(app.getString(R.string.exp_notconnect), ShadowToast.getTextOfLatestToast());
        assertEquals("太清宫", ((TextView) row(cached, 0).findViewById(R.id.patrol_point)).getText().toString());
    }

    @Test
    public void completedPointLeavesPendingList() {
        loggedInWithCache();
        // ps002 starts at 1, so a completion sent to the server is visible as 2.
        Store.find(server.store.points, "ID", "ps002").addProperty("WatchedTimes", "1");
        Activity pending = tab(openTabs(), "Processing");
        ListView list = loadedList(pending, 2);
        row(list, 1).findViewById(R.id.patrol_task_completed).performClick();
        confirmDialog().findViewById(R.id.tv_dialog_positive).performClick();

        loadedList(pending, 1);
        assertEquals(2, watched("ps002"));
        assertEquals("北九水入口", ((TextView) row(list, 0).findViewById(R.id.patrol_point)).getText().toString());

        // a completion the server refuses is kept for the data manage screen's upload
        server.store.refusedPaths.add("CompleteWatchPoint");
        row(list, 0).findViewById(R.id.patrol_task_completed).performClick();
        confirmDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // A completion the server refuses is stored locally, so the wait is for exactly one local
        // record.
        idleUntil(() -> PatrolTaskFinished.LocalLoad(app).size() == 1);
        assertEquals("ps001", PatrolTaskFinished.LocalLoad(app).get(0).PointstatusId);
        // and the user is told
        idleUntil(() -> {
            // The failure dialog is told apart from the confirmation by its title text.
            TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_title);
            return title != null && app.getString(R.string.upload_data_faild).contentEquals(title.getText());
        });
    }

    @Test
    public void beaconWithinSetDistanceAsksToCompleteUntilScreenStops() {
        loggedInWithCache();
        // The limit is kept so that it can be restored at the end of the test.
        double setDistance = Constants.IBEACON_DISTENCE_LIM;
        Activity settings = open(SettingActivity.class, null);
        ((EditText) settings.findViewById(R.id.et_ibeacon_distence)).setText("5");
        settings.findViewById(R.id.btnSaveConfig).performClick();
        PatrolTaskTabActivity tabs = openTabs();
        loadedList(tab(tabs, "Processing"), 2);
        // measured power -59 dBm at 1 m: -79 dBm is 10 m away, -59 dBm is 1 m
        Beacon far = new Beacon("uuid", "b1", "AA:BB:CC:DD:EE:01", 1, 1, -59, -79, 0);
        Beacon near = new Beacon("uuid", "b2", "AA:BB:CC:DD:EE:02", 1, 2, -59, -59, 0);

        // The far beacon alone brings a toast about one device found but no confirmation, because
        // it is beyond 5 m.
        BeaconManager.feed(Arrays.asList(far));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("发现1个设备"));
        assertNull(confirmDialog());

        // The near beacon is within the limit, so the confirmation appears.
        BeaconManager.feed(Arrays.asList(far, near));
        idleUntil(() -> confirmDialog() != null);
        int before = watched("ps001") + watched("ps002");
        confirmDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // Confirming adds one watch to one of the two points, so the sum rises by exactly one.
        idleUntil(() -> watched("ps001") + watched("ps002") == before + 1);

        // Once the screens close, feeding the near beacon again shows no toast, because ranging
        // has ended.
        closeScreens();
        ShadowToast.reset();
        BeaconManager.feed(Arrays.asList(near));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        Constants.IBEACON_DISTENCE_LIM = setDistance;
    }

    @Test
    public void completedTabListsDonePointsWithFinishDate() {
        loggedInWithCache();
        Activity completed = tab(openTabs(), "Completed");
        ListView list = loadedList(completed, 2);
        View first = row(list, 0);
        assertEquals("仰口广场", ((TextView) first.findViewById(R.id.patrol_point)).getText().toString());
        // The completed row shows the finish date the stub server recorded for that point.
        assertTrue(((TextView) first.findViewById(R.id.pt_finished_date)).getText().toString().startsWith("2024-05-06"));
        assertEquals("巨峰索道", ((TextView) row(list, 1).findViewById(R.id.patrol_point)).getText().toString());
    }

    @Test
    public void baiduMapPinsCachedPointsAndTogglesLocation() {
        loggedInWithCache();
        PatrolTaskTabActivity tabs = openTabs();
        loadedList(tab(tabs, "Processing"), 2);
        tabs.findViewById(R.id.view_map).performClick();
        PatrolTaskViewMapActivity_Baidu map = open(PatrolTaskViewMapActivity_Baidu.class, shadowOf((Activity) tabs).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap baidu = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView)).getMap();
        // the draggable marker, then a pin and a label for each point
        assertEquals(5, baidu.overlays.size());
        // After the marker come a pin and a label for each point, so indices 3 and 4 belong to the
        // second point. That gives 1 + 2 × 2 = 5 overlays.
        LatLng pin = ((Marker) baidu.overlays.get(3)).getPosition();
        assertEquals(36.1391, pin.latitude, 1e-9);
        assertEquals(120.6712, pin.longitude, 1e-9);
        assertEquals("太清宫", ((TextOptions) baidu.overlays.get(4).options).text);

        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(36.15);
        fix.setLongitude(120.65);
        // The first click switches location off, as the toast says, so the fix fed next leaves no
        // location data.
        map.findViewById(R.id.location).performClick();
        assertEquals("关闭定位功能", ShadowToast.getTextOfLatestToast());
        LocationClient.feed(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(baidu.getLocationData());
        // The second click switches location back on, and the next fix centres the map on it at
        // zoom 18.
        map.findViewById(R.id.location).performClick();
        LocationClient.feed(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(36.15, baidu.getMapStatus().target.latitude, 1e-9);
        assertEquals(18, baidu.getMapStatus().zoom, 0);
    }

    @Test
    public void offlineMapShowsTilesCachedPointsAndOwnLocation() {
        loggedInWithCache();
        loadedList(tab(openTabs(), "Processing"), 2);
        PatrolTaskViewMapActivity map = open(PatrolTaskViewMapActivity.class, new Intent(app, PatrolTaskViewMapActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        MapView view = map.findViewById(R.id.mapview);
        // The first child of the map view is the tile layer, read from the offline tile file.
        assertEquals("supermap/sqlite/tianchishuju_410672324_256X256_PNG.smtiles", ((MBTilesLayerView) view.getChildAt(0)).path);
        int overlays = view.getOverlays().size();
        // a tap on a pin centres the map on its point (x longitude, y latitude)
        Point2D point = new Point2D(120.6712, 36.1391);
        Point pin = view.getProjection().toPixels(point, null);
        // An up event one pixel above the projected point counts as a tap on that point's pin.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pin.x, pin.y - 1, 0));
        // The centre is half the view size, rounded, and the tapped point should now project onto
        // it.
        assertEquals(new Point((int) Math.round(view.getWidth() / 2.0), (int) Math.round(view.getHeight() / 2.0)),
                view.getProjection().toPixels(point, null));

        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        // A GPS fix, even without coordinates set, adds one overlay for the user's own position.
        LocationClient.feed(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(overlays + 1, view.getOverlays().size());
        // A click on the location button stops LocationUtil.
        map.findViewById(R.id.location).performClick();
        assertFalse(LocationUtil.isStarted());
    }
}
