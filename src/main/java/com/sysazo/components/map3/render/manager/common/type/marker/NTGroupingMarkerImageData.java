package com.sysazo.components.map3.render.manager.common.type.marker;

public class NTGroupingMarkerImageData {
}
