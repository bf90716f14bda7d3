package com.sysazo.components.map3.options.access.loader.online.busroute;

public class NTOnlineBusRouteLoader {
}
