package robohost;

/* Host support: lets the real TabSpec code run under Robolectric. */

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
