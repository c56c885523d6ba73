// Stand-in for the torrerio offline map library, which can't be had here (a renderer): a layer of tiles from
// an MBTiles file, kept by its path.
package com.torrerio.android.maps;

import android.content.Context;

public class MBTilesLayerView extends LayerView {
    public final String path;

    public MBTilesLayerView(Context context, String path) {
        super(context);
        this.path = path;
    }
}
