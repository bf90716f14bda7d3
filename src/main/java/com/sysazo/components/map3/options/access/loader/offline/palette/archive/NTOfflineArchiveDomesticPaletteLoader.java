/*
 * Constructs the shared offline domestic palette loader base with a helper built from the context
 * and one archive path, and adds no behavior of its own.
 */
package com.sysazo.components.map3.options.access.loader.offline.palette.archive;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.offline.palette.NTAbstractOfflineDomesticPaletteLoader;

/**
 * 1つのアーカイブファイルからパレットを読むローダー.
 */
public class NTOfflineArchiveDomesticPaletteLoader extends NTAbstractOfflineDomesticPaletteLoader {

    public NTOfflineArchiveDomesticPaletteLoader(Context context, String archivePath) {
        super(new NTOfflineArchiveDomesticPaletteLoaderHelper(context, archivePath));
    }
}
