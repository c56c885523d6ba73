package fensaro.laoshan.emergencytask.util;

import android.content.Context;

public class DpUtil {

    /**
     * dp to pixels on this screen.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
