/*
 * Constructs the shared offline domestic map loader base with a helper built from the context and
 * the package path on device storage, and adds no behavior of its own.
 */
package com.sysazo.components.map3.options.access.loader.offline.map.storage;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.offline.map.NTAbstractOfflineDomesticMapLoader;

/**
 * 端末のストレージに展開した国内地図データを読むローダー.
 */
public class NTOfflineStorageDomesticMapLoader extends NTAbstractOfflineDomesticMapLoader {

    public NTOfflineStorageDomesticMapLoader(Context context, String packagePath) {
        super(new NTOfflineStorageDomesticMapLoaderHelper(context, packagePath));
    }
}
