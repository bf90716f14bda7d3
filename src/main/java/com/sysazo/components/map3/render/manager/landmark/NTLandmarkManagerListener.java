package com.sysazo.components.map3.render.manager.landmark;

public interface NTLandmarkManagerListener {
}
