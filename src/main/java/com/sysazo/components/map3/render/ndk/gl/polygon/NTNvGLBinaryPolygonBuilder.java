/*
 * Polygon builder whose native instance comes from a static ndkCreate and is filled from a byte
 * array. setBinary returns this so that it can be chained with the base setters before build.
 */
package com.sysazo.components.map3.render.ndk.gl.polygon;

public class NTNvGLBinaryPolygonBuilder extends NTNvGLPolygonBuilder {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static native long ndkCreate();

    private static native boolean ndkSetBinary(long instance, byte[] bytes);

    public NTNvGLBinaryPolygonBuilder() {
        super(ndkCreate());
    }

    public synchronized NTNvGLBinaryPolygonBuilder setBinary(byte[] binary) {
        ndkSetBinary(getNative(), binary);
        return this;
    }

}
