/*
 * Robolectric tests of the three event tabs, their lists and the event detail with its
 * attachments. The helpers start activities from intents the app started, tap list rows past the
 * header, and trigger load-more by laying the list out tall and reporting an idle scroll. The
 * tests pad the stub server's events with copies to reach page boundaries. They then check row
 * counts after a first load, a load-more and a return to the screen, which reloads page 1. The
 * detail test seeds media shadows for a video frame and a voice note, then checks the downloaded
 * video, its saved thumbnail, the view intent and the player state.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import fensaro.laoshan.emergencytask.Data.DisposalReport;
import fensaro.laoshan.emergencytask.Data.PatrolEventResult;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.Report.DisposalEventReport;
import fensaro.laoshan.emergencytask.Report.PatrolTaskReportActivity;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event tabs, the three lists and the event detail with its attachments. */
public class PatrolEventTest extends WithServer {

    /** Starts the activity of an intent the app started, as the app would. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // buildActivity ignores the intent's component, so this assertion is what proves the app
        // targeted this class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.list);
    }

    /** Taps the row at position (the list's header is row 0). */
    private static void clickRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        // position + 1 skips the header, which is child 0. The layout is needed for the children
        // to exist.
        list.getChildAt(position + 1).performClick();
    }

    /** Scrolls to the end and comes to rest, which asks for the next page. */
    private static void loadMore(ListView list) {
        // EXACTLY specs force a 100000-pixel-tall layout, so every row is laid out, the last
        // included.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        ((PullRefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Adds copies of an event under the ids prefix0, prefix1, ... */
    private void copies(String id, String prefix, int count) {
        for (int i = 0; i < count; i++) {
            JsonObject e = Store.find(server.store.events, "Id", id).deepCopy();
            e.addProperty("Id", prefix + i);
            // deepCopy keeps the original event unchanged. With count 20 and prefix "x", the ids
            // are x0 to x19.
            server.store.events.add(e);
        }
    }

    @Test
    public void tabsOpenFromTheHomeTileWithTheirListsAndReportButton() {
        loggedIn();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.patrol_event).performClick();
        PatrolEventTabActivity tabs = open(PatrolEventTabActivity.class, shadowOf(home.get()).getNextStartedActivity());
        // The tab widget holds exactly three tabs.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        // two unexecuted emergency tasks wait on the server
        idleUntil(() -> tabs.findViewById(R.id.notify_icon).getVisibility() == View.VISIBLE);
        // The tab tags stand as "Processing", "Completed" and "Processed", and they map to the
        // untreated, pending and processed screens.
        assertTrue(tabs.getLocalActivityManager().getActivity("Processing") instanceof PatrolEventUntreatedActivity);
        tabs.getTabHost().setCurrentTab(1);
        Activity pending = tabs.getLocalActivityManager().getActivity("Completed");
        assertTrue(pending instanceof PatrolEventPendingActivity);
        // the processed tab has a screen of its own, and the pending one stays
        tabs.getTabHost().setCurrentTab(2);
        assertTrue(tabs.getLocalActivityManager().getActivity("Processed") instanceof PatrolEventProcessedActivity);
        tabs.getTabHost().setCurrentTab(1);
        // assertSame shows that returning to the tab reuses the activity it first created rather
        // than building a new one.
        assertSame(pending, tabs.getLocalActivityManager().getActivity("Completed"));
        tabs.findViewById(R.id.report_event).performClick();
        assertEquals(PatrolTaskReportActivity.class.getName(),
                shadowOf((Activity) tabs).getNextStartedActivity().getComponent().getClassName());
        // The home controller is destroyed once the tab checks are done.
        home.destroy();
    }

    @Test
    public void untreatedListRefreshesByPullAndOpensTheDetailById() {
        loggedIn();
        // The loop starts at the current size, so the server ends with exactly 11 events when it
        // has fewer. For example, with 4 events it adds x4 to x10.
        for (int i = server.store.events.size(); i < 11; i++) {
            JsonObject e = server.store.events.get(0).deepCopy();
            e.addProperty("Id", "x" + i);
            server.store.events.add(e);
        }
        ActivityController<PatrolEventUntreatedActivity> screen = Robolectric.buildActivity(PatrolEventUntreatedActivity.class).setup();
        PatrolEventUntreatedActivity a = screen.get();
        final PullRefreshListView list = (PullRefreshListView) list(a);
        // The first load shows 10 of the 11 events, and load-more later adds the 11th.
        idleUntil(() -> list.getAdapter().getCount() == 1 + 10);
        assertEquals("e1001", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.patrol_number)).getText().toString());
        // pull down and let go: the refresh's header goes when the reply is in
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. A 900-pixel downward move, then release, triggers
        // the pull refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
        final View header = list.getAdapter().getView(0, null, list);
        // The header has height while the refresh runs and drops back to 0 when the reply arrives.
        assertTrue(header.getLayoutParams().height > 0);
        idleUntil(() -> header.getLayoutParams().height == 0);
        // a load-more the server refuses keeps the rows, and the next one adds the 11th event
        server.store.refusedPaths.add("GetEventList");
        loadMore(list);
        // The wait ends when the loading dialog closes after the refused request.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.store.refusedPaths.clear();
        loadMore(list);
        idleUntil(() -> list.getAdapter().getCount() == 1 + 11);
        clickRow(list, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PatrolEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("e1001", detail.getStringExtra("id"));
        // back from the detail: page 1 again
        screen.pause().resume();
        idleUntil(() -> list.getAdapter().getCount() == 1 + 10);
        // offline, the wait ends
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // With null NetworkInfo for both types, the screen sees no connection on resume.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        screen.pause().resume();
        shadowOf(a.getMainLooper()).idle();
        // Offline, the loading dialog is not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pendingListLeavesOutEventsDisposedOfflineAndOpensTheDisposal() {
        loggedIn();
        DisposalReport offline = new DisposalReport();
        offline.userId = "u001";
        offline.eventId = "e1003";
        offline.dealResult = "已处理";
        // The disposal is stored locally only. It hides e1003 from the pending list without any
        // request being sent.
        DisposalReport.AddReportEvent(app, offline);
        // Pending now spans two pages of 20. The first page shows 19 rows because e1003 is
        // dropped, and the second page adds the last two, for 21.
        copies("e1002", "x", 20);
        ActivityController<PatrolEventPendingActivity> screen = Robolectric.buildActivity(PatrolEventPendingActivity.class).setup();
        PatrolEventPendingActivity a = screen.get();
        final ListView list = list(a);
        // pages of 20: e1003 leaves the first, the second adds two
        idleUntil(() -> list.getAdapter().getCount() == 1 + 19);
        loadMore(list);
        idleUntil(() -> list.getAdapter().getCount() == 1 + 21);
        clickRow(list, 0);
        DisposalEventReport disposal = open(DisposalEventReport.class, shadowOf(a).getNextStartedActivity());
        // The disposal screen gets the whole event as JSON in the "data" extra, not just an id.
        assertEquals("e1002", new Gson().fromJson(disposal.getIntent().getStringExtra("data"), PatrolEventResult.class).ID);
        // back from the disposal: page 1 again
        screen.pause().resume();
        idleUntil(() -> list.getAdapter().getCount() == 1 + 19);
    }

    @Test
    public void processedListOpensTheDetailOfItsEvent() {
        loggedIn();
        // 20 copies plus e1004 make 21 processed events: 20 on page one and 1 more on load-more.
        copies("e1004", "p", 20);
        PatrolEventTabActivity tabs = Robolectric.buildActivity(PatrolEventTabActivity.class).setup().get();
        tabs.getTabHost().setCurrentTab(2);
        // The processed screen is hosted by the tab, so it is reached through the local activity
        // manager rather than a controller.
        PatrolEventProcessedActivity a = (PatrolEventProcessedActivity) tabs.getLocalActivityManager().getActivity("Processed");
        final ListView list = list(a);
        idleUntil(() -> list.getAdapter().getCount() == 1 + 20);
        loadMore(list);
        idleUntil(() -> list.getAdapter().getCount() == 1 + 21);
        clickRow(list, 0);
        PatrolEventDetailActivity detail = open(PatrolEventDetailActivity.class, shadowOf(a).getNextStartedActivity());
        // contentEquals compares the CharSequence directly. The id is filled in off the main
        // thread.
        idleUntil(() -> "e1004".contentEquals(((TextView) detail.findViewById(R.id.incident_ID)).getText()));
        assertEquals("指示牌已扶正加固", ((TextView) detail.findViewById(R.id.disposal_result)).getText().toString());
        // back from the detail: page 1 again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        // There is no controller for the tab-hosted activity, so pause and resume go through the
        // instrumentation.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idleUntil(() -> list.getAdapter().getCount() == 1 + 20);

        // with no detail, the map button does nothing
        server.store.refusedPaths.add("GetEventDetail");
        // The toast shadow is reset so the wait below sees only the failed detail's toast.
        ShadowToast.reset();
        PatrolEventDetailActivity failed = Robolectric.buildActivity(PatrolEventDetailActivity.class,
                new Intent().putExtra("id", "e1004")).setup().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        failed.findViewById(R.id.loaction_map).performClick();
        // The only outcome checked is that tapping the map button leaves the screen running.
        assertFalse(failed.isFinishing());
    }

    @Test
    public void detailShowsThePictureDownloadsAndOpensTheVideoAndPlaysTheVoiceNote() {
        loggedIn();
        File dir = new File(app.getString(R.string.config_attach_dir));
        // The attachment folder is cleared so the video is downloaded anew, not found from an
        // earlier test.
        deleteAll(dir);
        server.store.addFile("e1002", "clip.mp4", "yingji/video", "zhangsan", new byte[]{1, 2, 3}, "2024-05-06 10:17:00");
        String video = dir + "/F5001.mp4";
        // The frame registered for this path lets thumbnail extraction return a bitmap for the
        // downloaded video.
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the screen creates is collected, so the last one can be checked after the
        // tap.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        // Media info with a 1000 ms duration for the voice note's path lets the shadow player
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(dir, "F0002.amr"))),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        PatrolEventDetailActivity a = Robolectric.buildActivity(PatrolEventDetailActivity.class,
                new Intent().putExtra("id", "e1002")).setup().get();
        final View audio = a.findViewById(R.id.ll_audio);
        // the video's thumbnail is its frame, saved beside it
        idleUntil(() -> audio.getVisibility() == View.VISIBLE && a.findViewById(R.id.video).hasOnClickListeners());
        // The thumbnail is saved as the video path plus ".jpg".
        assertTrue(new File(video + ".jpg").isFile());
        idleUntil(() -> ((ImageView) a.findViewById(R.id.video)).getDrawable() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_video).getVisibility());
        assertEquals("太清宫东侧护栏松动", ((TextView) a.findViewById(R.id.incident_detail)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_picture).getVisibility());
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.camera_grid)).getChildCount());
        // The length of 3 bytes matches the bytes the stub stored for the video.
        assertEquals(3, new File(video).length());

        a.findViewById(R.id.video).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertEquals(video, open.getData().getPath());

        audio.performClick();
        // The check reads the most recently created player, the one the audio tap started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    private static void deleteAll(File f) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there.
        // Children are deleted first because a directory must be empty before it can be deleted.
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteAll(c);
        f.delete();
    }
}
