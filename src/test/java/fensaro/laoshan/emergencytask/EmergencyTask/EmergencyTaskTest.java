/*
 * Drives the emergency-task screens against the test server, reaching them from MainActivity's
 * emergency tile after loggedIn. Robolectric does not launch started activities, so each step
 * takes the intent recorded by getNextStartedActivity and builds the next screen from it: the
 * tabs, then a row's info or report screen. Lists are read through contents, which waits for the
 * latest progress dialog to close and then builds each row through the wrapped adapter. Server
 * behaviour is steered through server.store: extra tasks, failed or refused paths. Assertions read
 * back its tasks, requests, uploads and files. The tests cover listing, paging, pull refresh, row
 * expansion, feedback with photos, and keeping a failed report locally.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fensaro.laoshan.emergencytask.Data.EmergencyReport;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.Report.EmergencyTaskReport;
import fensaro.laoshan.emergencytask.WithServer;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;
import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task tabs from the home tile, both lists, the task info with photos and feedback, the task report. */
public class EmergencyTaskTest extends WithServer {
    private ActivityController<MainActivity> home;

    @After
    public void closeHome() {
        if (home != null)
            home.destroy();
    }

    /** The tabs, opened by the home screen's emergency tile. */
    private EmergencyTaskTabActivity tabs() {
        loggedIn();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // The tile click only records an intent; the tab screen is built from it on the next line.
        home.get().findViewById(R.id.emergency_task).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(EmergencyTaskTabActivity.class, open).setup().get();
    }

    private static PullRefreshListView list(Activity screen) {
        return (PullRefreshListView) screen.findViewById(R.id.list);
    }

    private static View row(Activity screen, int i) {
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
        return rows.getView(i, null, list(screen));
    }

