/*
 * Wraps NTNvCamera: the constructor sizes tiles from the Android context through GeoUtils, and the
 * other methods pass zoom reads, scale settings, copying and release straight to the base class.
 */
package app.map2;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.util.GeoUtils;

public class MapCamera extends NTNvCamera {

    public MapCamera(Context context) {
        super();
        super.setTileSize(GeoUtils.getTileSizePx(context));
    }

    public float getCurrentZoomLevel() {
        return super.getTileZoomLevel();
    }

    /**
     * release the camera
     */
    public void release() {
        super.destroy();
    }

    /**
     * Copy camera data
     */
    public void copyFrom(MapCamera camera) {
        super.set(camera);
    }


    public void applyScaleInfo(float scale, int zoomLevel) {
        super.setScaleInfoByTileZoomLevel(scale, zoomLevel);
    }
}
