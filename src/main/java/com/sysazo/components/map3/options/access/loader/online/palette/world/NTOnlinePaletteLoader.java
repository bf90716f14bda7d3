package com.sysazo.components.map3.options.access.loader.online.palette.world;

public class NTOnlinePaletteLoader {
}
