// Stand-in for the Baidu map SDK, which can't be had here: what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    Overlay createOverlay() {
        return new Overlay(this);
    }
}
