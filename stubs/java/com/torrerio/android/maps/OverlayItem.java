// Stand-in for the torrerio offline map library, which can't be had here (a renderer): one pin.
package com.torrerio.android.maps;

public class OverlayItem {
    private final Point2D point;
    public final String title;
    public final String snippet;

    public OverlayItem(Point2D point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public Point2D getPoint() {
        return point;
    }
}
