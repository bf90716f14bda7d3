package com.sysazo.components.map3.options.access.loader.online.snowdepth;

public class NTOnlineSnowDepthLoader {
}
