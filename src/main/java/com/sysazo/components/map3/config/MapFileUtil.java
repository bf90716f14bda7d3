/*
 * Finds and removes per-map storage folders at files/MapFiles/<mapFolderPath> in the app's
 * internal storage; deleteMapFiles empties the folder through deleteRecursively and then deletes
 * the folder itself.
 */
package com.sysazo.components.map3.config;

import android.content.Context;

import java.io.File;

public class MapFileUtil {

    /**
     * ディレクトリ削除.
     */
    private static void deleteRecursively(File dir) {
        // Clears only what dir contains, depth first so each subdirectory is empty before its own
        // delete; dir itself stays, and a failed delete goes unnoticed because File.delete results
        // are not checked.
        if (dir == null || !dir.exists()) return;
        File[] childFiles = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, so nothing is
        // deleted in that case.
        if (childFiles == null) return;
        for (File file : childFiles) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            }
            file.delete();
        }
    }

    /**
     * 地図ファイルの格納パスを取得.
     */
    public static File getMapFileDir(Context context, String mapFolderPath) {
        // 地図ファイル格納ディレクトリ
        File topStorageDir = new File(context.getFilesDir(), "MapFiles");
        // 地図ファイルの格納パスを取得
        return new File(topStorageDir, mapFolderPath);
    }

    /**
     * 地図ファイルの削除.
     */
    public static void deleteMapFiles(Context context, String mapFolderPath) {
        // 地図ファイル格納パスを取得
        File storageDir = getMapFileDir(context, mapFolderPath);
        if (!storageDir.exists()) return;

        // ディレクトリを再帰的に削除
        deleteRecursively(storageDir);
        // Removes the folder that deleteRecursively has just emptied but left in place.
        storageDir.delete();
    }

}
