/*
 * Tests EcologyTabActivity against the test server, starting from a location fix. tabsAt builds
 * the tab screen, checks it has no tabs yet, feeds one GPS fix through LocationClient and waits
 * until tabs exist. Each tab's activity is looked up by its tag in the local activity manager and
 * holds a list. names reads the row labels through the adapter wrapped by the header adapter once
 * the latest progress dialog has closed, and pull delivers a finger drag straight to the list. The
 * tabs controller lives in a field so the @After method can destroy it.
 */
package fensaro.laoshan.emergencytask.EcologyResources;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.WithServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ecology tabs near the location, the three lists, the detail and its photo browser. */
public class EcologyResourcesTest extends WithServer {
    /**
     * Set by tabsAt; it stays null in a test that never opened the tabs, hence the null check in
     * stopLocating.
     */
    private ActivityController<EcologyTabActivity> tabs;

    @After
    public void stopLocating() {
        // Destroying the controller ends this test's tab screen, so the next test starts without a
        // live one from here.
        if (tabs != null)
            tabs.destroy();
    }

    /** Opens the tabs with the intent the patrol row's callback builds, then feeds a GPS fix. */
    private EcologyTabActivity tabsAt(double longitude, double latitude) {
        tabs = Robolectric.buildActivity(EcologyTabActivity.class, new Intent(app, EcologyTabActivity.class)).setup();
        // Zero tabs before the fix proves that the fix, not setup(), creates them.
        assertEquals("no tabs before a fix", 0, tabs.get().getTabWidget().getTabCount());
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        LocationClient.feed(fix);
        // Returns only once the fed fix has produced at least one tab.
        idleUntil(() -> tabs.get().getTabWidget().getTabCount() > 0);
        return tabs.get();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.list);
    }

    private static BaseAdapter rows(Activity screen) {
        // The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // gives the row adapter, whose positions start at 0 with no header offset.
        return (BaseAdapter) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    /** The names on the rows, once a load has ended (the progress dialog closed). */
    private List<String> names(Activity screen) {
        // Reading before the load has ended would return the previous rows; the closing of the
        // latest dialog marks that end.
        idleUntil(EcologyResourcesTest::loaded);
        List<String> names = new ArrayList<String>();
        // Each row view is built fresh through getView(i, null, list), so no laid-out list is
        // needed to read the names.
        for (int i = 0; i < rows(screen).getCount(); i++)
            names.add(((TextView) rows(screen).getView(i, null, list(screen)).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** The latest load has ended: its progress dialog is closed. */
    private static boolean loaded() {
        // Precondition: some dialog has been shown since the test began, because getLatestDialog
        // gives null otherwise.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** A pull down from the top of the list, as a finger makes it. */
    private static void pull(Activity screen) {
        long t = SystemClock.uptimeMillis();
        // DOWN at y=0, then MOVE and UP at y=600, all with one timestamp: a 600-pixel downward
        // drag from the list's top, sent to onTouchEvent without going through the window.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            list(screen).onTouchEvent(MotionEvent.obtain(t, t, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 600, 0));
    }

    @Test
    public void tabsAreAddedOnceOnTheFirstFix() {
        EcologyTabActivity screen = tabsAt(120.6215, 36.1618);
        // A second fix, of network type, arrives after the tabs exist; the count still being 3
        // shows tabs are added only on the first fix.
        BDLocation second = new BDLocation();
        second.setLocType(BDLocation.TypeNetWorkLocation);
        LocationClient.feed(second);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, screen.getTabWidget().getTabCount());
        assertEquals(getString(R.string.ecological_resources_near), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        Activity animals = screen.getLocalActivityManager().getActivity("Processing");
        // The first tab's intent carries the fix's exact coordinates (delta 0), under the extra
        // keys read here, so its list is asked for near that point.
        assertEquals(120.6215, animals.getIntent().getDoubleExtra("longitue", 0), 0);
        assertEquals(36.1618, animals.getIntent().getDoubleExtra("latitude", 0), 0);
    }

    @Test
    public void eachTabListsItsKindNearTheFixAndPullRefreshes() {
        EcologyTabActivity screen = tabsAt(120.6215, 36.1618);
        Activity animals = screen.getLocalActivityManager().getActivity("Processing");
        assertEquals(asList("赤狐", "黄鼬"), names(animals));
        // Each tab's activity is looked up only after the switch that shows it.
        screen.getTabHost().setCurrentTab(1);
        assertEquals(asList("苦马豆", "山茶"), names(screen.getLocalActivityManager().getActivity("Completed")));
        screen.getTabHost().setCurrentTab(2);
        Activity fungi = screen.getLocalActivityManager().getActivity("Processed");
        assertEquals(asList("松乳菇", "灵芝"), names(fungi));

        // a pull from the top reloads from the server
        server.store.resources.removeIf(r -> r.get("fid").getAsString().equals("3001002"));
        // A record was removed from the server's store between loads, so only a fresh request
        // after the pull can drop it from the list.
        pull(fungi);
        assertEquals(asList("松乳菇"), names(fungi));
    }

    @Test
    public void aFailedLoadEmptiesTheListWithAMessage() {
        EcologyTabActivity screen = tabsAt(120.6215, 36.1618);
        Activity animals = screen.getLocalActivityManager().getActivity("Processing");
        assertEquals(2, names(animals).size());
        // With refuse set on the store, the refreshed load fails; the list must end empty rather
        // than keep its two stale rows, and a toast shows the data-error text.
        server.store.refuse = true;
        pull(animals);
        assertEquals(asList(), names(animals));
        assertEquals(getString(R.string.exp_getdata), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsDetailAndAPhotoOpensTheBrowser() {
        Activity animals = tabsAt(120.6215, 36.1618).getLocalActivityManager().getActivity("Processing");
        // names is called for its wait, so the rows exist before a row is clicked.
        names(animals);
        rows(animals).getView(0, null, list(animals)).findViewById(R.id.item_view).performClick();
        // Robolectric only records the intent a click starts; the detail screen is built from that
        // intent explicitly.
        Intent open = shadowOf(animals).getNextStartedActivity();
        EcologyDetailActivity detail = Robolectric.buildActivity(EcologyDetailActivity.class, open).setup().get();
        GridView grid = (GridView) detail.findViewById(R.id.image_grid);
        // The detail counts as ready only when its photo grid has items and its load dialog has
        // closed.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && loaded());

        assertEquals("赤狐", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("红狐", ((TextView) detail.findViewById(R.id.aliases)).getText().toString());
        assertEquals("Vulpes vulpes", ((TextView) detail.findViewById(R.id.latin_names)).getText().toString());
        assertEquals("犬科", ((TextView) detail.findViewById(R.id.branch)).getText().toString());
        assertEquals("国家二级", ((TextView) detail.findViewById(R.id.protection_level)).getText().toString());
        String photo = (String) grid.getAdapter().getItem(0);
        // Photo addresses are built on the upload server's base address, not the data server's.
        assertTrue(photo, photo.startsWith(server.uploadUrl() + "/mapscope_webservice/file.do?"));

        // A null view and id 0 are enough for position 0; the browser's gallery must then hold as
        // many photos as the grid.
        grid.performItemClick(null, 0, 0);
        Intent browse = shadowOf(detail).getNextStartedActivity();
        ImageViewBrowser browser = Robolectric.buildActivity(ImageViewBrowser.class, browse).setup().get();
        assertEquals(grid.getAdapter().getCount(), ((Gallery) browser.findViewById(R.id.gallery)).getAdapter().getCount());
    }

    private String getString(int id) {
        return app.getString(id);
    }
}
