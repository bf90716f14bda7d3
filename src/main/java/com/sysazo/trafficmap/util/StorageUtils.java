/*
 * Static helpers that check, read and remove the map data kept on storage. disableAllData deletes
 * the config, image and draw directories resolved from TrafficMapProperty.MAP_DATA_PATH_BASE,
 * clears the database and then removes the downloaded data. hasEnableData requires three things,
 * checked in this order: the param manager is enabled, the database holds at least one shape, and
 * the status is INITIALIZED.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;

import com.sysazo.trafficmap.TrafficMapProperty;
import com.sysazo.trafficmap.database.DatabaseAccessor;
import com.sysazo.trafficmap.param.TrafficMapParamManager;
import com.sysazo.trafficmap.service.InitializeStateManager;

/**
 * ストレージに保持しているデータの有効化、無効化を扱うハンドラー
 */
public class StorageUtils {

    /**
     * 全てのデータの無効化
     */
    public static void disableAllData(Context context) {
        final TrafficMapDataPathSelector selector = TrafficMapProperty.MAP_DATA_PATH_BASE;
        // A null directory makes deleteFile use the built absolute path alone and remove the whole
        // tree. When two builders resolve to the same path, the later calls find nothing and
        // return false.
        ResourceUtils.deleteFile(null, selector.getConfigPathBuilder().buildPath(context));
        ResourceUtils.deleteFile(null, selector.getImagePathBuilder().buildPath(context));
        ResourceUtils.deleteFile(null, selector.getDrawPathBuilder().buildPath(context));
        DatabaseAccessor.deleteAll(context);
        disableDownloadedData(context);
    }

    /**
     * ダウンロードデータを無効化
     */
    public static void disableDownloadedData(Context context) {
        // Downloaded data lives under the deformation_arc folder of DATA_PATH_DL.
        ResourceUtils.deleteFile(null, TrafficMapProperty.DATA_PATH_DL.buildPath(context, "deformation_arc"));
    }

    /**
     * ダウンロードデータがあるか.
     */
    public static boolean hasDownloadedData(Context context) {
        try {
            // Any exception raised while building or checking the path is reported as "no data".
            return ResourceUtils.hasFile(null, TrafficMapProperty.DATA_PATH_DL.buildPath(context, "deformation_arc"));
        } catch (Exception e) {
            return false;
        }
    }

    /***
     * 有効なデータを持っているか確認
     */
    public static boolean hasEnableData(Context context, TrafficMapParamManager paramManager) {
        if (paramManager.isEnable() == false) {
            return false;
        }

        // DBの有無を確認.
        if (DatabaseAccessor.getShapeCount(context) == 0) {
            return false;
        }

        // 初期化済みのフラグを確認.
        final InitializeStateManager.DataCompositionStatus dataStatus = InitializeStateManager.getStatus(context);
        if (dataStatus != InitializeStateManager.DataCompositionStatus.INITIALIZED) {
            return false;
        }

        return true;
    }

    /**
     * ファイル内テキストを読み込む.
     */
    public static String readFileText(Context context, String fileName, StoragePathBuilder pathBuilder) {
        final String path = pathBuilder.buildPath(context, fileName);
        // File-backed kinds are read from the absolute path. ASSETS paths are relative and are
        // opened through the asset manager, and readTextFile closes that stream.
        switch (pathBuilder.getStorageType()) {
        case APPLICATION:
        case EXTERNAL:
            return ResourceUtils.readTextFile(null, path);
        case ASSETS:
            return ResourceUtils.readTextFile(ResourceUtils.openAssets(context, path));
        default:
            throw new IllegalArgumentException("StrageType is illegal");
        }
    }

    /**
     * ダウンロード可能な新しいデータがあるかを確認する.
     */
    public static boolean hasDownloadableNewData(TrafficMapParamManager manager, String date) {
        // Reports new data whenever equalVersion(date) is false; no ordering of versions is
        // compared here.
        return !manager.equalVersion(date);
    }
}
