// Stand-in for the torrerio offline map library, which can't be had here (a renderer): a map point, x east
// (longitude) and y north (latitude).
package com.torrerio.android.maps;

public class Point2D {
    public final double x;
    public final double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
