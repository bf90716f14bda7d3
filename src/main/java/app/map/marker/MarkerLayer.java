/*
 * Draws annotation markers in a 2D orthographic pass and keeps only those that fit on screen
 * without colliding. Each frame, drawMarkers sorts the shared list so that markers shown last
 * frame come first, then clears the collision grid and the visible list. It then projects each
 * marker and tests it against the draw area, against nearby duplicates of the same annotation, and
 * against boxes already placed. Only after that does it draw the region icon and the texture.
 * addMarkers, removeMarkers and drawLayer all lock on the layer, so the list is never edited
 * mid-frame.
 */
package app.map.marker;

import android.content.Context;
import android.graphics.PointF;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.pool.RegionStyle;

import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.util.GeoRegionIndex;
import com.sysazo.components.map3.util.RectList;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;

public class MarkerLayer extends BaseMapLayer {

    /**
     * Screen-space boxes claimed this frame; a marker is drawn only if its box can be added
     * without overlapping one already here.
     */
    private final RectList collisionGrid = new RectList(128);

    /**
     * Icon style per map region; markers whose region has no entry are skipped entirely.
     */
    private Map<NTMapRegion, RegionStyle> regionIcons = new HashMap<>();

    /**
     * Markers whose location lies inside this index are never drawn.
     */
    private final GeoRegionIndex exclusionZone;
    /**
     * Orders markers drawn in the previous frame ahead of the rest. Because Collections.sort is
     * stable, order within each group is kept, so markers already shown get first claim on
     * collision space.
     */
    private final Comparator<Marker> visibleFirstComparator = new Comparator<Marker>() {

        @Override
        public int compare(Marker lhs, Marker rhs) {

            if (visibleMarkers.contains(lhs) && !
                    visibleMarkers.contains(rhs)
            ) {
                return -1;
            }

            if (!visibleMarkers.contains(lhs) && visibleMarkers
                    .contains(rhs)
            ) {
                return 1;
            }

            return 0;
        }
    };

    private final List<Marker> markers = Collections.synchronizedList(new LinkedList<Marker>());
    /**
     * Markers actually drawn in the current frame. The comparator reads it before it is cleared,
     * so during sorting it still holds the previous frame's set.
     */
    private final List<Marker> visibleMarkers = new LinkedList<>();
    private float minDistanceSq;

    public MarkerLayer(Context context, MapRenderContext renderContext, GeoRegionIndex region) {
        super(renderContext);
        this.exclusionZone = region;
        float density = context.getResources().getDisplayMetrics().density;
        // Minimum spacing of 320 dp converted to pixels and stored squared; for example, density 2
        // gives 640 px and 409600.
        float minDistance = 320 * density;
        minDistanceSq = minDistance * minDistance;
    }

    /**
     * Returns true when another marker for an equal annotation, already drawn this frame, lies
     * closer than the minimum spacing. Markers for other annotations, and this marker itself, are
     * ignored. Comparing squared distances avoids a square root.
     */
    private boolean overlapsVisibleMarker(MapGLCamera camera, Marker m, PointF markerScreenPos) {

        for (Marker other : visibleMarkers) {
            if (m.isSameItem(other)) {
                if (m.equals(other)) {
                    continue;
                } else {
                    PointF otherScreenPos = camera.worldToClient(other.getLocation());
                    float distanceSquared = (markerScreenPos.x - otherScreenPos.x)
                            * (markerScreenPos.x - otherScreenPos.x) + (markerScreenPos.y - otherScreenPos.y)
                            * (markerScreenPos.y - otherScreenPos.y);
                    if (distanceSquared < minDistanceSq) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    private void drawMarkers(GL11 gl, MapGLCamera camera, List<Marker> markers) {

        if (markers == null) {
            return;
        }

        // Sorting must happen before visibleMarkers is cleared, since the comparator relies on
        // last frame's contents.
        Collections.sort(markers, visibleFirstComparator);
        collisionGrid.clear();
        visibleMarkers.clear();
        PointF screenPos = new PointF(0, 0);

        for (Marker m : markers) {
            if (!m.isVisible()) {
                continue;
            }
            if (!exclusionZone.contains(m.getLocation())) {

                RegionStyle iconStyle = regionIcons.get(m.getItem().getRegion());
                if (iconStyle == null) {
                    continue;
                }

                camera.worldToClient(m.getLocation(), screenPos);

                // The box is centred on the projected point; for example, width 40 and height 60
                // at (100, 200) give left 80, top 170, right 120, bottom 230.
                float halfWidth = m.getWidth() / 2.0f;
                float halfHeight = m.getHeight() / 2.0f;
                float left = screenPos.x - halfWidth;
                float top = screenPos.y - halfHeight;
                float right = screenPos.x + halfWidth;
                float bottom = screenPos.y + halfHeight;

                if (camera.getDrawArea().intersects(left, top, right, bottom)) {
                    if (overlapsVisibleMarker(camera, m, screenPos)) {
                        // A hidden duplicate stays hidden in later frames until it is passed to
                        // addMarkers again.
                        m.setVisible(false);
                    } else {
                        // A box that collides is only skipped for this frame; its visible flag
                        // stays set, so it may appear in a later frame.
                        if (!collisionGrid.addNonOverlapping(left, top, right, bottom)) {
                            continue;
                        }
                        visibleMarkers.add(m);
                        // The icon receives the item's pixel offset, the projected centre, and the
                        // width and height multiplied by getScale.
                        iconStyle.draw(gl, camera, (int) m.getScreenPosition().x, (int) m
                                .getScreenPosition().y, screenPos.x, screenPos.y, m.getWidth() * m
                                .getScale(), m.getHeight() * m.getScale());
                        // The texture is created on first draw, inside the GL pass where the
                        // context is current.
                        if (m.getMarkerModel() == null) {
                            m.load(gl);
                        }
                        m.getMarkerModel().draw(gl, camera, screenPos.x, screenPos.y, true);
                    }
                }

            }
        }
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {

        if (regionIcons == null) {
            return;
        }

        MapGLCamera camera = context.getGLCamera();
        camera.setProjectionOrtho2D();
        drawMarkers(gl, camera, markers);
    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onUnload() {

    }

    /**
     * Marks every incoming marker visible, undoing any earlier duplicate hiding, then schedules a
     * redraw.
     */
    public synchronized void addMarkers(LinkedList<Marker> markers) {

        for (Marker m : markers) {
            m.setVisible(true);
        }

        this.markers.addAll(markers);
        requestRedraw();
    }

    /**
     * Marker does not override equals, so removal matches only the exact instances passed in.
     */
    public synchronized void removeMarkers(LinkedList<Marker> markers) {
        this.markers.removeAll(markers);
        requestRedraw();
    }

    public void putRegionIcon(NTMapRegion key, RegionStyle iconStyle) {
        regionIcons.put(key, iconStyle);
    }

    public RectList getCollisionGrid() {
        return collisionGrid;
    }
}
