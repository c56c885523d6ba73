package robohost;

/* Host support: lets the real TabHost code run under Robolectric (its own shadow replaces it). */

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
