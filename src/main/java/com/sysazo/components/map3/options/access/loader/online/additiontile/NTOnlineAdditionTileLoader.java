package com.sysazo.components.map3.options.access.loader.online.additiontile;

public class NTOnlineAdditionTileLoader {
}
