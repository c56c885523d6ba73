/*
 * Robolectric tests of the data-manage screen. Each test logs in, stores records locally through
 * the same static helpers the app uses when an upload fails, and opens PatrolDataManageActivity
 * from the home tile. It then taps the file and record upload buttons and checks both the stub
 * server's store and the local stores. The @Before hook clears the UploadFileDao singleton by
 * reflection, so file paths kept by one test never show up in the next. Upload work finishes off
 * the main thread, so every check after a tap waits through idleUntil on a visible result: a
 * toast, a notice text, a dialog or a local count.
 */
package fensaro.laoshan.emergencytask.PatrolDataManage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import fensaro.laoshan.emergencytask.Data.DisposalReport;
import fensaro.laoshan.emergencytask.Data.EmergencyReport;
import fensaro.laoshan.emergencytask.Data.ReportEvent;
import fensaro.laoshan.emergencytask.Data.UploadFileDao;
import fensaro.laoshan.emergencytask.Data.WatchTrack;
import fensaro.laoshan.emergencytask.Data.WatchTrackPoint;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskFinished;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data-manage screen sends what the failure paths kept offline, and the kept files. */
public class PatrolDataManageTest extends WithServer {

    /** Opens the screen from the home screen's data-manage tile. */
    private PatrolDataManageActivity openScreen() {
        // setup() takes the home activity through create, start and resume, so its tile exists and
        // can be clicked.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.ll_data_manage).performClick();
        // The click only records the intent in the shadow and launches nothing. The test builds
        // the target itself from that same intent, so any extras the home screen added reach the
        // new screen.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.destroy();
        // buildActivity below takes the class directly and ignores the intent's component, so this
        // assertion is the only check that the tile routes to the data-manage screen.
        assertEquals(PatrolDataManageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PatrolDataManageActivity.class, intent).setup().get();
    }

