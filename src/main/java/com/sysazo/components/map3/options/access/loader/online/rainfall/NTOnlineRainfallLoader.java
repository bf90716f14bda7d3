package com.sysazo.components.map3.options.access.loader.online.rainfall;

public class NTOnlineRainfallLoader {
}
