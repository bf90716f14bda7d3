/*
 * Constructs the shared offline domestic map loader base with a helper built from the context and
 * one archive file path, and adds no behavior of its own.
 */
package com.sysazo.components.map3.options.access.loader.offline.map.archive;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.offline.map.NTAbstractOfflineDomesticMapLoader;

/**
 * 1つのアーカイブファイルから国内地図データを読むローダー.
 */
public class NTOfflineArchiveDomesticMapLoader extends NTAbstractOfflineDomesticMapLoader {

    public NTOfflineArchiveDomesticMapLoader(Context context, String archiveFilePath) {
        super(new NTOfflineArchiveDomesticMapLoaderHelper(context, archiveFilePath));
    }
}
