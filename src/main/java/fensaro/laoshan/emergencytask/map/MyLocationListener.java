/*
 * Location listener that only logs the type and coordinates of each fix. Subclasses can override
 * onReceiveLocation to handle fixes their own way.
 */
package fensaro.laoshan.emergencytask.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import fensaro.laoshan.emergencytask.util.LogUtil;

/**
 * Base location listener: logs each fix; screens extend it.
 */
public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is skipped.
        if (location == null) {
            return;
        }
        LogUtil.d("location type " + location.getLocType() + ": " + location.getLongitude() + ", "
                + location.getLatitude());
    }
}
