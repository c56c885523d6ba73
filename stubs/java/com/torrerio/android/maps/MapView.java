// Stand-in for the torrerio offline map library, which can't be had here (a renderer): a view that holds its
// layers (as children) and overlays, a centre and zoom, and draws the overlays over the layers
// with a plain projection: 256 * 2^zoom pixels per 360 degrees, the centre in the middle.
package com.torrerio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    boolean builtInZoomControls;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(Point2D point, Point out) {
            double scale = 256 * Math.pow(2, controller.zoom) / 360;
            Point p = out != null ? out : new Point();
            p.x = (int) Math.round(getWidth() / 2.0 + (point.x - controller.center.x) * scale);
            p.y = (int) Math.round(getHeight() / 2.0 - (point.y - controller.center.y) * scale);
            return p;
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLayer(LayerView layer) {
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapController getController() {
        return controller;
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public void destroy() {
        overlays.clear();
        removeAllViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(event.getX(), event.getY(), this)) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
