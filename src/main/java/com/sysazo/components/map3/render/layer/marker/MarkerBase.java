package com.sysazo.components.map3.render.layer.marker;

public class MarkerBase {
}
