package com.sysazo.components.map3.render.manager.preloadmap;

public class NTPreloadMapManager {
}
