// Stand-in for the Baidu map SDK, which can't be had here (a renderer): keeps the overlays, the map
// status, the my-location data and flag that the app sets, for a reader such as a test.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    /** Every overlay added, in order. */
    public final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus(null, 4);
    private float minZoom = 3;
    private float maxZoom = 21;
    private MyLocationData myLocationData;
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // the stand-in draws no location layer
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        // The zoom is held within the levels set by setMaxAndMinZoomLevel.
        mapStatus = new MapStatus(status.target, Math.max(minZoom, Math.min(maxZoom, status.zoom)));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
