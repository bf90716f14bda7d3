package com.sysazo.components.map3.options.access.loader.online.palette.domestic.database;

public class NTDomesticPaletteProvider {
}