    /** The task texts of the rows, once the latest load has ended. */
    private List<String> contents(Activity screen) {
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        List<String> texts = new ArrayList<String>();
        // getCount includes the header views, so they are subtracted; for example 2 tasks and 1
        // header give getCount 3 and a loop over rows 0 and 1.
        for (int i = 0; i < list(screen).getCount() - list(screen).getHeaderViewsCount(); i++)
            texts.add(text(row(screen, i), R.id.patrol_description));
        return texts;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list scrolled to its end and come to rest (laid out tall enough to show every row). */
    private static void loadMore(Activity screen) {
        PullRefreshListView list = list(screen);
        // A 480×100000 layout fits every row, so the last visible row is the last row. The idle
        // scroll state is then sent straight to the list, after layout, so its visible positions
        // are known.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pull(Activity screen) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            list(screen).onTouchEvent(MotionEvent.obtain(t, t, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 600, 0));
    }

    /**
     * Each copy is a deep copy of the first stored task, so editing it leaves the original alone.
     * Its Id and content come from status and index: status 0 with i=3 gives Id "x03" and content
     * "task 0-3".
     */
    private void addTasks(int count, int status) {
        for (int i = 0; i < count; i++) {
            JsonObject t = server.store.tasks.get(0).deepCopy();
            t.addProperty("Id", "x" + status + i);
            t.addProperty("TaskStatus", status);
            t.addProperty("TaskContent", "task " + status + "-" + i);
            server.store.tasks.add(t);
        }
    }

    /**
     * Gives "" when the latest dialog has no title view, such as a progress dialog, so idleUntil
     * can poll it without throwing.
     */
    private static String dialogTitle() {
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        return title == null ? "" : title.getText().toString();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private JsonObject task(String id) {
        // Reads the task as the server holds it now, so assertions see what the app changed; find
        // gives null when no record matches.
        return Store.find(server.store.tasks, "Id", id);
    }

    @Test
    public void tileOpensBothTabsListingTheServersTasks() {
        EmergencyTaskTabActivity tabs = tabs();
        assertEquals(app.getString(R.string.title_emergency_task), text(tabs, R.id.title));
        assertEquals(app.getString(R.string.no_executed), ((TextView) tabs.getTabWidget().getChildTabViewAt(0)).getText().toString());
        assertEquals(app.getString(R.string.has_executed), ((TextView) tabs.getTabWidget().getChildTabViewAt(1)).getText().toString());
        Activity unexecuted = tabs.getLocalActivityManager().getActivity("Processing");
        // Expected texts come from the store rather than literals, in row order t2001 then t2002;
        // t2003 is the one executed task.
        assertEquals(Arrays.asList(str(task("t2001"), "TaskContent"), str(task("t2002"), "TaskContent")), contents(unexecuted));
        assertEquals("2024-05-06 13:00:00", text(row(unexecuted, 0), R.id.emergency_task_date));
        assertEquals("应急指挥中心", text(row(unexecuted, 0), R.id.task_public_owenr));

        tabs.getTabHost().setCurrentTabByTag("Completed");
        Activity executed = tabs.getLocalActivityManager().getActivity("Completed");
        assertEquals(Arrays.asList(str(task("t2003"), "TaskContent")), contents(executed));
        assertEquals("2024-05-05 11:00:00", text(row(executed, 0), R.id.completed_date));
    }

    @Test
    public void loadMoreAddsTheNextPageAndAPullStartsAgain() {
        // Worked numbers with pages of 10: unexecuted holds 12 plus the 2 seeded tasks, so 14 come
        // as 10 then 4. Executed holds 10 plus 1 seeded, so 11 come as 10 then 1.
        addTasks(12, 0);
        addTasks(10, 1);
        EmergencyTaskTabActivity tabs = tabs();
        Activity unexecuted = tabs.getLocalActivityManager().getActivity("Processing");
        assertEquals(10, contents(unexecuted).size());
        // an error reply to a load-more keeps the rows, and the next load-more asks for the same page
        server.store.failedPaths.add("GetTaskList");
        loadMore(unexecuted);
        assertEquals(10, contents(unexecuted).size());
        server.store.failedPaths.clear();
        loadMore(unexecuted);
        List<String> all = contents(unexecuted);
        // 14 rows after the retry means page 2 arrived once, after the failed attempt added
        // nothing.
        assertEquals(14, all.size());
        // No repeated row shows that the retry asked for page 2 again, not page 1.
        assertEquals(14, all.stream().distinct().count());
        pull(unexecuted);
        // A pull drops the loaded pages and brings back only the first 10 rows, in the same order.
        assertEquals(all.subList(0, 10), contents(unexecuted));

        tabs.getTabHost().setCurrentTabByTag("Completed");
        Activity executed = tabs.getLocalActivityManager().getActivity("Completed");
        assertEquals(10, contents(executed).size());
        // A refused reply, like an error reply, leaves the 10 rows in place.
        server.store.refusedPaths.add("GetTaskList");
        loadMore(executed);
        assertEquals(10, contents(executed).size());
        server.store.refusedPaths.clear();
        loadMore(executed);
        assertEquals(11, contents(executed).size());
        // a short page was the last: no more requests
        int asked = server.store.requests.size();
        // The 1-row page was shorter than 10, so a further load-more must send no request at all,
        // and the count stays unchanged.
        loadMore(executed);
        assertEquals(asked, server.store.requests.size());
        // left and come back to, the list starts again at page 1
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(executed);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(executed);
        assertEquals(10, contents(executed).size());
    }

    @Test
    public void eachRowExpandsAndCollapsesItsOwnText() {
        Activity unexecuted = tabs().getLocalActivityManager().getActivity("Processing");
        contents(unexecuted);
        // first and second keep references to views built before the clicks. Clicks on two
        // different rows both expand them to Integer.MAX_VALUE lines, so each row keeps its own
        // state; a second click collapses only the first row, back to 2 lines.
        TextView first = (TextView) row(unexecuted, 0).findViewById(R.id.patrol_description);
        View second = row(unexecuted, 1);
        ((View) first.getParent()).performClick();
        second.findViewById(R.id.item_view).performClick();
        assertEquals(Integer.MAX_VALUE, first.getMaxLines());
        assertEquals(Integer.MAX_VALUE, ((TextView) second.findViewById(R.id.patrol_description)).getMaxLines());
        ((View) first.getParent()).performClick();
        assertEquals(2, first.getMaxLines());
    }

    /** The info screen of a row of the given tab, once its detail has arrived. */
    private EmergencyTaskInfoActivity info(String tab, int row) {
        // Each call builds a new home and tab screen through tabs().
        EmergencyTaskTabActivity tabs = tabs();
        tabs.getTabHost().setCurrentTabByTag(tab);
        Activity list = tabs.getLocalActivityManager().getActivity(tab);
        contents(list);
        row(list, row).findViewById(R.id.btn_see_emergency).performClick();
        EmergencyTaskInfoActivity info = Robolectric.buildActivity(EmergencyTaskInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail counts as arrived once the task content text is non-empty.
        idleUntil(() -> text(info, R.id.task_content).length() > 0);
        return info;
    }

    @Test
    public void executedTaskShowsItsPhotosInTheGridAndItsFeedbackLocked() {
        EmergencyTaskInfoActivity info = info("Completed", 0);
        // An executed task shows its saved feedback in a disabled field, with the upload button
        // gone.
        EditText feedback = (EditText) info.findViewById(R.id.feedbackContent);
        assertEquals("游船已全部停靠，无异常", feedback.getText().toString());
        assertEquals("2024-05-05 11:00:00", text(info, R.id.task_finish_time));
        assertFalse(feedback.isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.task_upload_button).getVisibility());

        // the task's file path is fetched from the upload server, into the grid and the first slot
        ViewGroup grid = (ViewGroup) info.findViewById(R.id.camera_grid);
        // The grid is ready when it has exactly one child and the upload server was asked for file
        // F0004; clicking that child starts an intent whose data is the file's address there.
        idleUntil(() -> grid.getChildCount() == 1 && server.store.requests.contains("GET /files/F0004"));
        assertEquals("事件照片：", text(info, R.id.tv_pic));
        grid.getChildAt(0).performClick();
        assertEquals(Uri.parse(server.uploadUrl() + "/files/F0004"), shadowOf(info).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackWithAPhotoExecutesTheTaskAndUploadsThePhoto() throws Exception {
        EmergencyTaskInfoActivity info = info("Processing", 0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.task_upload_button).getVisibility());
        info.findViewById(R.id.task_upload_button).performClick();
        // Empty feedback stops the submit at a toast, before any UpdateTask request.
        assertEquals("请填写上报说明", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.requests.toString().contains("UpdateTask"));

        // a photo from the album into the first slot
        File photo = new File(app.getFilesDir(), "scene.jpg");
        // A small file in the app's files directory serves as the photo. Granting storage
        // permission lets the slot click go on to the chooser, where item 1 leads to ACTION_PICK.
        // The result with the file's URI fills the first slot.
        Files.write(photo.toPath(), "photo bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.camera_grid1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ((EditText) info.findViewById(R.id.feedbackContent)).setText("游客已疏散");
        // Submitting with text and a photo: the screen finishing marks the end of the work.
        info.findViewById(R.id.task_upload_button).performClick();
        idleUntil(info::isFinishing);
        JsonObject task = task("t2001");
        // TaskStatus 1 is the state the executed tab lists, as addTasks(10, 1) showed above.
        assertEquals(1, task.get("TaskStatus").getAsInt());
        assertEquals("游客已疏散", str(task, "TaskFeedback"));
        JsonObject upload = Store.find(server.store.uploads, "AssocID", "t2001");
        assertEquals("scene.jpg", str(upload, "FileName"));
        assertEquals("zhangsan", str(upload, "Creater"));
        // The stored bytes equal the file's, so the photo body reached the upload server
        // unchanged, recorded against the logged-in user.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store.files.get(str(upload, "FileID")));
    }

    @Test
    public void feedbackEndsAlsoWhenTheUploadServerRefusesThePhoto() throws Exception {
        EmergencyTaskInfoActivity info = info("Processing", 0);
        File photo = new File(app.getFilesDir(), "scene.jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.camera_grid1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Refusing Upload fails only the photo: the upload request is still made, the task still
        // becomes executed, and no upload record exists.
        server.store.refusedPaths.add("Upload");
        ((EditText) info.findViewById(R.id.feedbackContent)).setText("游客已疏散");
        info.findViewById(R.id.task_upload_button).performClick();
        idleUntil(info::isFinishing);
        assertEquals(1, task("t2001").get("TaskStatus").getAsInt());
        assertTrue(server.store.requests.toString().contains("/capi/File/Upload"));
        assertEquals(null, Store.find(server.store.uploads, "AssocID", "t2001"));
    }

    @Test
    public void taskReportKeepsAFailedFeedbackOfflineThenSendsIt() {
        Activity unexecuted = tabs().getLocalActivityManager().getActivity("Processing");
        contents(unexecuted);
        // Row 1 is task t2002; its patrol_task_delete button opens the report screen for it.
        row(unexecuted, 1).findViewById(R.id.patrol_task_delete).performClick();
        EmergencyTaskReport report = Robolectric.buildActivity(EmergencyTaskReport.class,
                shadowOf(unexecuted).getNextStartedActivity()).setup().get();
        assertEquals(str(task("t2002"), "TaskContent"), text(report, R.id.task_content));
        assertEquals("admin", text(report, R.id.task_publisher));
        ((EditText) report.findViewById(R.id.feedbackContent)).setText("已核查，无火情");

        // With TaskFeedback refused, the report shows the exp_livecase title and keeps exactly one
        // EmergencyReport locally, while the server's task stays at status 0.
        server.store.refusedPaths.add("TaskFeedback");
        report.findViewById(R.id.task_upload_button).performClick();
        idleUntil(() -> app.getString(R.string.exp_livecase).equals(dialogTitle()));
        assertEquals(1, EmergencyReport.LocalLoad(app).size());
        EmergencyReport kept = EmergencyReport.LocalLoad(app).get(0);
        assertEquals("t2002", kept.taskId);
        assertEquals("已核查，无火情", kept.feedbackContent);
        assertEquals(0, task("t2002").get("TaskStatus").getAsInt());

        // Sent again with the path allowed, the success title appears and the task becomes
        // executed with the feedback; the local store still holds one report afterwards.
        server.store.refusedPaths.clear();
        report.findViewById(R.id.task_upload_button).performClick();
        idleUntil(() -> app.getString(R.string.live_case_post_success).equals(dialogTitle()));
        assertEquals(1, task("t2002").get("TaskStatus").getAsInt());
        assertEquals("已核查，无火情", str(task("t2002"), "TaskFeedback"));
        assertEquals(1, EmergencyReport.LocalLoad(app).size());
    }
}
