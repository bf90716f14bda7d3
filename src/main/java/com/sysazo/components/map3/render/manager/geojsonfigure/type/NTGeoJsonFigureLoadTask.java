package com.sysazo.components.map3.render.manager.geojsonfigure.type;

public class NTGeoJsonFigureLoadTask {
}
