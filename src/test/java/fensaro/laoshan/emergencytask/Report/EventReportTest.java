/*
 * Drives the patrol report screen under Robolectric against the per-test server that ReportCase
 * inherits. Each test logs in and opens the screen, fills it through its views, feeds location
 * results or picks media, then taps the upload button. It then runs the main looper until the
 * screen finishes or the server's store shows the outcome. The cases are: a full report with photo
 * and voice note; a failed location result that blocks submission; failing photo uploads that
 * still let the event go; and an AddEvent refusal. That refused report stays in local storage
 * until the data-management screen sends it.
 */
package fensaro.laoshan.emergencytask.Report;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fensaro.laoshan.emergencytask.Data.ReportEvent;
import fensaro.laoshan.emergencytask.PatrolDataManage.PatrolDataManageActivity;
import fensaro.laoshan.emergencytask.PatrolEvent.PatrolEventTabActivity;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event with a photo and a voice note, reported from the patrol-task tabs to AddEvent. */
public class EventReportTest extends ReportCase {

    @Test
    public void reportsEventWithPhotoAndVoiceNote() throws Exception {
        // Location, storage and audio permissions are granted first, so the location, photo and
        // voice paths below run without stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        PatrolTaskReportActivity report = fromPatrolTasks();
        Spinner type = report.findViewById(R.id.spinner_type);
        Spinner level = report.findViewById(R.id.spinner_level);
        // The spinners get their adapters only after their lists arrive on the main looper; a
        // setSelection before that would have nothing to select.
        idleUntil(() -> type.getAdapter() != null && level.getAdapter() != null);
        // Index 1 of the level list is posted as EventLevel "较大", as asserted further down.
        level.setSelection(1);
        report.findViewById(R.id.get_loaction).performClick();
        // A location result of type 161 at 120.6712, 36.1391; the screen stops its client after
        // handling it, which is what the next wait detects.
        feed(161, 120.6712, 36.1391);
        idleUntil(() -> !report.mLocationClient.isStarted());
        assertEquals("36.1391", text(report, R.id.input_incident_latitude));
        type(report, R.id.input_incident_detail, "太清宫护栏松动");
        pickPhoto(report, R.id.camera_grid1);

        // hold the voice button for two seconds, then tap the note to play it
        View voice = report.findViewById(R.id.btnVoice);
        voice.performLongClick();
        // Advancing the looper clock two seconds makes the press last two seconds before the
        // ACTION_UP below releases it, after which the audio row is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_audio).getVisibility());
        // Every source reports a 60000 ms duration, so the playback the tap starts is still
        // running when the speaker animation is checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        report.findViewById(R.id.ll_audio).performClick();
        AnimationDrawable speaker = (AnimationDrawable) report.findViewById(R.id.ivAudio).getBackground();
        assertTrue(speaker.isRunning());

        // Waits for the screen's isUpload flag, which only background work changes, to go false
        // before submitting, so the photo and voice uploads above have finished by then.
        idleUntil(() -> !(Boolean) field(report, "isUpload"));
        report.findViewById(R.id.incident_upload_button).performClick();
        // Tapping upload also stops the speaker animation that playback started.
        assertFalse(speaker.isRunning());
        idleUntil(report::isFinishing);
        assertEquals("事件上报成功", ShadowToast.getTextOfLatestToast());
        JsonObject event = Store.find(server.store.events, "Description", "太清宫护栏松动");
        // The type spinner is never changed, so its first entry "火情" is what gets posted.
        assertEquals("火情", event.get("EventType").getAsString());
        assertEquals("较大", event.get("EventLevel").getAsString());
        assertEquals("120.6712", event.get("PositionX").getAsString());
        // The event's Id is the AssocID of its uploads; one lands in the image folder and one in
        // the audio folder.
        String folders = Store.where(server.store.uploads, "AssocID", event.get("Id").getAsString()).toString();
        assertTrue(folders, folders.contains("yingji/img") && folders.contains("yingji/audio"));
    }

