package com.sysazo.components.map3.render.manager.trainroute.type;

public class NTTrainRouteMainLoadTask {
}
