package com.sysazo.components.map3.render.manager.customizedroute;

public class NTCustomizedRouteManager {
}
