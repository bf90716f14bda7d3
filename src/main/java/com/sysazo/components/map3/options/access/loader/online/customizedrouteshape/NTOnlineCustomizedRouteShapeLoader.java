package com.sysazo.components.map3.options.access.loader.online.customizedrouteshape;

public class NTOnlineCustomizedRouteShapeLoader {
}
