/*
 * Replaces LocalActivityManager's startActivity and getActivity under Robolectric. Each tab id
 * maps to one activity controller, which is built and resumed on first start and reused while
 * later intents for that id stay filter-equal; getActivity looks it up by id.
 */
package robohost;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Starts a tab's activity with Robolectric, since ActivityThread.startActivityNow can't run here. */
@Implements(LocalActivityManager.class)
public class RoboLocalActivityManager {
    /**
     * Keyed by tab id. An entry is replaced when its intent changes but never removed.
     */
    private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> activity = activities.get(id);
        // as in LocalActivityManager, another intent under the same id destroys the activity and starts its own
        if (activity != null && !activity.get().getIntent().filterEquals(intent)) {
            activity.pause().stop().destroy();
            activity = null;
        }
        if (activity == null) {
            Class<? extends Activity> type;
            try {
                // The intent must name a component whose class extends Activity, else asSubclass
                // throws ClassCastException.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Brings the new activity to resumed before its window is returned.
            activity = Robolectric.buildActivity(type, intent).create().start().resume();
            activities.put(id, activity);
        }
        return activity.get().getWindow();
    }

    @Implementation
    protected Activity getActivity(String id) {
        // An id never started gives null.
        return activities.containsKey(id) ? activities.get(id).get() : null;
    }
}
