// Stand-in for the torrerio offline map library, which can't be had here (a renderer): a map layer, shown as
// a view that fills its MapView; it draws no tiles.
package com.torrerio.android.maps;

import android.content.Context;
import android.view.View;

public class LayerView extends View {
    CoordinateReferenceSystem crs;

    public LayerView(Context context) {
        super(context);
    }

    public void setCRS(CoordinateReferenceSystem crs) {
        this.crs = crs;
    }
}
