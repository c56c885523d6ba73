package fensaro.laoshan.emergencytask.util;

import android.content.Context;

public class UIUtils {

    /**
     * Pixels to dp on this screen.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
