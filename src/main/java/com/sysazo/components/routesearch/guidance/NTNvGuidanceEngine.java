/*
 * Wraps a native guidance engine and owns both its pointer and the two extension data loaders
 * whose handles it was created with. execute runs the engine over caller-supplied native
 * navigation data and wraps any result pointer in an NTNvGuidanceResult. release destroys the
 * engine and then both loaders, zeroing or nulling each so a repeated call does nothing. finalize
 * calls release as a fallback.
 */
package com.sysazo.components.routesearch.guidance;

import androidx.annotation.NonNull;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.internal.access.NTNvAmsExtLoader;
import com.sysazo.components.common.internal.access.NTNvAmsFormatLoader;
import com.sysazo.components.common.internal.access.NTNvLoader;

/**
 * ナビエンジンハンドラクラス
 *
 */
public class NTNvGuidanceEngine {

    static {
        //インポートライブラリのロード
        System.loadLibrary("sqlite3");
        // All six libraries load once, when the class is initialized; if one is missing,
        // UnsatisfiedLinkError is thrown then.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("GuidanceEngine");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvGuidanceEngine");
    }

    /** navi6ndk_if側の NvGuidanceEngine ポインタ. */
    private long nativeHandle = 0;

    /** 拡張データローダのインスタンス(1:第1拡張、2:第2拡張)*/
    private NTNvLoader firstLoader = null;
    /**
     * Loaders indexed 1 and 2 supply the first and second extension data; their handles are given
     * to the engine at creation.
     */
    private NTNvLoader secondLoader = null;

    /**
     * ナビエンジン初期化.
     *
     * @param physicalDataPath 経路探索エンジン用DBファイルパス
     */
    public NTNvGuidanceEngine(@NonNull String physicalDataPath) {
        // 第1拡張、第2拡張データを生成.
        firstLoader  = new NTNvAmsFormatLoader(physicalDataPath, 1);
        // Both loaders are built first because the create call needs their handles.
        secondLoader = new NTNvAmsFormatLoader(physicalDataPath, 2);
        nativeHandle = ndkNvGuidanceEngineCreate(
                physicalDataPath,
                firstLoader.getHandle(),
                secondLoader.getHandle()
        );
    }

    /**
     * ナビエンジン初期化.
     *
     * @param fileAccessor ファイルアクセッサ.
     */
    public NTNvGuidanceEngine(@NonNull NTFileAccessor fileAccessor) {
        String physicalDataPath = fileAccessor.getFilePath();

        // 第1拡張、第2拡張データを生成.
        secondLoader = new NTNvAmsExtLoader(fileAccessor, 2, 0);
        // Here the second loader is constructed before the first, but the handles still reach
        // create in first, second order.
        firstLoader  = new NTNvAmsExtLoader(fileAccessor, 1, 0);
        nativeHandle = ndkNvGuidanceEngineCreate(
                physicalDataPath,
                firstLoader.getHandle(),
                secondLoader.getHandle()
        );
    }

    @Override
    protected void finalize() throws Throwable{
        try {
            super.finalize();
        } finally {
            // release runs even if super.finalize throws, and its 0 and null checks make it
            // harmless after an explicit release.
            release();
        }
    }

    /**
     * 拡張データの利用を解除し、ライブラリを解放する.
     */
    public void release() {
        if (nativeHandle != 0) {
            // The engine, created with the loaders' handles, is destroyed before either loader is
            // released.
            ndkNvGuidanceEngineDestroy(nativeHandle);
        }
        nativeHandle = 0;

        if (secondLoader != null) {
            secondLoader.release();
        }
        secondLoader = null;

        if (firstLoader != null) {
            firstLoader.release();
        }
        firstLoader = null;
    }

    /**
     * ナビエンジンを実行する.
     *
     * @param pNaviData navi6ndk_if側のNaviDataポインタ
     * @param exMode 延長モード
     */
    public NTNvGuidanceResult execute(long pNaviData, boolean exMode) {

        // pNaviData is a native pointer supplied by the caller; a 0 result means the engine
        // produced no guidance.
        long pGuidanceResult = ndkNvGuidanceEngineExecute(nativeHandle, pNaviData, exMode);

        // 結果が取れなかった場合nullを返す.
        if (pGuidanceResult == 0) {
            return null;
        }

        return new NTNvGuidanceResult(pGuidanceResult);
    }

    /**
     * 延長車線情報を利用する設定か取得する.
     *
     * @return 車線情報を利用する設定の場合、trueが戻る。
     */
    public boolean isUseExpressWayLaneInfo() {
        // The lane-info setting is kept in the native engine, not cached on the Java side.
        return ndkNvGuidanceEngineIsUseExpressWayLaneInfo(nativeHandle);
    }

    /**
     * 延長車線情報を利用する設定を設定する.
     *
     * @param use 車線情報を利用する場合にtrueを設定.
     */
    public void setUseExpressWayLaneInfo(boolean use) {
        ndkNvGuidanceEngineSetUseExpressWayLaneInfo(nativeHandle, use);
    }

    /**
     * Native pointers cross JNI as long values, and 0 stands for "none" throughout this class.
     */
    private native long ndkNvGuidanceEngineCreate(String PhysicalData,
                                                  long LoaderHandle1, long LoaderHandle2);
    private native boolean ndkNvGuidanceEngineDestroy(long NaviHandle);
    private native long ndkNvGuidanceEngineExecute(long NaviHandle, long pNaviData, boolean exMode);
    private native void ndkNvGuidanceEngineSetUseExpressWayLaneInfo(long NaviHandle, boolean use);
    private native boolean ndkNvGuidanceEngineIsUseExpressWayLaneInfo(long NaviHandle);
}
