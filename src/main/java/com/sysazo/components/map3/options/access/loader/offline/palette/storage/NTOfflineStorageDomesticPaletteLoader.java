/*
 * Constructs the shared offline domestic palette loader base with a helper built from the context
 * and the map data path on storage, and adds no behavior of its own.
 */
package com.sysazo.components.map3.options.access.loader.offline.palette.storage;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.offline.palette.NTAbstractOfflineDomesticPaletteLoader;

/**
 * 端末のストレージに展開した地図データのパレットを読むローダー.
 */
public class NTOfflineStorageDomesticPaletteLoader extends NTAbstractOfflineDomesticPaletteLoader {

    public NTOfflineStorageDomesticPaletteLoader(Context context, String mapDataPath) {
        super(new NTOfflineStorageDomesticPaletteLoaderHelper(context, mapDataPath));
    }
}
