package com.sysazo.components.map3.options.access.loader.online.administrativepolygon;

public class NTOnlineAdministrativePolygonLoader {
}
