/*
 * Static bridge that loads NvShared and then NvRenderer, and forwards fog calls to native code.
 * Enable and Update pass the camera's native handle, while SetColor and Disable pass plain values;
 * no state is kept in Java.
 */
package com.sysazo.components.map3.render.ndk.gl;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

/**
 * 地図の遠景にかけるフォグ. 描画エンジンの GL 状態を切り替える.
 */
public class NTNvGLFog {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Private, so fog is controlled only through the static methods.
     */
    private NTNvGLFog() {
    }

    /**
     * フォグの色(各成分 0.0〜1.0).
     */
    public static void SetColor(float red, float green, float blue) {
        ndkSetColor(red, green, blue);
    }

    /**
     * カメラの視野に合わせてフォグを有効にする.
     */
    public static void Enable(NTNvCamera camera) {
        ndkEnable(camera.getNative());
    }

    /**
     * カメラの変化に合わせてフォグの範囲を更新する.
     */
    public static void Update(NTNvCamera camera) {
        ndkUpdate(camera.getNative());
    }

    /**
     * フォグを無効にする.
     */
    public static void Disable() {
        ndkDisable();
    }

    private static native void ndkSetColor(float red, float green, float blue);

    private static native void ndkEnable(long camera);

    private static native void ndkUpdate(long camera);

    private static native void ndkDisable();
}
