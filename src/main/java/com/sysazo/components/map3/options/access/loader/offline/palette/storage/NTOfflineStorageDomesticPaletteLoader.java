package com.sysazo.components.map3.options.access.loader.offline.palette.storage;

public class NTOfflineStorageDomesticPaletteLoader {
}
