package com.sysazo.components.map3.options.access.loader.online.trafficcongestion;

public class NTOnlineTrafficCongestionLoader {
}
