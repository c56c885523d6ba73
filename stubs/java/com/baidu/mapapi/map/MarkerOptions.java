// Stand-in for the Baidu map SDK, which can't be had here: what a pin is made from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public int zIndex;
    /**
     * Nothing here drags pins, so draggable has no effect; the SDK lets users drag such pins.
     */
    public boolean draggable;
    public int period = 20;
    public float alpha = 1;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(this);
    }
}