    @Test
    public void failedFixLeavesLocationEmptyAndSubmitAsksForIt() {
        loggedIn();
        // This case reaches the report screen from PatrolEventTabActivity's report_event view
        // rather than through fromPatrolTasks.
        PatrolEventTabActivity tabs = Robolectric.buildActivity(PatrolEventTabActivity.class).setup().get();
        PatrolTaskReportActivity report = open(tabs, R.id.report_event, PatrolTaskReportActivity.class);
        report.findViewById(R.id.get_loaction).performClick();
        // A result of type 62 gives the failure toast and leaves the coordinate fields empty.
        feed(62, 1, 1);
        idleUntil(() -> !report.mLocationClient.isStarted());
        assertEquals("获取定位失败,请检查网络,Gps状态", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.incident_upload_button).performClick();
        // With no longitude, the upload button only shows the longitude_empty dialog, and no
        // AddEvent request ever reaches the server.
        idleUntil(() -> dialogText().equals(report.getString(R.string.longitude_empty)));
        assertFalse(server.store.requests.toString().contains("AddEvent"));
    }

    @Test
    public void failedPhotoUploadsAreShownAndLetTheReportGo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PatrolTaskReportActivity report = fromPatrolTasks();
        idleUntil(() -> ((Spinner) report.findViewById(R.id.spinner_type)).getAdapter() != null);
        // the upload server answers with an error status, then can't be reached
        server.store.refusedPaths.add("Upload");
        // With Upload refused, the first photo ends in the "上传失败!" dialog.
        pickPhoto(report, R.id.camera_grid1);
        idleUntil(() -> dialogText().equals("上传失败!"));
        // Pointing uploads at port 1 on localhost makes the connection itself fail, which shows
        // the other message, "上传文件失败!".
        CommonFunc.SetUploadServer("http://127.0.0.1:1", app);
        pickPhoto(report, R.id.camera_grid2);
        idleUntil(() -> dialogText().equals("上传文件失败!"));

        // No location was fed here, so the coordinates are typed by hand.
        type(report, R.id.input_incident_longitude, "120.6712");
        type(report, R.id.input_incident_latitude, "36.1391");
        type(report, R.id.input_incident_detail, "北坡有烟");
        report.findViewById(R.id.incident_upload_button).performClick();
        // The event still reaches the server although neither photo was uploaded.
        idleUntil(() -> Store.find(server.store.events, "Description", "北坡有烟") != null);
    }

    @Test
    public void refusedReportIsKeptForTheOfflineUpload() {
        PatrolTaskReportActivity report = fromPatrolTasks();
        // AddEvent is refused before the form is submitted.
        server.store.refusedPaths.add("AddEvent");
        idleUntil(() -> ((Spinner) report.findViewById(R.id.spinner_type)).getAdapter() != null);
        type(report, R.id.input_incident_longitude, "120.6712");
        type(report, R.id.input_incident_latitude, "36.1391");
        type(report, R.id.input_incident_detail, "北坡有烟");
        report.findViewById(R.id.incident_upload_button).performClick();
        // The refused post is saved as exactly one local ReportEvent row.
        idleUntil(() -> ReportEvent.GetReportEventCount(app) == 1);
        // no fix came: the kept row has the typed coordinates, as the post had
        ReportEvent kept = ReportEvent.LocalLoad(app).get(0);
        assertEquals("北坡有烟", kept.Description);
        assertEquals("120.6712,36.1391", kept.Longitude + "," + kept.Latitude);
        // After the refusal the screen stays open.
        assertFalse(report.isFinishing());

        // The data-management screen's upload button sends the kept row; the local count dropping
        // to zero shows that it went.
        fromHome(R.id.ll_data_manage, PatrolDataManageActivity.class).findViewById(R.id.btnUpload_info).performClick();
        idleUntil(() -> ReportEvent.GetReportEventCount(app) == 0);
        JsonObject sent = Store.find(server.store.events, "Description", "北坡有烟");
        assertEquals("120.6712,36.1391", sent.get("PositionX").getAsString() + "," + sent.get("PositionY").getAsString());
    }
}
