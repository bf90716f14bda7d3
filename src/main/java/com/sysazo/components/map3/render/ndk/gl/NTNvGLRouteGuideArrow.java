package com.sysazo.components.map3.render.ndk.gl;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

import javax.microedition.khronos.opengles.GL11;

/**
 * Native側で生成されたNvRouteGuideArrowを保持するクラス
 */
public class NTNvGLRouteGuideArrow {
    static {
        // These libraries must be loaded before any ndk* method of this class is called, because
        // the native symbols are resolved from them.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvRendererUtil");
    }

    /** シャーミナルインスタンス */
    private long mInstance = 0;

    /**
     * コンストラクタ.
     */
    public NTNvGLRouteGuideArrow() {
        // This object owns the native handle until destroy().
        mInstance = ndkCreate();
    }

    /**
     * 破棄処理.
     */
    public void destroy() {
        // Releases the native object. Afterwards the handle is 0, and every later call passes 0 to
        // native code, so do not use the object after this.
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /*
     * NvRouteGuideArrowを生成.
     */
    private native long ndkCreate();

    /*
     * NvRouteGuideArrowからINvStrokePainterを追加.
     * @param instance シャーミナルインスタンス
     * @param handle INvStrokePainterインスタンス
     */
    private native boolean ndkAddPainter(long instance, long handle);

    /*
     * NvRouteGuideArrowからINvStrokePainterを全削除.
     * @param instance シャーミナルインスタンス
     */
    private native boolean ndkClearPainter(long instance);

    /*
     * Native側NvRouteguideArrowの破棄処理.
     * @param instance NvRouteguideArrowインスタンス
     */
    private native boolean ndkDestroy(long instance);

    /*
     * NvRouteGuideArrowの描画処理.
     * @param instance シャーミナルインスタンス
     * @param carmeraHandle ネイティブ側カメラハンドル
     */
    private native boolean ndkRender(long instance, long carmeraHandle);

    /*
     * 矢印の本体部分の長さを設定する.
     * @param instance シャーミナルインスタンス
     * @param length 長さ
     */
    private native boolean ndkSetBodyLength(long instance, float length);

    /*
     * 矢印の先端部分の長さを設定する.
     * @param instance シャーミナルインスタンス
     * @param length 長さ
     */
    private native boolean ndkSetHeadLength(long instance, float length);

    /*
     * ネイティブRouteインスタンスを設定する
     * @param instance シャーミナルインスタンス
     * @param routeInstance シャーミナルルートインスタンス
     */
    private native boolean ndkSetRoute(long instance, long routeInstance);

    /*
     * ルート上の位置を設定する
     */
    private native boolean ndkSetRoutePosition(long instance, int x, int y, int szZoom);

    /**
     * NvRouteGuideArrowからINvStrokePainterを追加する.
     * @param painter INvStrokePainterインスタンス
     */
    public void addPainter(final INTNvGLStrokePainter painter) {
        // Only the painter's native handle crosses JNI. The Java painter is not kept here, so the
        // caller controls its lifetime.
        ndkAddPainter(mInstance, painter.getNative());
    }

    /**
     * NvRouteGuideArrowからINvStrokePainterを全削除.
     */
    public void clearPainter() {
        ndkClearPainter(mInstance);
    }

    /**
     * NvRouteGuideArrowの描画を行う.
     * @param cameraHandle ネイティブカメラインスタンス
     */
    public void render(final GL11 gl, final NTNvCamera cameraHandle) {
        // Only the camera's native handle is passed to native code.
        ndkRender(mInstance, cameraHandle.getNative());
    }

    /**
     * 矢印の本体部分の長さを設定する.
     * @param length 長さ
     */
    public void setBodyLength(final float length) {
        ndkSetBodyLength(mInstance, length);
    }

    /**
     * 矢印の先端部分の長さを設定する.
     * @param length 長さ
     */
    public void setHeadLength(final float length) {
        ndkSetHeadLength(mInstance, length);
    }

    /**
     * ネイティブRouteインスタンスを設定する
     * @param routeInstance シャーミナルルートインスタンス
     */
    public void setRoute(final long routeInstance) {
        // The route is given as a raw native handle. No Java object is held for it.
        ndkSetRoute(mInstance, routeInstance);
    }

    /**
     * ルート上の位置を設定する
     */
    public void setRoutePosition(final int x, final int y, final int szZoom) {
        // x, y and szZoom are forwarded unchanged. No conversion happens on the Java side.
        ndkSetRoutePosition(mInstance, x, y, szZoom);
    }
}
