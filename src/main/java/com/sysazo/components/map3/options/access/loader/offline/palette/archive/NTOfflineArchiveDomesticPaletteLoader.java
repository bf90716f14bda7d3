package com.sysazo.components.map3.options.access.loader.offline.palette.archive;

public class NTOfflineArchiveDomesticPaletteLoader {
}
