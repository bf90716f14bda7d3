/*
 * Defines a loader for 3D building data: a caller posts a request carrying the serial of the data
 * it already holds, and results reach the listener set through setLandmark3DRequestListener,
 * either as a list of fetched files or as a same-version notice. getCacheDirectory gives where
 * fetched data is stored, while onPause and onDestroy pass on lifecycle changes.
 */
package com.sysazo.components.map3.options.access.loader;

import java.util.List;

/**
 * 3D建築物のローダー.
 */
public interface INTLandmark3DLoader {

    /**
     * 3D建築物データの取得要求.
     *
     * @param serial 保持しているデータのシリアル
     */
    void postLandmark3D(String serial);

    /**
     * 取得データを保存するディレクトリ.
     *
     * @return ディレクトリのパス
     */
    String getCacheDirectory();

    /**
     * 取得結果リスナ設定.
     *
     * @param listener リスナ
     */
    void setLandmark3DRequestListener(NTLandmark3DRequestListener listener);

    /**
     * 一時停止.
     */
    void onPause();

    /**
     * 破棄.
     */
    void onDestroy();

    /**
     * 取得結果リスナ.
     */
    interface NTLandmark3DRequestListener {

        /**
         * 新しいデータを取得した.
         *
         * @param landmarks 取得したファイル一覧
         */
        void onSuccess(List<NTLandmark3DBuffer> landmarks);

        /**
         * 保持しているデータが最新だった.
         */
        void onSameVersion();
    }

    /**
     * 取得したファイル1つ分(ファイル名と内容).
     */
    class NTLandmark3DBuffer {
        private final String mFileName;
        /**
         * Stores the caller's array reference itself, and getBuffer returns that same reference,
         * so a change made through either side shows up in the other.
         */
        private final byte[] mBuffer;

        public NTLandmark3DBuffer(String fileName, byte[] buffer) {
            mFileName = fileName;
            mBuffer = buffer;
        }

        public String getFileName() {
            return mFileName;
        }

        public byte[] getBuffer() {
            return mBuffer;
        }
    }
}
