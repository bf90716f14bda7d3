package com.sysazo.components.map3.options.access.loader.online.trafficfine;

public class NTOnlineTrafficFineLoader {
}