    private static String text(PatrolDataManageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Writes the file's own name as its UTF-8 content, so every file made here is non-empty
     * ("a.jpg" gets 5 bytes). The last test relies on this to tell these files apart from the
     * zero-byte one the server turns down. An existing file of the same name is overwritten.
     */
    private File file(String name) throws IOException {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes("UTF-8"));
        }
        return f;
    }

    /** A watch-track point as AddWatchTracksPoint keeps it when InsertPointForRest fails. */
    private void keepPoint(String name) {
        WatchTrackPoint point = new WatchTrackPoint();
        point.userId = Property.UserId;
        point.longitude = "120.63";
        point.latitude = "36.18";
        point.name = name;
        point.description = "新增休息点";
        // Once stored, the point is counted by WatchTrackPoint.GetAddWatchTrackCount, which the
        // refusal test waits on to reach zero.
        WatchTrackPoint.AddWatchTrack(app, point);
    }

    /** A disposal as DisposalEventReport keeps it when ReportResult fails. */
    private void keepDisposal(String eventId) {
        DisposalReport disposal = new DisposalReport();
        disposal.userId = CommonFunc.GetUserId(app);
        disposal.eventId = eventId;
        disposal.dealResult = "已清理";
        // dt is the current time in the format CommonUtils serializes, the same as every other
        // kept record here.
        disposal.dt = CommonUtils.getCurDateSerializer();
        DisposalReport.AddReportEvent(app, disposal);
    }

    /** The file cache is a static singleton: give each test its own. */
    @Before
    public void freshFileCache() throws ReflectiveOperationException {
        // If UploadFileDao's static field is renamed, this lookup throws and every test in the
        // class fails in setup.
        Field dao = UploadFileDao.class.getDeclaredField("dao");
        dao.setAccessible(true);
        // A static field takes null as the instance, and null as the value clears the cached dao,
        // so the next getInstance(app) builds a new one.
        dao.set(null, null);
    }

    /** The last fix as MainActivity keeps it when the track upload fails. */
    private void keepTrack() {
        WatchTrack track = new WatchTrack();
        track.userId = Property.UserId;
        track.longitude = "120.61";
        track.latitude = "36.12";
        track.dt = CommonUtils.getCurDateSerializer();
        WatchTrack.AddWatchTrack(app, track);
    }

    @Test
    public void uploadsEveryKeptKindAndTheKeptFiles() throws IOException {
        loggedIn();
        // the event report's failure path, with its photo
        ReportEvent event = new ReportEvent();
        event.Reporteder = Property.UserName;
        event.SessionId = CommonFunc.GetUserId(app);
        event.ReportedType = "火情";
        event.ReportedLevel = "一般";
        event.Longitude = "120.6";
        event.Latitude = "36.1";
        event.Description = "山脚冒烟";
        // AppendixUrl holds a JSON array with one absolute path. The record upload sends this file
        // as well, and the test later matches its AssocID against the event's server id.
        event.AppendixUrl = new Gson().toJson(Collections.singletonList(file("smoke.jpg").getPath()));
        event.Dt = CommonUtils.getCurDateSerializer();
        ReportEvent.AddReportEvent(app, event);
        keepDisposal("e1002");
        // the emergency-task report's failure path
        EmergencyReport feedback = new EmergencyReport();
        feedback.userId = Property.UserId;
        feedback.taskId = "t2001";
        feedback.feedbackContent = "已到位";
        feedback.taskStatus = "1";
        feedback.dt = CommonUtils.getCurDateSerializer();
        // Unlike the other kinds, this AddReportEvent is called on an instance, with that same
        // instance passed as the record.
        feedback.AddReportEvent(app, feedback);
        keepTrack();
        // a point completed without the server
        PatrolTaskFinished done = new PatrolTaskFinished();
        done.userId = Property.UserId;
        done.PointstatusId = "ps002";
        done.longitude = "120.62";
        done.latitude = "36.16";
        // This helper takes the record first and the context second, the reverse of the other
        // Save/Add helpers.
        PatrolTaskFinished.SavePatrolTaskHasCompleted(done, app);
        keepPoint("巨峰");
        // a report's attachment kept after its upload failed
        UploadFileDao.getInstance(app).addFilePath("E900", file("scene.mp4").getPath());

        PatrolDataManageActivity screen = openScreen();
        // Both notices ask for an upload before anything is sent, because both records and files
        // are kept.
        assertEquals(screen.getString(R.string.please_upload_offlinedata), text(screen, R.id.tv_data_notify));
        assertEquals(screen.getString(R.string.please_upload_offlinedata_1), text(screen, R.id.tv_file_notify));

        // Files are sent first and records second. The assertions after each tap check only what
        // that button sent.
        screen.findViewById(R.id.btnUpload_file).performClick();
        idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("E900", Store.find(server.store.uploads, "FileName", "scene.mp4").get("AssocID").getAsString());
        assertEquals(screen.getString(R.string.all_data_upload_finish_1), text(screen, R.id.tv_file_notify));
        assertEquals(View.GONE, screen.findViewById(R.id.btnUpload_file).getVisibility());
        // An empty id list shows that every kept path left the dao once it was sent.
        assertTrue(UploadFileDao.getInstance(app).getAllmReportId().isEmpty());

        screen.findViewById(R.id.btnUpload_info).performClick();
        // The wait ends only when the data notice shows the finished text, after all six record
        // kinds have been handled.
        idleUntil(() -> text(screen, R.id.tv_data_notify).equals(screen.getString(R.string.all_data_upload_finish)));
        assertEquals(View.GONE, screen.findViewById(R.id.btnUpload_info).getVisibility());
        JsonObject reported = Store.find(server.store.events, "Description", "山脚冒烟");
        assertEquals("火情", reported.get("EventType").getAsString());
        JsonObject photo = Store.find(server.store.uploads, "FileName", "smoke.jpg");
        // The photo's AssocID equals the Id the server gave the new event, so the event must exist
        // on the server before its photo is sent.
        assertEquals(reported.get("Id").getAsString(), photo.get("AssocID").getAsString());
        assertEquals("已清理", Store.find(server.store.events, "Id", "e1002").get("DealResult").getAsString());
        assertEquals("已到位", Store.find(server.store.tasks, "Id", "t2001").get("TaskFeedback").getAsString());
        // Only one track is kept, so it is the first in the server's list. Its "y" carries the
        // latitude 36.12 that keepTrack set.
        assertEquals("36.12", server.store.tracks.get(0).get("y").getAsString());
        assertEquals("1", Store.find(server.store.points, "ID", "ps002").get("WatchedTimes").getAsString());
        assertEquals("巨峰", server.store.watchPoints.get(0).get("PointName").getAsString());
        // The sum is zero only when both the event store and the emergency-report store are empty.
        assertEquals(0, ReportEvent.GetReportEventCount(app) + EmergencyReport.GetReportEventCount(app));
        ImageView icon = (ImageView) screen.findViewById(R.id.iv_state_icon);
        // getCreatedFromResId reveals which drawable resource the state icon was last given.
        assertEquals(R.drawable.icon_finish, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rejectedOrRefusedRecordsStayWhileTheRestIsSent() {
        loggedIn();
        keepDisposal("e9999");
        keepTrack();
        keepPoint("巨峰");
        PatrolDataManageActivity screen = openScreen();
        // The refusal is added after the screen opens, so only the upload tap meets it. From then
        // on every AddWatchTrack request is refused.
        server.store.refusedPaths.add("AddWatchTrack");

        screen.findViewById(R.id.btnUpload_info).performClick();
        // The point is the one record that goes through, so its count reaching zero shows the
        // upload pass ran.
        idleUntil(() -> WatchTrackPoint.GetAddWatchTrackCount(app) == 0);
        // The disposal for event e9999 is still stored locally after the pass.
        assertEquals("e9999", DisposalReport.LocalLoad(app).get(0).eventId);
        assertEquals(1, WatchTrack.GetReportEventCount(app));
        // Records remain, so the notice still asks for an upload instead of showing the finished
        // text.
        assertEquals(screen.getString(R.string.please_upload_offlinedata), text(screen, R.id.tv_data_notify));
    }

    @Test
    public void failedFilesAreKeptAndNoNetworkIsTold() throws IOException {
        loggedIn();
        keepPoint("巨峰");
        UploadFileDao dao = UploadFileDao.getInstance(app);
        dao.addFilePath("E901", file("a.jpg").getPath());
        dao.addFilePath("E901", file("b.jpg").getPath());
        // Refused before the screen opens, so the first file upload fails for both paths.
        server.store.refusedPaths.add("UploadFile");
        PatrolDataManageActivity screen = openScreen();

        screen.findViewById(R.id.btnUpload_file).performClick();
        // The wait ends on the alert whose message says the files were kept for a later upload.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "文件已保存在数据库，网络好的时候可以再次上传".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(2, dao.getAllFilePath("E901").size());
        assertEquals(screen.getString(R.string.please_upload_offlinedata_1), text(screen, R.id.tv_file_notify));

        // a file the server turns down in its reply (an empty one) stays; the sent ones leave
        File empty = new File(app.getFilesDir(), "c.jpg");
        // createNewFile leaves the file at zero bytes, unlike the helper above. This is the file
        // the server turns down in its reply.
        empty.createNewFile();
        dao.addFilePath("E901", empty.getPath());
        // With refusals cleared, the empty file is the only one that can fail on this second pass.
        server.store.refusedPaths.clear();
        screen.findViewById(R.id.btnUpload_file).performClick();
        // Both conditions are needed: b.jpg reaching the server, and the dao dropping to one path
        // once the sent paths are removed.
        idleUntil(() -> Store.find(server.store.uploads, "FileName", "b.jpg") != null && dao.getAllFilePath("E901").size() == 1);
        assertEquals(empty.getPath(), dao.getAllFilePath("E901").get(0));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are set to DISCONNECTED, so the screen finds no connection of
        // either type.
        for (int type : Arrays.asList(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI))
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        for (int button : Arrays.asList(R.id.btnUpload_info, R.id.btnUpload_file)) {
            screen.findViewById(button).performClick();
            // Draining the main looper lets the click's dialog be shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.no_network), ((TextView) shown.findViewById(R.id.tv_dialog_title)).getText().toString());
            // The dialog is dismissed before the next button is tapped, so only one is on screen
            // at a time.
            shown.dismiss();
        }
    }
}
