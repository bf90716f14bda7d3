/*
 * Wraps a native MFormat cache. Each constructor passes a pool size to NTNvLoader and stores the
 * pointer returned by create() in the inherited handle, and every other public method except
 * clearFailed and isFailed forwards that handle to a native call. open first prepares the cache
 * directory in Java, deleting known cache files when the directory exists or creating it
 * otherwise. It records any problem in the failed flag and then calls native init regardless. The
 * static block loads sqlite3 and then SQLite3MFormatCache when the class is first initialised,
 * before any native method can run.
 */
package com.sysazo.components.positioning.mformat;

import com.sysazo.components.common.internal.access.NTNvLoader;

import app.util.NTLog;

import java.io.File;

/**
 * MFormatキャッシュ（SQLite3）コンポーネントの実装クラス
 * 
 */
public class NTNvSQLite3MFormatCache extends NTNvLoader {
    /**
     * Set only by open, when the directory cannot be created or when preparing it throws with a
     * non-null name. It stays true until clearFailed and is independent of the native error code
     * read by getLastError.
     */
    private boolean failed = false;
    
    /**
     * 新規作成
     */
    public NTNvSQLite3MFormatCache() {
        super(0);
        // create() runs after the superclass constructor, so the handle is set before any other
        // method can be called on this instance.
        handle = create();
    }
    /**
     * 新規作成（引数指定版）
     * @param poolsize コンポーネントが利用するメモリサイズ
     */
    public NTNvSQLite3MFormatCache(int poolsize) {
        super(poolsize);
        handle = create();
    }
    
    /**
     * キャッシュディレクトリ内の既存キャッシュファイルを削除する
     * @param cachedir キャッシュディレクトリ
     */
    private void deleteCacheFiles(File cachedir) {
        File [] files;
        // Each file in the directory is compared against all six names with an exact,
        // case-sensitive match; any other file or subdirectory is left in place.
        String [] names = {
                "history.dat",
                "index.dat",
                "block.dat",
                "history.tmp",
                "index.tmp",
                "block.tmp"
        };
        
        // listFiles returns null when the path is not a directory or cannot be read; the loop then
        // throws NullPointerException, which open catches and logs.
        files = cachedir.listFiles();
        for (File f: files) {
            for (String n: names) {
                if (f.isFile() && (f.getName().compareTo(n) == 0)) {
                    f.delete();
                }
            }
        }
    }
    
    /**
     * キャッシュを開く（既存のキャッシュファイルは削除される）
     * @param name キャッシュディレクトリのパス
     * @param scale 初期化時にネイティブへ渡す値
     */
    public boolean open(String name, int scale) {
        File cachedir;
        
        try {
            cachedir = new File(name);
            if (cachedir.exists()) {
                deleteCacheFiles(cachedir);
            } else {
                // mkdir creates only the last path element, so a missing parent directory makes it
                // fail and marks the cache as failed.
                if (!cachedir.mkdir()) {
                    this.failed = true;
                }
            }
        } catch (Exception e) {
            // new File(null) throws NullPointerException; in that case nothing is logged, failed
            // is left unchanged, and init still receives the null name.
            if (name != null) {
                NTLog.exception(this.getClass().getSimpleName(), e);
                this.failed = true;
            }
        }
        
        // init runs even after a directory failure, so callers need both this result and isFailed
        // to know whether the cache is usable.
        return init(handle, name, scale);
    }
    
    /**
     * 書き込み可能か
     * @return true:書き込み可能、false:書き込み不可
     */
    public boolean isWritable() {
        return canWrite(handle);
    }
    /**
     * エラーコードのクリア
     */
    public void clearError() {
        clearErrorCode(handle);
    }
    /**
     * 失敗フラグ状態のクリア
     */
    public void clearFailed() {
        this.failed = false;
    }
    /**
     * メッシュコード保存状態取得
     * @param code メッシュコード
     */
    public boolean hasEntry(String code) {
        return exists(handle, code);
    }
    /**
     * メッシュコードテーブルの保存状態取得
     */
    public boolean hasMeshTable() {
        return existsMeshTable(handle);
    }
    /**
     * エラーコード取得
     * @return エラーコード
     */
    public int getLastError() {
        return getErrorCode(handle);
    }
    /**
     * キャッシュディレクトリの準備に失敗したか
     * @return true:失敗、false:失敗なし
     */
    public boolean isFailed() {
        return this.failed;
    }
    /**
     * バージョン情報取得
     * @return バージョン情報
     */
    public String getVersion() {
        return getVersion(handle);
    }
    /**
     * メッシュコード保存
     * @param area メッシュコード
     */
    public boolean store(String area, byte[] data, int scale) {
        return save(handle, area, data, scale);
    }
    /**
     * 周辺メッシュコード通知
     * @param code メッシュコード数値配列
     */
    public void setAroundMeshIds(long[] code) {
        setAroundMesh(handle, code);
    }
    /**
     * バージョン情報設定
     * @param version バージョン情報
     */
    public void updateVersion(String version) {
        setVersion(handle, version);
    }
    /**
     * メッシュコードテーブル保存
     * @param data メッシュコードテーブルのデータ
     */
    public boolean writeMesh(byte[] data) {
        return writeMeshTable(handle, data);
    }
    
    private native long create();
    private native boolean init(long handle, String name, int scale);
    private native boolean canWrite(long handle);
    private native void clearErrorCode(long handle);
    private native boolean exists(long handle, String code);
    private native boolean existsMeshTable(long handle);
    private native int getErrorCode(long handle);
    private native String getVersion(long handle);
    private native boolean save(long handle, String area, byte[] data, int scale);
    private native void setAroundMesh(long handle, long[] code);
    private native void setAroundMesh(long handle, String[] code);
    private native void setVersion(long handle, String version);
    private native boolean writeMeshTable(long handle, byte[] data);
    private native int changeStorageSize(long handle, int poolSize);
    
    static {
        System.loadLibrary("sqlite3");
        System.loadLibrary("SQLite3MFormatCache");
    }
}
