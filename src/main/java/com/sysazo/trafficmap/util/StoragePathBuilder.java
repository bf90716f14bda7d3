/*
 * Holds a relative path and a storage kind, and resolves them to a full path on demand.
 * APPLICATION paths are joined under the app's data directory and EXTERNAL paths under the
 * external cache directory, while ASSETS paths are returned unchanged for use with the asset
 * manager. Instances are immutable: createBuilderAddPath returns a new builder, and buildPath
 * appends further segments through getFullPath.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * ストレージのパスを装飾して保持するクラス.
 * Applicationフォルダやassetsフォルダなどに配置されたデータのパスを保持する.
 */
public class StoragePathBuilder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * パスが配置されているフォルダ種別
     */
    public static enum StorageType {
        /** アプリケーションデータフォルダ. */
        APPLICATION,
        /** Assetsフォルダ. */
        ASSETS,
        /** 外部ストレージ.(共通の保存領域) */
        EXTERNAL,
    }

    /**
     * ルートパス.
     */
    final String mPath;

    /**
     * 配置されているフォルダ種別.
     */
    final StorageType mStorageType;

    public StoragePathBuilder(String path, StorageType storageType) {
        mPath = path;
        mStorageType = storageType;
    }

    /**
     * Joins with exactly one slash unless basePath already ends with one, so ("a", "b") and ("a/",
     * "b") both give a/b. A null or empty filePath returns basePath unchanged, which may be null.
     * A null basePath returns filePath alone, and a filePath that starts with a slash produces a
     * double slash.
     */
    private static String getFullPath(String basePath, String filePath) {
        if (TextUtils.isEmpty(filePath)) return basePath;

        final StringBuilder builder = new StringBuilder();
        if (basePath != null) {
            builder.append(basePath);
            final boolean endsWithSlash = basePath.endsWith("/");
            if (!endsWithSlash) {
                builder.append("/");
            }
        }
        builder.append(filePath);
        return builder.toString();
    }

    /**
     * StorageTypeによって分岐後のフルパスを取得する.
     * @param context
     */
    private static String getRootPath(Context context, StoragePathBuilder option) {
        return getRootPath(context, option.mStorageType, option.mPath);
    }

    /**
     * 設定されたストレージ種別フォルダからの絶対パスを取得する.
     * @param context コンテキスト.
     */
    public String buildPath(Context context) {
        return getRootPath(context, this);
    }

    /**
     * ストレージ種別フォルダ以下の相対パスを追加したビルダーを生成する.
     * @param path 追加するパス.
     */
    public StoragePathBuilder createBuilderAddPath(String path) {
        // Appends only to the relative path and keeps the storage kind; for example, mPath "maps"
        // plus "img" gives "maps/img".
        final String addPath = getFullPath(mPath, path);
        return new StoragePathBuilder(addPath, mStorageType);
    }

    /**
     * 指定ストレージ種別フォルダ以降の絶対パスを取得する.
     * @param context コンテキスト.
     * @param storageType ストレージ種別.
     */
    private static String getRootPath(Context context, StorageType storageType, String basePath) {
        switch (storageType) {
        case APPLICATION:
            return getFullPath(ResourceUtils.getApplicationDirectory(context), basePath);
        case ASSETS:
            // Asset paths stay relative, because AssetManager.open expects a path inside the
            // assets folder.
            return basePath;
        case EXTERNAL:
            return getFullPath(getExternalStorageCacheDirPath(context), basePath);
        default:
            // A null storageType never gets here, because switching on a null enum throws
            // NullPointerException.
            throw new IllegalArgumentException("Root is illegal.");
        }
    }

    /**
     * ストレージ種別フォルダからの絶対パスを取得する.
     * @param context コンテキスト.
     * @param subDirs インクリメントしたいパス.
     */
    public String buildPath(Context context, String... subDirs) {
        String finalPath = getRootPath(context, this);
        // A null varargs array returns the root path unchanged. Otherwise each segment is appended
        // in order, so segments "a" and "b" on a root of /r give /r/a/b.
        if (subDirs == null) return finalPath;

        for (String path : subDirs) {
            finalPath = getFullPath(finalPath, path);
        }
        return finalPath;
    }

    /**
     * 外部ストレージキャッシュディレクトリ取得.
     * ※不要になったキャッシュデータは消えるため、一時保存領域として使用する場合のみ利用すること.
     */
    private static String getExternalStorageCacheDirPath(Context context) {
        File dirFile = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and getPath then
        // throws NullPointerException.
        return dirFile.getPath();
    }

    /**
     * 設定されたストレージ種別フォルダのパスを取得する.
     * @param context コンテキスト.
     */
    public String buildStoragePath(Context context) {
        // A null basePath makes getFullPath return the storage root alone; for ASSETS the result
        // is null.
        return getRootPath(context, mStorageType, null);
    }

    /**
     * ストレージタイプを取得する.
     * @return  ApplicationかAssetか外部ストレージが設定されている.
     */
    public StorageType getStorageType() {
        return mStorageType;
    }

    /**
     * Assetsに保持するデータかどうかを確認する
     * @return  Assetsに配置する場合は、trueを返却する.
     */
    public boolean isAssets() {
        return mStorageType == StorageType.ASSETS;
    }
}
