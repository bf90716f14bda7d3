package render.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;

/**
 * The renderer's layer stack: layers draw from the first added to the last, touches go the other
 * way and stop at the first layer that takes them, and a disabled layer neither draws nor takes
 * touches.
 */
public class MapLayerGroupTest {

    private final List<String> log = new ArrayList<>();

    /** A layer that logs what reaches it and takes touches when told to. */
    private final class Probe extends BaseMapLayer {
        private final String name;
        private final boolean takesTouch;

        Probe(String name, boolean takesTouch) {
            super(null);
            this.name = name;
            this.takesTouch = takesTouch;
        }

        @Override
        protected boolean handleLayerTouch(NTTouchEvent event) {
            log.add("touch " + name);
            return takesTouch;
        }

        @Override
        protected void drawLayer(GL11 gl, MapRenderContext renderContext) {
            log.add("draw " + name);
        }

        @Override
        public void draw(GL11 gl) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onUnload() {
        }
    }

    @Test
    public void layersDrawBackToFrontAndTouchesGoFrontToBack() {
        MapLayerGroup group = new MapLayerGroup();
        group.addLayer(new Probe("tile", false));
        group.addLayer(new Probe("route", true));
        group.addLayer(new Probe("marker", false));

        group.drawFrame(null, null);
        assertTrue(group.handleTouch(new NTTouchEvent(null, NTTouchEvent.NTTouchType.TOUCH_DOWN)));

        assertEquals(List.of("draw tile", "draw route", "draw marker", "touch marker", "touch route"), log);
    }

    @Test
    public void disabledLayerIsSkippedAndNestedGroupsFollowTheirOwnSwitch() {
        MapLayerGroup group = new MapLayerGroup();
        Probe marker = new Probe("marker", true);
        MapLayerGroup traffic = new MapLayerGroup();
        traffic.addLayer(new Probe("traffic", true));
        group.addLayer(traffic);
        group.addLayer(marker);

        marker.setVisible(false);
        traffic.setEnabled(false);
        group.drawFrame(null, null);

        assertFalse(group.handleTouch(new NTTouchEvent(null, NTTouchEvent.NTTouchType.TOUCH_DOWN)));
        assertTrue(log.isEmpty());
    }
}
