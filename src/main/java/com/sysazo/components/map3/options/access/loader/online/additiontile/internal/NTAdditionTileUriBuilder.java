package com.sysazo.components.map3.options.access.loader.online.additiontile.internal;

public class NTAdditionTileUriBuilder {
}
