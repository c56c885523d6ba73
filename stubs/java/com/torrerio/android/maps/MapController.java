// Stand-in for the torrerio offline map library, which can't be had here (a renderer): moves a MapView's
// centre and sets its zoom.
package com.torrerio.android.maps;

public class MapController {
    private final MapView mapView;
    Point2D center = new Point2D(0, 0);
    int zoom;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(Point2D center) {
        this.center = center;
        mapView.invalidate();
    }

    public void animateTo(Point2D center) {
        setCenter(center);
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        mapView.invalidate();
    }
}
