package com.sysazo.components.map3.options.access.loader.online.openedroad;

public class NTOnlineOpenedRoadLoader {
}
