/*
 * Points the shared offline annotation loading at a directory on storage: the mesh loader reads
 * from ANNOTATION_DIRECTORY under packagePath, and everything else comes from
 * NTAbstractOfflineDomesticMapAnnotationLoader.
 */
package com.sysazo.components.map3.options.access.loader.offline.annotation.storage;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.offline.annotation.NTAbstractOfflineDomesticMapAnnotationLoader;
import com.sysazo.components.map3.render.ndk.loader.NTNvAmsStdMeshLoader;

import java.io.File;

/**
 * 端末のストレージに展開した地図データから国内の注記を読むローダー.
 */
public class NTOfflineStorageDomesticMapAnnotationLoader extends NTAbstractOfflineDomesticMapAnnotationLoader {

    /** 注記データのディレクトリ */
    private static final String ANNOTATION_DIRECTORY = "map/vformat/ams";

    public NTOfflineStorageDomesticMapAnnotationLoader(Context context, String packagePath) {
        // java.io.File joins the parts with the platform separator; for a package path P the
        // directory is P/map/vformat/ams.
        super(new NTNvAmsStdMeshLoader(new File(packagePath, ANNOTATION_DIRECTORY).getPath(), false));
    }
}
