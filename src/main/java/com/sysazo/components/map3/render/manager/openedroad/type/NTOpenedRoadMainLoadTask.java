package com.sysazo.components.map3.render.manager.openedroad.type;

public class NTOpenedRoadMainLoadTask {
}
