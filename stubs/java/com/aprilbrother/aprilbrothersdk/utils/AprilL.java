// Stand-in for the AprilBrother beacon SDK, which can't be had here: its debug log switch.
package com.aprilbrother.aprilbrothersdk.utils;

public class AprilL {
    public static boolean debug;

    public static void enableDebugLogging(boolean enable) {
        debug = enable;
    }
}
