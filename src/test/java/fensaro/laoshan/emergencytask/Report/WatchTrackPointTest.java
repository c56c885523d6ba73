/*
 * Tests the watch-track point screen opened from its home tile. Coordinates come from a fed
 * location result or from typing, and reporting asks for confirmation in a DialogRedUtil dialog. A
 * successful post reaches InsertPointForRest and shows live_case_post_success. When the path is
 * refused, the point is kept locally with the logged-in user's id and the dialog shows
 * watchtrack_upload_fail.
 */
package fensaro.laoshan.emergencytask.Report;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fensaro.laoshan.emergencytask.Data.WatchTrackPoint;
import fensaro.laoshan.emergencytask.R;

import static org.junit.Assert.assertEquals;

/** A watch-track point from the home screen, sent to InsertPointForRest or kept offline. */
public class WatchTrackPointTest extends ReportCase {

    @Test
    public void reportsPointAtLocationFix() {
        AddWatchTracksPoint screen = fromHome(R.id.ll_watchtrack_upload, AddWatchTracksPoint.class);
        screen.findViewById(R.id.btn_get).performClick();
        // A result of type 61 fills both fields; the wait keys on longitude.
        feed(61, 120.6201, 36.1602);
        idleUntil(() -> !text(screen, R.id.longitude).isEmpty());
        assertEquals("36.1602", text(screen, R.id.latitude));
        type(screen, R.id.name, "北九水观景台");
        type(screen, R.id.description, "新增休息点");

        screen.findViewById(R.id.btn_report).performClick();
        // The report button first asks for confirmation, and nothing is posted until the positive
        // button is clicked.
        confirm();
        idleUntil(() -> dialogText().equals(screen.getString(R.string.live_case_post_success)));
        JsonObject point = server.store.watchPoints.get(0);
        assertEquals("120.6201", point.get("PositionX").getAsString());
        assertEquals("36.1602", point.get("PositionY").getAsString());
        assertEquals("北九水观景台", point.get("PointName").getAsString());
    }

    @Test
    public void failedFixLeavesFieldsAndRefusedPointIsKeptOffline() {
        AddWatchTracksPoint screen = fromHome(R.id.ll_watchtrack_upload, AddWatchTracksPoint.class);
        screen.findViewById(R.id.btn_get).performClick();
        feed(62, 1, 1);
        // Result type 62 stops the client without filling either field.
        idleUntil(() -> !screen.mLocationClient.isStarted());
        assertEquals("获取定位失败,请检查网络,Gps状态", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.longitude));

        server.store.refusedPaths.add("InsertPointForRest");
        type(screen, R.id.longitude, "120.63");
        type(screen, R.id.latitude, "36.18");
        type(screen, R.id.name, "巨峰");
        screen.findViewById(R.id.btn_report).performClick();
        confirm();
        // The refused point is saved as exactly one local row.
        idleUntil(() -> WatchTrackPoint.GetAddWatchTrackCount(app) == 1);
        assertEquals(screen.getString(R.string.watchtrack_upload_fail), dialogText());
        WatchTrackPoint kept = WatchTrackPoint.LocalLoad(app).get(0);
        // "u001" is the user id that loggedIn set.
        assertEquals("u001", kept.userId);
        assertEquals("120.63", kept.longitude);
        assertEquals("巨峰", kept.name);
    }
}
