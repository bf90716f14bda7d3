package typhoon;

import com.sysazo.components.map3.render.ndk.gl.typhoon.NTNvGLTyphoon;

/**
 * One typhoon drawn on the map (a native typhoon object), held by NTTyphoonItem until the item
 * is destroyed.
 */
public class GpsLogRecord {

    private final NTNvGLTyphoon typhoon;

    public GpsLogRecord(NTNvGLTyphoon typhoon) {
        this.typhoon = typhoon;
    }

    /** Frees the native typhoon; the record must not be drawn afterwards. */
    public void release() {
        typhoon.destroy();
    }
}
