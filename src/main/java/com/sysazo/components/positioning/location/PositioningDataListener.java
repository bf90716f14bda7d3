/*
 * Declares one callback that receives NTPositioningData instances.
 */
package com.sysazo.components.positioning.location;

/**
 * 測位データのリスナ.
 */
public interface PositioningDataListener {
    void onPositioningData(NTPositioningData data);
}
