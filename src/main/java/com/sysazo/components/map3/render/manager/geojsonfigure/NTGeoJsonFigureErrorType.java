package com.sysazo.components.map3.render.manager.geojsonfigure;

public enum NTGeoJsonFigureErrorType {
}
