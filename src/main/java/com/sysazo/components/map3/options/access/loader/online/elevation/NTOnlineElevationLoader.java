package com.sysazo.components.map3.options.access.loader.online.elevation;

public class NTOnlineElevationLoader {
}
