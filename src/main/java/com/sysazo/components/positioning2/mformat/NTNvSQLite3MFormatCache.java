/*
 * Java side of a native map cache. The static block loads both native libraries when the class is
 * initialized, before any native method can run. Each constructor passes the size to NTNvLoader
 * and stores the native object from create() in the inherited handle field, and every native
 * method takes that handle as its first argument. CacheSizeChangeResult turns the native int
 * result codes into enum values.
 */
package com.sysazo.components.positioning2.mformat;

import com.sysazo.components.common.internal.access.NTNvLoader;

/**
 * M-Format 地図キャッシュアクセッサ
 *
 */
public class NTNvSQLite3MFormatCache extends NTNvLoader{

    static {
        // If either library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError
        // during class initialization.
        System.loadLibrary("sqlite3");
        System.loadLibrary("Positioning2");
    }

    private boolean initialized = false;

    public NTNvSQLite3MFormatCache() {
        // Defaults the cache size to 0.
        this(0);
    }

    public NTNvSQLite3MFormatCache(int cacheSize) {
        super(cacheSize);
        // create() runs after super(cacheSize), so the handle is set only once the base class is
        // built.
        handle = create();
    }

    private native long create();
    private native boolean init(long handle, String meshDir, int maxSizeMB);
    private native boolean writeMeshTable(long handle, byte[] buffer);
    private native boolean save(long handle, String key, byte[] address, int addressSize, byte[] data, int dataSize);
    private native boolean exists(long handle, String key);
    private native String getVersion(long handle);
    private native boolean canWrite(long handle);
    private native boolean clearAllCache(long handle);
    private native void clearErrorCode(long handle);
    private native int getErrorCode(long handle);
    private native int changeStorageSize(long handle, int cacheSize);
    private native void setVersion(long handle, String version);
    private native void setAroundMesh(long handle, String[] arroundMesh);
    private native void setAroundMesh(long handle, long[] arroundMesh);
    private native boolean existsMeshTable(long handle); // MeshTable が存在するか確認

    public enum CacheSizeChangeResult {
        SUCCESS(0),             //成功
        FILE_ERROR(1),          //ファイル異常
        OTHER_ERROR(2);        //上記以外のエラー

        private int VALUE;

        CacheSizeChangeResult(int value) {
            this.VALUE = value;
        }

        /**
         * Package-private overload of the implicit valueOf(String). It does a linear search, and
         * any unlisted code, such as 5, maps to OTHER_ERROR.
         */
        static CacheSizeChangeResult valueOf(int value) {
            for (CacheSizeChangeResult err : values()) {
                if (err.VALUE == value) {
                    return err;
                }
            }

            return OTHER_ERROR;
        }
    }
}
