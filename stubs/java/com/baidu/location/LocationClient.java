// Stand-in for the Baidu location SDK, which can't be had here (a device: no positioning on this host).
// A client keeps its listeners and option; while started it delivers, on the main thread, the fixes
// handed to feed(), which is how a caller (a test, the start command) plays the device's part.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> started = new ArrayList<LocationClient>();

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        synchronized (started) {
            if (!started.contains(this)) {
                started.add(this);
            }
        }
    }

    public void stop() {
        synchronized (started) {
            started.remove(this);
        }
    }

    public boolean isStarted() {
        synchronized (started) {
            return started.contains(this);
        }
    }

    /** Hands a fix, on the main thread, to the listeners of every client that is started then. */
    public static void feed(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<LocationClient> clients;
                synchronized (started) {
                    clients = new ArrayList<LocationClient>(started);
                }
                for (LocationClient client : clients) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(client.listeners)) {
                        // A listener may stop its client; later listeners then get nothing.
                        if (client.isStarted()) {
                            listener.onReceiveLocation(location);
                        }
                    }
                }
            }
        });
    }
}
