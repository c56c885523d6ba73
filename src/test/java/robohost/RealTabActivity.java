package robohost;

/* Host support: Robolectric's own TabActivity shadow gives an empty TabHost; this one hands out the layout's. */

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
    @RealObject TabActivity real;

    @Implementation
    protected TabHost getTabHost() {
        return (TabHost) real.findViewById(android.R.id.tabhost);
    }

    @Implementation
    protected TabWidget getTabWidget() {
        return getTabHost().getTabWidget();
    }
}
