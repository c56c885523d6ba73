package fensaro.laoshan.emergencytask.Report;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fensaro.laoshan.emergencytask.Data.WatchTrackPoint;
import fensaro.laoshan.emergencytask.R;

import static org.junit.Assert.assertEquals;

/** R5: a watch-track point from the home screen, sent to InsertPointForRest or kept offline. */
public class WatchTrackPointTest extends ReportCase {

    @Test
    public void reportsPointAtLocationFix() {
        AddWatchTracksPoint screen = fromHome(R.id.ll_watchtrack_upload, AddWatchTracksPoint.class);
        screen.findViewById(R.id.btn_get).performClick();
        feed(61, 120.6201, 36.1602);
        idleUntil(() -> !text(screen, R.id.longitude).isEmpty());
        assertEquals("36.1602", text(screen, R.id.latitude));
        type(screen, R.id.name, "北九水观景台");
        type(screen, R.id.description, "新增休息点");

        screen.findViewById(R.id.btn_report).performClick();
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
        System.err.println("DBG " + System.currentTimeMillis() + " AddWatchTracksPoint screen = f");
        screen.findViewById(R.id.btn_get).performClick();
        System.err.println("DBG " + System.currentTimeMillis() + " screen.findViewById(R.id.btn_g");
        feed(62, 1, 1);
        System.err.println("DBG " + System.currentTimeMillis() + " feed(62, 1, 1);");
        idleUntil(() -> !screen.mLocationClient.isStarted());
        System.err.println("DBG " + System.currentTimeMillis() + " idleUntil(() -> !screen.mLocat");
        assertEquals("获取定位失败,请检查网络,Gps状态", ShadowToast.getTextOfLatestToast());
        System.err.println("DBG " + System.currentTimeMillis() + " assertEquals('获取定位失败,请检查网络,Gps");
        assertEquals("", text(screen, R.id.longitude));
        System.err.println("DBG " + System.currentTimeMillis() + " assertEquals('', text(screen, ");

        server.store.refusedPaths.add("InsertPointForRest");
        System.err.println("DBG " + System.currentTimeMillis() + " server.store.refusedPaths.add(");
        type(screen, R.id.longitude, "120.63");
        System.err.println("DBG " + System.currentTimeMillis() + " type(screen, R.id.longitude, '");
        type(screen, R.id.latitude, "36.18");
        System.err.println("DBG " + System.currentTimeMillis() + " type(screen, R.id.latitude, '3");
        type(screen, R.id.name, "巨峰");
        System.err.println("DBG " + System.currentTimeMillis() + " type(screen, R.id.name, '巨峰');");
        screen.findViewById(R.id.btn_report).performClick();
        System.err.println("DBG " + System.currentTimeMillis() + " screen.findViewById(R.id.btn_r");
        confirm();
        System.err.println("DBG " + System.currentTimeMillis() + " confirm();");
        idleUntil(() -> WatchTrackPoint.GetAddWatchTrackCount(app) == 1);
        System.err.println("DBG " + System.currentTimeMillis() + " idleUntil(() -> WatchTrackPoin");
        assertEquals(screen.getString(R.string.watchtrack_upload_fail), dialogText());
        System.err.println("DBG " + System.currentTimeMillis() + " assertEquals(screen.getString(");
        WatchTrackPoint kept = WatchTrackPoint.LocalLoad(app).get(0);
        System.err.println("DBG " + System.currentTimeMillis() + " WatchTrackPoint kept = WatchTr");
        assertEquals("u001", kept.userId);
        System.err.println("DBG " + System.currentTimeMillis() + " assertEquals('u001', kept.user");
        assertEquals("120.63", kept.longitude);
        System.err.println("DBG " + System.currentTimeMillis() + " assertEquals('120.63', kept.lo");
        assertEquals("巨峰", kept.name);
        System.err.println("DBG " + System.currentTimeMillis() + " assertEquals('巨峰', kept.name);");
    }
}
