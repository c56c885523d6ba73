// Stand-in for the torrerio offline map library, which can't be had here (a renderer): turns map points
// into view pixels.
package com.torrerio.android.maps;

import android.graphics.Point;

public interface Projection {
    /** Fills out (or a new Point when null) with the pixel of point, and returns it. */
    Point toPixels(Point2D point, Point out);
}
