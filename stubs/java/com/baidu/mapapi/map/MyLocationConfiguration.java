// Stand-in for the Baidu map SDK, which can't be had here: how the my-location layer follows the fix.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        FOLLOWING
    }
}
