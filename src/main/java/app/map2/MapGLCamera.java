/*
 * A GL-side camera that copies its state from a MapCamera and frees its base camera through
 * releaseGL.
 */
package app.map2;

import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;

public class MapGLCamera extends NTNvGLCamera {

    public MapGLCamera() {
        super();
    }

    /**
     * release the gl camera
     */
    public void releaseGL() {
        super.destroy();
    }

    /**
     * copy camera data
     */
    public void copyFrom(MapCamera camera) {
        super.set(camera);
    }
}
