package com.sysazo.components.map3.render.manager.busroute.type;

public class NTBusRouteMainLoadTask {
}
