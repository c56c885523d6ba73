// Stand-in for the Baidu map SDK, which can't be had here: the map needs no start-up on this host.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
