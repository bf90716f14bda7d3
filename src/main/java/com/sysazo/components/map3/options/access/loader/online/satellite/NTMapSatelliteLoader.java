package com.sysazo.components.map3.options.access.loader.online.satellite;

public class NTMapSatelliteLoader {
}
