package com.sysazo.components.map3.render.manager.clustermarker.type;

public interface INTClusterMarkerImage {
}
