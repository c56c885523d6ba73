// Stand-in for the Baidu map SDK, which can't be had here: a thing added to the map, made from its options.
package com.baidu.mapapi.map;

public class Overlay {
    public final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
