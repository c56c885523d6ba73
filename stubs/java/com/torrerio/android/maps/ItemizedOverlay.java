// Stand-in for the torrerio offline map library, which can't be had here (a renderer): pins drawn with one
// marker image, the marker's bottom centre on the point; a tap on a pin gives it the focus.
package com.torrerio.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
    public interface OnFocusChangeListener {
        void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
    }

    private final Drawable marker;
    final List<OverlayItem> items = new ArrayList<OverlayItem>();
    private OnFocusChangeListener onFocusChangeListener;

    ItemizedOverlay(Drawable marker) {
        this.marker = marker;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        onFocusChangeListener = listener;
    }

    private Rect bounds(OverlayItem item, MapView mapView) {
        Point p = mapView.getProjection().toPixels(item.getPoint(), null);
        int w = Math.max(marker.getIntrinsicWidth(), 1);
        int h = Math.max(marker.getIntrinsicHeight(), 1);
        return new Rect(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (OverlayItem item : items) {
            marker.setBounds(bounds(item, mapView));
            marker.draw(canvas);
        }
    }

    @Override
    boolean onTap(float x, float y, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (bounds(items.get(i), mapView).contains((int) x, (int) y)) {
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChanged(this, items.get(i));
                }
                return true;
            }
        }
        return false;
    }
}
