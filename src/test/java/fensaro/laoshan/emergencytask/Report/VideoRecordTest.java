/*
 * Tests the report screen's video slot. In @Before it opens the patrol report, taps the slot and
 * runs VideoRecordActivity with the intent the report started. Each test presses the record button
 * twice to start and stop, passes the recorder's result back through finishRecording, then submits
 * through submitReport. The uploads tied to the returned event Id are then checked. Three seconds
 * of recording with written bytes gives result type 0 and a video upload. An immediate stop gives
 * type 1, a deleted file and no upload.
 */
package fensaro.laoshan.emergencytask.Report;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.viewRecord.VideoRecordActivity;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report screen's video button records a video and hands it back to the report. */
public class VideoRecordTest extends ReportCase {
    private PatrolTaskReportActivity report;
    /**
     * The started request is kept so that its intent identifies, in receiveResult, which request
     * the recorder's result answers.
     */
    private ShadowActivity.IntentForResult start;
    private VideoRecordActivity recorder;

    @Before
    public void openRecorder() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        report = fromPatrolTasks();
        report.findViewById(R.id.camera_grid).performClick();
        start = shadowOf(report).getNextStartedActivityForResult();
        recorder = Robolectric.buildActivity(VideoRecordActivity.class, start.intent).setup().get();
    }

    /** The recorder's result, handed back to the report screen as the system does. */
    private Intent finishRecording() {
        idleUntil(recorder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        shadowOf(report).receiveResult(start.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void recordedVideoIsUploadedWithTheReport() throws Exception {
        recorder.findViewById(R.id.btn_record).performClick();
        // the camera's part: the bytes it writes, and a frame of them read back
        String path = (String) field(recorder, "mVideoPath");
        // The camera would write the file; 2048 zero bytes make it non-empty.
        Files.write(Paths.get(path), new byte[2048]);
        // A frame at time 1 lets reading a frame back yield a bitmap, so the image written to
        // imagePath has content.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Three seconds of looper time pass between the start and stop presses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.btn_record).performClick();
        Intent result = finishRecording();
        // Type 0 marks a kept video.
        assertEquals(0, result.getIntExtra("type", -1));
        assertTrue(new File(result.getStringExtra("imagePath")).length() > 0);
        assertEquals("录制成功", ShadowToast.getTextOfLatestToast());

        // The event's only upload went to the video folder.
        assertEquals("yingji/video", Store.where(server.store.uploads, "AssocID", submitReport()).get(0).get("Folder").getAsString());
    }

    /** Fills the report, submits it and returns the id the server gave the event. */
    private String submitReport() {
        type(report, R.id.input_incident_longitude, "120.6331");
        type(report, R.id.input_incident_latitude, "36.1801");
        type(report, R.id.input_incident_detail, "索道站台积水");
        report.findViewById(R.id.incident_upload_button).performClick();
        idleUntil(report::isFinishing);
        return Store.find(server.store.events, "Description", "索道站台积水").get("Id").getAsString();
    }

    @Test
    public void tooShortVideoIsDroppedAndTheReportGoesWithoutIt() {
        recorder.findViewById(R.id.btn_record).performClick();
        String path = (String) field(recorder, "mVideoPath");
        // The stop comes at once, with no time passed and nothing written.
        recorder.findViewById(R.id.btn_record).performClick();
        Intent result = finishRecording();
        // Type 1 marks a dropped recording, whose file is deleted.
        assertEquals(1, result.getIntExtra("type", -1));
        assertFalse(new File(path).exists());
        assertEquals("录制时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.where(server.store.uploads, "AssocID", submitReport()).isEmpty());
    }
}
