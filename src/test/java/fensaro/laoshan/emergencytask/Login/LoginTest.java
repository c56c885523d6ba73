/*
 * Robolectric tests that drive the login flow against the stub server from WithServer and then
 * check what the app stored or showed. Most tests start from open(), and login() fills both
 * fields, clicks the button and idles the main looper. Server work finishes later than that, so
 * the tests poll with idleUntil for the next started activity, toast or dialog. loginOnline()
 * chains these steps. Results are read from Robolectric shadows and, through rows(), from the
 * app's SQLite tables. server.store.refusedPaths makes the stub fail named requests, and a test
 * clears it before it needs those requests to succeed again.
 */
package fensaro.laoshan.emergencytask.Login;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.Constants;
import fensaro.laoshan.emergencytask.util.DownLoadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, online login with the data sync, offline login check, version check, login menu. */
public class LoginTest extends WithServer {

    /**
     * setup() creates, starts and resumes the activity, so its views exist and can be clicked as
     * soon as this returns.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_user_psd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Idling runs the work the click posted, so synchronous validation toasts are visible to
        // the caller; replies from the server can still be pending afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs zhangsan in online and returns the screen it opens once the sync ends. */
    private Intent loginOnline() {
        LoginActivity login = open();
        login(login, "zhangsan", "123456");
        // A one-element array lets the lambda hand back the intent it found, because a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the value seen
        // during polling is kept rather than fetched a second time.
        idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    private String text(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private void waitForToast(int id) {
        // Only the most recent toast is compared, so a matching toast that another toast has
        // already followed does not end the wait.
        idleUntil(() -> app.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches every dialog shown so far, not only the latest, and matches on the message text.
     * The null result lets tests assert that a dialog never appeared.
     */
    private AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                return (AlertDialog) d;
        return null;
    }

    /**
     * Each count opens its own DBHelper and closes the cursor and the helper before returning, so
     * no query leaves the database open for the app under test.
     */
    private int rows(String sql, String... args) {
        DBHelper db = new DBHelper(app);
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            return c.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void settingsSaveTheServersAndIbeaconValuesForTheNextLogin() {
        // The save button writes these static limits, which outlive the test, so the current
        // values are kept for the finally block.
        long scanTime = Constants.IBEACON_SCAN_TIME, timeSame = Constants.IBEACON_TIME_SAME_LIM;
        double distance = Constants.IBEACON_DISTENCE_LIM;
        // The stored server address is set first, so the settings screen can be checked to show
        // the saved value rather than a default.
        CommonFunc.SetServer("http://127.0.0.1:9/", app);
        LoginActivity login = open();
        // A click on the version label is the way into the settings screen.
        login.findViewById(R.id.tv_version_name).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:9/", text(setting, R.id.txServer));
        assertEquals(server.uploadUrl(), text(setting, R.id.txUploadServer));
        assertEquals(String.valueOf(distance), text(setting, R.id.et_ibeacon_distence));
        try {
            ((EditText) setting.findViewById(R.id.txServer)).setText(" " + server.uploadUrl() + " ");
            ((EditText) setting.findViewById(R.id.et_ibeacon_scan_time)).setText("7");
            ((EditText) setting.findViewById(R.id.et_ibeacon_time_same)).setText("4");
            ((EditText) setting.findViewById(R.id.et_ibeacon_distence)).setText("");
            // The scan time is still the old value and no success dialog exists, which shows the
            // whole save was refused, not only the empty field.
            setting.findViewById(R.id.btnSaveConfig).performClick(); // an empty field keeps the screen and the values
            assertEquals(scanTime, Constants.IBEACON_SCAN_TIME);
            assertNull(dialog(app.getString(R.string.config_success)));
            ((EditText) setting.findViewById(R.id.et_ibeacon_distence)).setText("2.5");
            setting.findViewById(R.id.btnSaveConfig).performClick();
            assertEquals(7, Constants.IBEACON_SCAN_TIME);
            assertEquals(4, Constants.IBEACON_TIME_SAME_LIM);
            assertEquals(2.5, Constants.IBEACON_DISTENCE_LIM, 0);
            // Confirming the success dialog is what finishes the settings screen.
            dialog(app.getString(R.string.config_success)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(setting.isFinishing());
        } finally {
            // The limits are restored even when an assertion above fails, so later tests see the
            // defaults.
            Constants.IBEACON_SCAN_TIME = scanTime;
            Constants.IBEACON_TIME_SAME_LIM = timeSame;
            Constants.IBEACON_DISTENCE_LIM = distance;
        }
        // The online login succeeds afterwards, so the address typed with surrounding spaces was
        // saved in a form the app can reach.
        assertEquals(MainActivity.class.getName(), loginOnline().getComponent().getClassName());
    }

    @Test
    public void onlineLoginSavesTheUserSyncsBasicDataAndOpensHome() {
        Intent home = loginOnline();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The user id is checked both in memory (Property) and as stored by CommonFunc, which
        // later app starts read.
        assertEquals("u001", Property.UserId);
        assertEquals("u001", CommonFunc.GetUserId(app));
        assertEquals(1, rows("select * from OffLineData where Id = ?", "u001"));
        assertEquals(1, rows("select * from LoginInfo where userId = ? and watchTrackInterval = 30", "u001"));
        // The sync leaves six parameter rows; the next line picks out one code and value among
        // them.
        assertEquals(6, rows("select * from Parameters"));
        assertEquals(1, rows("select * from Parameters where ParamCode = ? and ParamValue = ?", "EventLevel_03", "重大"));
        assertEquals(1, rows("select * from Emergencytask where TaskId = ? and UserId = ?", "t2003", "u001"));
        assertEquals(5, Property.BaiduScanSpan);
        assertEquals(server.baseUrl(), Property.ResourceAddr);
        // Login leaves two alarms scheduled with the AlarmManager.
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void failedSyncStepsKeepTheParametersAndAreReported() {
        // A first successful login fills Parameters with six rows, so the failing second sync can
        // be shown to leave them in place.
        loginOnline();
        server.store.refusedPaths.add("GetConfigList"); // event types and levels fail, the later steps succeed
        loginOnline();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.exp_data_sync)));
        assertEquals(6, rows("select * from Parameters"));
        server.store.refusedPaths.clear();
        // Clearing the toasts stops the second check from passing on the toast from the first
        // failure.
        ShadowToast.reset();
        server.store.refusedPaths.add("GetExecutedTaskByUserId");
        loginOnline();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.exp_data_sync)));
    }

