// Stand-in for the AprilBrother beacon SDK, which can't be had here (a device: no Bluetooth on this host).
// connect() reports the service ready; while ranging, the manager reports on the main thread the
// beacons of its region among those handed to feed(), which is how a caller plays the radio's part.
package com.aprilbrother.aprilbrothersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {
    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    private static final List<BeaconManager> ranging = new ArrayList<BeaconManager>();

    private final List<Region> regions = new ArrayList<Region>();
    private RangingListener rangingListener;
    private MonitoringListener monitoringListener;
    private long scanPeriodMillis;
    private long waitTimeMillis;

    public BeaconManager(Context context) {
    }

    /**
     * Both periods are stored but never read: a scan happens only when feed() is called, whereas
     * the SDK scans in repeated cycles of these lengths.
     */
    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    /**
     * This stub never calls the monitoring listener, while the SDK tells it when beacons of a
     * monitored region appear or go.
     */
    public void setMonitoringListener(MonitoringListener listener) {
        monitoringListener = listener;
    }

    public void connect(final ServiceReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
    }

    public void startRanging(Region region) throws RemoteException {
        synchronized (ranging) {
            if (!regions.contains(region)) {
                regions.add(region);
            }
            if (!ranging.contains(this)) {
                ranging.add(this);
            }
        }
    }

    public void stopRanging(Region region) throws RemoteException {
        synchronized (ranging) {
            regions.remove(region);
            if (regions.isEmpty()) {
                ranging.remove(this);
            }
        }
    }

    public void disconnect() {
        synchronized (ranging) {
            regions.clear();
            ranging.remove(this);
        }
    }

    /** One scan: each ranging manager gets, on the main thread, the beacons of each of its regions. */
    public static void feed(final List<Beacon> beacons) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BeaconManager> managers;
                synchronized (ranging) {
                    managers = new ArrayList<BeaconManager>(ranging);
                }
                for (BeaconManager manager : managers) {
                    for (Region region : new ArrayList<Region>(manager.regions)) {
                        List<Beacon> found = new ArrayList<Beacon>();
                        for (Beacon beacon : beacons) {
                            if (region.matches(beacon)) {
                                found.add(beacon);
                            }
                        }
                        if (manager.rangingListener != null && manager.regions.contains(region)) {
                            manager.rangingListener.onBeaconsDiscovered(region, found);
                        }
                    }
                }
            }
        });
    }
}
