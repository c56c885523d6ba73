/*
 * Tests the rainfall report screen opened from its home tile, which posts to AddItem. Its fields
 * are an area spinner, start and end times set through paired date and time pickers, a rainfall
 * amount, a description and album photos. The full-submission test runs one failed and one good
 * photo upload and a pause/resume that reloads the area list, then checks the posted fields
 * against what was picked. A pick from the downloads provider is rejected with a toast and no
 * photo. A missing start time is refused before any request.
 */
package fensaro.laoshan.emergencytask.Report;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fensaro.laoshan.emergencytask.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A rainfall report from the home screen, with a photo, sent to AddItem. */
public class RainfallReportTest extends ReportCase {

    /** Taps a time field and accepts the date picker, then the time picker it opens. */
    private static String pickTime(RainFulReportActivity screen, int id) {
        // The click opens the date picker; accepting it opens the time picker.
        screen.findViewById(id).performClick();
        // Two rounds, one per picker; the idle lets the next dialog appear before getLatestDialog
        // is read again.
        for (int picker = 0; picker < 2; picker++) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The field's text is returned so the caller can match it against the posted BeginTime or
        // EndTime.
        return text(screen, id);
    }

    @Test
    public void submitsReportWithAreaTimesAndPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RainFulReportActivity screen = fromHome(R.id.ll_rainful, RainFulReportActivity.class);
        Spinner area = screen.findViewById(R.id.spinner_adress);
        idleUntil(() -> area.getAdapter() != null);
        // Index 1 of the area list is posted as ReportArea "YK".
        area.setSelection(1);
        String begin = pickTime(screen, R.id.et_start_time);
        String end = pickTime(screen, R.id.et_end_time);
        type(screen, R.id.et_rainfull, "12.5");
        type(screen, R.id.et_incident_detail, "午后短时强降雨");
        // an upload that the server answers with an error
        server.store.failedPaths.add("Upload");
        pickPhoto(screen, R.id.camera_grid);
        // The error answer surfaces only as the "上传失败" toast.
        idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the second photo's upload succeeds.
        server.store.failedPaths.clear();
        pickPhoto(screen, R.id.camera_grid1);
        // back from the album, the screen loads its locations again and keeps the chosen one
        SpinnerAdapter shown = area.getAdapter();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // Both conditions must hold: the good photo's id has reached picturesUrl, and the resume
        // has replaced the adapter.
        idleUntil(() -> field(screen, "picturesUrl") != null && area.getAdapter() != shown);
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject rain = server.store.rainfalls.get(0);
        assertEquals("YK", rain.get("ReportArea").getAsString());
        assertEquals(begin, rain.get("BeginTime").getAsString());
        assertEquals(end, rain.get("EndTime").getAsString());
        assertEquals("12.5", rain.get("Rainfall").getAsString());
        // The newest upload is the good photo; its FileID is what the report carries as
        // PicturesUrl.
        JsonObject photo = server.store.uploads.get(server.store.uploads.size() - 1);
        assertEquals(photo.get("FileID").getAsString(), rain.get("PicturesUrl").getAsString());
    }

    @Test
    public void aPickFromTheDownloadsFolderAddsNoPhoto() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RainFulReportActivity screen = fromHome(R.id.ll_rainful, RainFulReportActivity.class);
        // the downloads folder's documents have ids without a colon
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        // Registering the provider with the PROVIDER_INTERFACE filter makes DocumentsContract
        // treat the returned uri as a document uri.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        screen.findViewById(R.id.camera_grid1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "42")));
        assertEquals("图片有误，请重新操作", ShadowToast.getTextOfLatestToast());
        // The rejected pick leaves picturesUrl null.
        assertEquals(null, field(screen, "picturesUrl"));
    }

    @Test
    public void emptyStartTimeIsRefused() {
        RainFulReportActivity screen = fromHome(R.id.ll_rainful, RainFulReportActivity.class);
        type(screen, R.id.et_rainfull, "3");
        screen.findViewById(R.id.btn_submit).performClick();
        // The start-time check runs before any request, so the screen stays open and no AddItem is
        // sent.
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(server.store.requests.toString().contains("AddItem"));
    }
}