    @Test
    public void loginMistakesKeepTheLoginScreen() {
        LoginActivity login = open();
        // A name of only a space counts as empty, and its toast appears without any request to the
        // server.
        login(login, " ", "123456");
        assertEquals(app.getString(R.string.exp_usernameempty), ShadowToast.getTextOfLatestToast());
        login(login, "zhangsan", " ");
        assertEquals(app.getString(R.string.exp_passwrodempty), ShadowToast.getTextOfLatestToast());
        // A wrong password is sent to the server, so its toast arrives later and has to be
        // awaited.
        login(login, "zhangsan", "654321");
        waitForToast(R.string.exp_login);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", CommonFunc.GetUserId(app));
    }

    @Test
    public void offlineLoginChecksTheUsersOfEarlierOnlineLogins() {
        loginOnline();
        // Property.Reset clears the in-memory session, so the offline login can only rely on what
        // the online login stored.
        Property.Reset(app);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Mobile and Wi-Fi are both reported as disconnected, which makes the login take its
        // offline path.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        LoginActivity login = open();
        login(login, "zhangsan", "654321");
        // Offline, the password is checked against the earlier online login, and a mismatch leaves
        // no user id set.
        waitForToast(R.string.exp_login_pwd_err);
        assertEquals("", Property.UserId);
        login(login, "zhangsan", "123456");
        // The correct password still brings the not-connected toast, but it opens home with the
        // user id and the watch interval of 30 from the stored LoginInfo row.
        waitForToast(R.string.exp_notconnect);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u001", Property.UserId);
        assertEquals(30, Property.WatchTrackInterval);
    }

