/*
 * Route that loads GeoJSON bytes into its native instance during construction. Alpha reads, alpha
 * writes and rendering are synchronized on the same object, so an alpha change never runs in the
 * middle of a render. getProperties returns a native string without taking that lock.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

/*
 * GeoJSON形式でファイルを指定して読み込みを行う折れ線描画クラス
 */
public class NTNvLinkGeoJsonRoute extends NTNvRoute {

    public NTNvLinkGeoJsonRoute(byte[] buff, int offset, int length) {
        super(ndkCreate());
        // The native load result is ignored, so the constructor does not report a load failure.
        ndkLoad(getNative(), buff, offset, length);
    }

    public synchronized float getAlpha() {
        return ndkGetAlpha(getNative());
    }

    public synchronized void setAlpha(float alpha) {
        ndkSetAlpha(getNative(), alpha);
    }

    @Override
    public synchronized boolean render(NTNvCamera camera) {
        return super.render(camera);
    }

    public String getProperties() {
        return ndkGetProperties(getNative());
    }

    /* Native */
    private native float ndkGetAlpha(long instance);
    private native boolean ndkSetAlpha(long instance, float alpha);
    private native String ndkGetProperties(long instance);
    private static native long ndkCreate();
    private static native boolean ndkLoad(long instance, byte[] buff, int offset, int length);
}
