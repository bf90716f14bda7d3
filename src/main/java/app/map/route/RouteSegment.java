/*
 * Wraps one native multi-segment route line and renders it with a given stroke painter, skipping
 * indoor floors and a null painter. release and draw lock on the same object, so the native
 * segment is not destroyed while it renders.
 */
package app.map.route;

import android.content.Context;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class RouteSegment {

    private Context context;
    private NTNvMultiSegment segment;

    public RouteSegment(Context c) {
        this.context = c;
        this.segment = new NTNvMultiSegment();
    }

    public synchronized void release() {
        segment.destroy();
    }

    public synchronized void draw(final GL11 gl, final NTNvCamera camera, final NTFloorData floor, INTNvGLStrokePainter stroke) {

        if (floor.isIndoor()) {
            return;
        }

        if (stroke == null) {
            return;
        }

        segment.render(camera, stroke);
    }

    /**
     * Passes the location list straight to the native segment; this method does not take the lock
     * that draw holds.
     */
    public void setLocations(List<NTGeoLocation> locations) {
        segment.addLocationList(locations);
    }
}
