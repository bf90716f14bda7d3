package com.sysazo.components.map3.options.access.loader.online.annotation.world;

public class NTOnlineMapAnnotationLoader {
}
