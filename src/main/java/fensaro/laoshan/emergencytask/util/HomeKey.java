package fensaro.laoshan.emergencytask.util;

import android.content.Context;

/**
 * Home-key lock state that the screens read when they open.
 */
public class HomeKey {
    /** The lock is on. */
    public static boolean work = false;
    /** The lock is on, but the home key is left alone. */
    public static boolean disableHome = false;

    public static void enableLauncher(Context context, boolean enable) {
        work = enable;
    }
}
