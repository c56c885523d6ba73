/*
 * Holds one static Volley queue. init must run before getRequestQueue, which throws
 * IllegalStateException otherwise, and a second init replaces the queue.
 */
package fensaro.laoshan.emergencytask.model;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestManager is not initialized");
        }
        return mRequestQueue;
    }
}
