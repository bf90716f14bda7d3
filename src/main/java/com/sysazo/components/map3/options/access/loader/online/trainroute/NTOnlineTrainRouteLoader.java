package com.sysazo.components.map3.options.access.loader.online.trainroute;

public class NTOnlineTrainRouteLoader {
}
