package com.sysazo.components.map3.options.access.loader.online.palette.domestic.internal;

public class NTDomesticPaletteUriBuilder {
}
