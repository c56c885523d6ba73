package fensaro.laoshan.emergencytask.Report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskTabActivity;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.util.DialogRedUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The report screens' tests: what a user and the device do on them. */
abstract class ReportCase extends WithServer {

    /** Clicks the view that opens a screen and starts the screen with the intent it sent. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in and opens a screen from a home-screen tile. */
    <T extends Activity> T fromHome(int tileId, Class<T> screen) {
        loggedIn();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        T opened = open(home.get(), tileId, screen);
        home.destroy();
        return opened;
    }

    /** Logs in and opens the event report from the patrol-task tabs. */
    PatrolTaskReportActivity fromPatrolTasks() {
        loggedIn();
        PatrolTaskTabActivity tabs = Robolectric.buildActivity(PatrolTaskTabActivity.class).setup().get();
        return open(tabs, R.id.reported_events, PatrolTaskReportActivity.class);
    }

    /** Taps a photo slot, takes the album in the source dialog and returns a picture from it. */
    static void pickPhoto(Activity screen, int slotId) throws Exception {
        screen.findViewById(slotId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The right button of the last dialog of the app's DialogRedUtil. */
    static void confirm() {
        DialogRedUtil.create().getmDialog().findViewById(R.id.tv_dialog_positive).performClick();
    }

    /** The text of the last dialog of the app's DialogRedUtil. */
    static String dialogText() {
        AlertDialog dialog = DialogRedUtil.create().getmDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    /** The device's part: a location fix of this type to the started clients. */
    static void feed(int type, double longitude, double latitude) {
        BDLocation location = new BDLocation();
        location.setLocType(type);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        LocationClient.feed(location);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A screen's private state that only a background thread changes. */
    static Object field(Object screen, String name) {
        try {
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
