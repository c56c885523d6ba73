package fensaro.laoshan.emergencytask.util;

import android.content.Context;

/**
 * Values kept in the app's settings file.
 */
public class ShareUtils {

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(Constants.SHARE_PREFERENCE_KEY, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }
}
