package com.sysazo.components.map3.render.manager.clustermarker;

public class NTClusterMarkerManager {
}
