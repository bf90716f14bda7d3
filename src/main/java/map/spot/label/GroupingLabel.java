/*
 * Draws one marker standing for a group of SpotLabels at a set location. addSpots marks the group
 * dirty, and the next draw rebuilds the spot-data snapshot, chooses a marker bitmap and scale from
 * the spot count, and swaps the texture on its NTGLView. Touches go to that view, which calls back
 * onClick; onClick passes the snapshot and its bounding region to the click listener. Equality and
 * hashing use the location and the spots list, so the location must be set first, and a group
 * should not be mutated while it sits in a hash collection.
 */
package map.spot.label;

import android.graphics.PointF;

import app.map2.MapRenderContext;
import app.pool.GlTexture;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.manager.common.type.marker.INTGroupingMarkerCountScaleSetting;
import com.sysazo.components.map3.render.manager.common.type.marker.NTGroupingMarkerImageData;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringGroupingOption;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

public class GroupingLabel implements NTGLView.Listener {
    private NTGLView glView;
    private List<SpotLabel> spots;
    private NTMapSpotLetteringGroupingOption groupingOption;
    /**
     * Set by addSpots and cleared by updateMarker; both are synchronized, so spots added during a
     * rebuild wait and mark the next one.
     */
    private boolean dirty = false;
    /**
     * Starts at 1 and changes only when a rebuild finds a marker bitmap and a scale setting;
     * applied to both axes on every draw.
     */
    private float scale;
    private NTGeoLocation location;
    private OnGroupClickListener clickListener;
    /**
     * Snapshot of the spots' data taken at the last rebuild; onClick reports this list, so spots
     * added since the last draw are not included.
     */
    private List<NTMapSpotData> spotData = new ArrayList<>();

    public GroupingLabel(NTMapSpotLetteringGroupingOption groupingOption) {
        this.spots = new ArrayList<>();
        this.groupingOption = groupingOption;
        scale = 1.f;

        glView = new NTGLView(0, 0);
        // Registering as listener is what routes view clicks to onClick.
        glView.setListener(this);
    }

    /**
     * Runs on draw and does nothing unless addSpots changed the group since the last rebuild.
     */
    private synchronized void updateMarker(GL11 gl) {
        if (!dirty) return;
        dirty = false;
        // 座標を更新
        spotData.clear();
        for (SpotLabel label : spots) {
            spotData.add(label.getMapSpot());
        }

        // The marker image is chosen by spot count; with no image or bitmap, the previous texture
        // and scale stay in use.
        final NTGroupingMarkerImageData markerData = groupingOption.getMarkerImage().
                getMarkerImageData(spots.size());
        if (markerData != null && markerData.getMarkerBitmap() != null) {
            // The old texture is freed before the new one is set, so repeated rebuilds do not keep
            // earlier textures alive.
            glView.releaseTextures(gl);

            final GlTexture texture = new GlTexture(gl, markerData.getMarkerBitmap());
            final INTGroupingMarkerCountScaleSetting scaleSetting = groupingOption
                    .getMarkerImage().getMarkerScaleSetting();
            if (scaleSetting != null) {
                scale = scaleSetting.getScale(spots.size());
            }
            glView.setTexture(texture, NTGLView.NTGLTextureType.NORMAL);
            glView.setGravity(markerData.getGravity());
        }
    }

    /**
     * A null range means the group is enabled at every zoom.
     */
    boolean isInZoomRange(float zoom) {
        NTZoomRange range = groupingOption.getEnableZoomRange();
        if (range == null) {
            return true;
        }
        return range.contains(zoom);
    }

    /**
     * @param addLabels 追加するラベルのリスト
     */
    public synchronized void addSpots(Set<SpotLabel> addLabels) {
        // The list keeps duplicates, so adding the same label in two calls counts it twice in the
        // marker image lookup.
        spots.addAll(addLabels);
        dirty = true;
    }

    void draw(GL11 gl, MapRenderContext renderContext) {
        NTNvCamera camera = renderContext.getGLCamera();
        // Rebuilt before positioning, so a new texture and scale show in this same frame; location
        // must be non-null for worldToClient.
        updateMarker(gl);
        PointF pos = camera.worldToClient(location);
        glView.setScale(scale, scale);
        glView.setPosition(pos.x, pos.y);
        glView.draw(gl);
    }

    /**
     * Frees the current marker texture; a later dirty draw would create a new one.
     */
    public void release(GL11 gl) {
        glView.releaseTextures(gl);
    }

    @Override
    public void onPress(NTGLView ntglView) {

    }

    @Override
    public void onStateChanged(NTGLView ntglView) {

    }

    @Override
    public void onClick(NTGLView ntglView) {
        // With no listener set, clicks are ignored.
        if (clickListener != null) {
            List<NTGeoLocation> spotLocations = new ArrayList<>();
            for (NTMapSpotData spot : spotData) {
                spotLocations.add(spot.getDispCoordinate());
            }
            // The region bounds the display coordinates of the snapshot spots.
            NTCoordinateRegion region = GeoUtils.boundingRegion(spotLocations);
            clickListener.onMapSpotLetteringGroupClick(spotData, region);
        }
    }

    @Override
    public void onDrag(NTGLView ntglView, NTVector2 ntVector2) {

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GroupingLabel) {
            GroupingLabel other = (GroupingLabel) o;
            // Location is dereferenced without a null check, so calling this before setLocation
            // throws NullPointerException.
            return location.equals(other.location) && spots.equals(other.spots);
        }
        return false;
    }

    @Override
    public void onDragStart(NTGLView ntglView, NTVector2 ntVector2) {

    }

    @Override
    public void onDragEnd(NTGLView ntglView) {

    }

    public List<SpotLabel> getSpots() {
        // Returns the live list; changes made through it do not set dirty, so the marker is not
        // rebuilt for them.
        return spots;
    }

    public NTMapSpotLetteringGroupingOption getGroupingOption() {
        return groupingOption;
    }

    @Override
    public int hashCode() {
        // Matches equals by combining the same two values; it throws NullPointerException before
        // setLocation.
        return location.hashCode() ^ spots.hashCode();
    }

    public void setVisible(boolean b) {
        glView.setVisible(b);
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public void setLocation(NTGeoLocation l) {
        location = l;
    }

    public void setClickListener(OnGroupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    boolean handleTouch(NTTouchEvent event) {
        // Returns whether the marker view consumed the event; a consumed click reaches onClick.
        return glView.dispatchTouchEvent(event);
    }

    public interface OnGroupClickListener {
        void onMapSpotLetteringGroupClick(List<NTMapSpotData> spots, NTCoordinateRegion region);
    }
}
