/*
 * Route whose native instance is created statically and handed to NTNvRoute. loadGeoJson passes a
 * slice of a byte buffer with a datum type to the native loader, and getProperties returns a
 * string read from native code.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

/*
 * GeoJSON形式でファイルを指定して読み込みを行う折れ線描画クラス
 */
public class NTNvGeoJsonRoute extends NTNvRoute {

    public NTNvGeoJsonRoute() {
        super(ndkCreate());
    }
    
    public void loadGeoJson(byte[] buff, int offset, int length, int datumType) {
        // Reads length bytes from buff starting at offset; the native result is discarded.
        ndkLoadWithBaseDatum(getNative(), buff, offset, length, datumType);
    }
    
    public String getProperties() {
        return ndkGetProperties(getNative());
    }
    
    /* Native */
    private native String  ndkGetProperties(long instance);
    private static native long    ndkCreate();
    private static native boolean ndkLoad(long instance, byte[] buff, int offset, int length);
    private static native boolean ndkLoadWithBaseDatum(long instance, byte[] buff, int offset, int length, int datumType);
}
