// Stand-in for the torrerio offline map library, which can't be had here (a renderer): something drawn over
// the layers of a MapView, which draws each of its overlays in order.
package com.torrerio.android.maps;

import android.graphics.Canvas;

public class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** A tap at view pixel (x, y); true when this overlay took it. */
    boolean onTap(float x, float y, MapView mapView) {
        return false;
    }
}
