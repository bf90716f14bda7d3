package com.sysazo.components.map3.render.mapIcon;

public class NTMapSpotList {
}
