package com.sysazo.components.map3.render.manager.mapspot.helper;

public class NTMapSpotLetteringHelper {
}
