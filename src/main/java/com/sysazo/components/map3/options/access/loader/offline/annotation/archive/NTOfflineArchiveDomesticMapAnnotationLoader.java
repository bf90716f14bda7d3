/*
 * Sets up the shared offline annotation loading with a zip mesh loader opened on archiveFilePath.
 * Reading, caching and threading all come from NTAbstractOfflineDomesticMapAnnotationLoader.
 */
package com.sysazo.components.map3.options.access.loader.offline.annotation.archive;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.offline.annotation.NTAbstractOfflineDomesticMapAnnotationLoader;
import com.sysazo.components.map3.render.ndk.loader.NTNvAmsZipMeshLoader;

/**
 * 1つのアーカイブファイルから国内の注記を読むローダー.
 */
public class NTOfflineArchiveDomesticMapAnnotationLoader extends NTAbstractOfflineDomesticMapAnnotationLoader {

    public NTOfflineArchiveDomesticMapAnnotationLoader(Context context, String archiveFilePath) {
        super(new NTNvAmsZipMeshLoader(archiveFilePath));
    }
}