    @Test
    public void newerVersionIsDownloadedAndOpenedInTheInstaller() throws Exception {
        // The download service checks this permission; the later test without it shows the service
        // stopping.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the host keeps the public folders outside external storage; lay them out as a device does
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // an earlier update's package is still there: it goes, so the new one takes its name
        java.io.File stale = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "大巴车轨迹.apk");
        // The downloads folder may not exist on the host, so it is created before the stale file.
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        open();
        // The update prompt only appears once the version check answers, which happens after the
        // login screen opens.
        idleUntil(() -> dialog("是否更新?") != null);
        dialog("是否更新?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        // The service is built from the intent the prompt started, then given one start command
        // with flags 0 and start id 1.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1).get();
        // The service keeps the DownloadManager id in its enqueue field, and reflection reads it
        // so the queued request can be looked up.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(ReflectionHelpers.getField(service, "enqueue"));
        assertEquals("http://updates.example/files/F0011", shadowOf(request).getUri().toString());
        // The stale package is gone by the time the request is queued, so the download can reuse
        // the name.
        assertFalse(stale.exists());

        // The completion broadcast is what makes the service launch the installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Uri.decode turns the percent-encoded file name back into plain text so it can be
        // compared.
        assertEquals("content://com.shisan_car/download/大巴车轨迹.apk", Uri.decode(install.getData().toString()));
        // The service stops itself once the installer has been started.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void serviceRestartedWithoutItsIntentWaitsForTheQueuedDownload() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system restarts a killed sticky service with no intent
        Robolectric.buildService(DownLoadService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        // Without an intent there is no address, so nothing is queued.
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        // The completion receiver is still registered, so a download queued before the restart can
        // still finish.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void downloadWithoutStoragePermissionStops() {
        // No storage permission is granted in this test.
        DownLoadService.startDownload(app, server.baseUrl() + "files/F0011");
        DownLoadService service = Robolectric.buildService(DownLoadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void menuShowsAboutOpensSettingsAndChecksForUpdates() {
        // With versionCode 1 the check reports that no update is needed; raising it to 2 below
        // makes it report an update.
        server.store.version.addProperty("versionCode", 1);
        LoginActivity login = open();
        // Menu item 0 shows the about dialog, whose message is the app name, a newline and the
        // version label followed by 1.0.
        shadowOf(login).clickMenuItem(0);
        assertTrue(dialog(app.getString(R.string.app_name) + "\n" + app.getString(R.string.version) + "1.0") != null);
        shadowOf(login).clickMenuItem(2);
        assertEquals(SettingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Refusing the version request makes item 1 fail with a toast and show neither update
        // dialog.
        server.store.refusedPaths.add("checkVersion.jhtml");
        shadowOf(login).clickMenuItem(1);
        waitForToast(R.string.exp_checkupdate);
        assertNull(dialog(app.getString(R.string.notneedupdate)));
        server.store.refusedPaths.clear();
        shadowOf(login).clickMenuItem(1);
        idleUntil(() -> dialog(app.getString(R.string.notneedupdate)) != null);

        server.store.version.addProperty("versionCode", 2);
        shadowOf(login).clickMenuItem(1);
        idleUntil(() -> dialog(app.getString(R.string.needupdate)) != null);
        dialog(app.getString(R.string.needupdate)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // Accepting the update downloads the file, then starts the installer; both happen after
        // the click returns.
        idleUntil(() -> (install[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file handed to the installer is as long as the file the stub server holds, so the
        // download was written out in full.
        assertEquals(server.store.files.get("F0011").length, new java.io.File(install[0].getData().getPath()).length());
    }
}
