package com.sysazo.components.map3.render.manager.mapspot;

public class NTMapSpotLetteringGroupingOption {
}
