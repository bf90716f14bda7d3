package com.sysazo.components.map3.options.access.loader.online.map.world;

public class NTOnlineMapLoader {
}
