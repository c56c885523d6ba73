/*
 * Robolectric tests of the disposal screen for a pending event. disposal() logs in and adds what
 * an online login would leave behind. It then opens the pending list, waits for its rows, taps the
 * first event and builds DisposalEventReport from the intent that tap started. openDisposal() also
 * waits for the detail's one picture. The tests cover opening attachments from the grids,
 * submitting a result, the empty-result check, keeping a refused disposal locally, the fallback to
 * the list's data when the detail request fails, and the map screen. All tests work against the
 * stub server's store, which the tests change to refuse or fail given paths.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.DisposalReport;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.Report.DisposalEventReport;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.map.LocationMapActivity_Baidu;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Disposing of a pending event, and the map of its position. */
public class DisposalEventReportTest extends WithServer {

    /** The disposal screen of pending event e1002, opened from its row. */
    private DisposalEventReport disposal() {
        loggedIn();
        // the rest of what an online login leaves: the user's offline row and the resource address
        new DBHelper(app).getWritableDatabase().execSQL("insert into OffLineData(Id) values (?);", new Object[]{"u001"});
        // The resource address points at the stub server, so attachment downloads reach its store.
        Property.ResourceAddr = server.baseUrl();
        PatrolEventPendingActivity pending = Robolectric.buildActivity(PatrolEventPendingActivity.class).setup().get();
        ListView list = pending.findViewById(R.id.list);
        // Three adapter items are the header plus two pending events. Child 1 below is therefore
        // the first event, e1002.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        list.measure(0, 0);
        // The ListView creates child views only after a measure and layout. Without this,
        // getChildAt returns null. A height of 4000 fits every row.
        list.layout(0, 0, 480, 4000);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(pending).getNextStartedActivity();
        return Robolectric.buildActivity(DisposalEventReport.class, intent).setup().get();
    }

    /** The same, with its detail and attachments loaded. */
    private DisposalEventReport openDisposal() {
        DisposalEventReport a = disposal();
        GridView pictures = a.findViewById(R.id.camera_grid);
        // The picture grid's adapter is set only after the attachments load, so both the null
        // check and the count are needed.
        idleUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1);
        return a;
    }

    private static void submit(DisposalEventReport a, String result) {
        ((TextView) a.findViewById(R.id.disposal_result)).setText(result);
        a.findViewById(R.id.incident_upload_button).performClick();
    }

    @Test
    public void disposalReachesTheServerAndAttachmentsOpenFromTheGrid() {
        // Adding a video for e1002 before the screen opens gives the video grid the one item
        // checked below.
        server.store.addFile("e1002", "clip.mp4", "yingji/video", "zhangsan", new byte[]{1, 2, 3}, "2024-05-06 10:17:00");
        DisposalEventReport a = openDisposal();
        assertEquals("SJ20240506002", ((TextView) a.findViewById(R.id.incident_ID)).getText().toString());
        assertEquals("尽快加固", ((TextView) a.findViewById(R.id.disposal_explain)).getText().toString());
        GridView videos = a.findViewById(R.id.video_grid);
        assertEquals(1, videos.getAdapter().getCount());

        // a picture is downloaded under its name and opened by its ending
        GridView pictures = a.findViewById(R.id.camera_grid);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 480, 400);
        pictures.getChildAt(0).findViewById(R.id.iv).performClick();
        // The picture is downloaded off the main thread, so the wait ends when an activity has
        // been started.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("image/*", open.getType());
        assertTrue(open.getData().getPath().endsWith("/F0001.jpg"));
        // a second tap opens the downloaded copy at once, and the download's thread ends
        shadowOf(Looper.getMainLooper()).idle();
        int asked = server.store.requests.size();
        pictures.getChildAt(0).findViewById(R.id.iv).performClick();
        assertEquals(open.getData(), shadowOf(a).getNextStartedActivity().getData());
        // An unchanged request count shows that the second tap downloaded nothing.
        assertEquals(asked, server.store.requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The looper is advanced four seconds, then the test waits until no thread named
        // DownloadFile remains, so none outlives the test.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("DownloadFile")));

        submit(a, "护栏已加固");
        idleUntil(() -> a.getString(R.string.live_case_post_success).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        JsonObject event = Store.find(server.store.events, "Id", "e1002");
        // After the disposal, the server sets the event's status to "3" and stores the result
        // text.
        assertEquals("3", event.get("EventStatus").getAsString());
        assertEquals("护栏已加固", event.get("DealResult").getAsString());
    }

    @Test
    public void emptyResultIsRefusedAndARefusedDisposalIsKeptForLater() {
        DisposalEventReport a = openDisposal();
        submit(a, "");
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
        assertEquals(a.getString(R.string.dealresult_empty),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        // No request path mentions ReportResult, so an empty result is refused before any network
        // call.
        assertFalse(server.store.requests.toString().contains("ReportResult"));

        // Refusing ReportResult sends the disposal down its keep-for-later path.
        server.store.refusedPaths.add("ReportResult");
        submit(a, "护栏已加固");
        idleUntil(() -> !DisposalReport.LocalLoad(app).isEmpty());
        ArrayList<DisposalReport> kept = DisposalReport.LocalLoad(app);
        assertEquals("e1002", kept.get(0).eventId);
        assertEquals("护栏已加固", kept.get(0).dealResult);
        idleUntil(() -> PatrolEvent.getPatrolEventPending(app).size() == 1);
        // The kept disposal drops e1002 from the pending list, and e1003 is left as the only row.
        assertEquals("e1003", PatrolEvent.getPatrolEventPending(app).get(0).ID);
    }

    /** The event number on the screen, once it shows one. */
    private String shownId(DisposalEventReport a) {
        TextView id = a.findViewById(R.id.incident_ID);
        // The id is filled in off the main thread, so the wait ends when it is non-empty.
        idleUntil(() -> id.length() > 0);
        return id.getText().toString();
    }

    @Test
    public void aFailedDetailShowsTheEventFromTheList() {
        // A refused detail request still shows the event number that came from the list row, and
        // it also shows the get-data toast.
        server.store.refusedPaths.add("GetEvent");
        assertEquals("SJ20240506002", shownId(disposal()));
        assertEquals(app.getString(R.string.exp_getdata), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDetailWithoutItsEventShowsTheEventFromTheList() {
        // The detail request fails in the stub's other way, and the number is still taken from the
        // list row.
        server.store.failedPaths.add("GetEvent");
        assertEquals("SJ20240506002", shownId(disposal()));
    }

    @Test
    public void mapShowsTheEventPosition() {
        DisposalEventReport a = openDisposal();
        a.findViewById(R.id.loaction_map).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        LocationMapActivity_Baidu map = Robolectric.buildActivity(LocationMapActivity_Baidu.class, intent).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The event's marker is the first overlay on the map.
        Marker marker = (Marker) baiduMap.overlays.get(0);
        assertEquals(36.1395, marker.getPosition().latitude, 1e-9);
        assertEquals(120.6712, marker.getPosition().longitude, 1e-9);
        // The map is centred on the marker itself, not just near it.
        assertEquals(marker.getPosition(), baiduMap.getMapStatus().target);
    }
}
