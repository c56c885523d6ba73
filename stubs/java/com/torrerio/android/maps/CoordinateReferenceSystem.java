// Stand-in for the torrerio offline map library, which can't be had here (a renderer): the coordinate
// system of a layer, by its well-known id.
package com.torrerio.android.maps;

public class CoordinateReferenceSystem {
    public int wkid;
}
