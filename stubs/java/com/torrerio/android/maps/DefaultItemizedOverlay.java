// Stand-in for the torrerio offline map library, which can't be had here (a renderer): pins added one by one.
package com.torrerio.android.maps;

import android.graphics.drawable.Drawable;

public class DefaultItemizedOverlay extends ItemizedOverlay {
    public DefaultItemizedOverlay(Drawable marker) {
        super(marker);
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }
}
