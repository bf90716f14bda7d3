/*
 * Wraps one bitmap annotation for drawing on the map. Its geographic position and screen offset
 * are captured at construction. The GL texture is created lazily by load and freed by release,
 * both called with a live GL context. The visible flag is package-private state that MarkerLayer
 * sets and reads during collision culling.
 */
package app.map.marker;

import androidx.annotation.NonNull;

import app.pool.GlDrawable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import javax.microedition.khronos.opengles.GL11;

import mapannotation.BitmapAnnotation;

public class Marker {

    private GlDrawable markerModel;
    private final NTGeoLocation location;

    private BitmapAnnotation item;

    private final NTVector2 screenPosition;
    private boolean visible;

    public Marker(BitmapAnnotation item) {
        this.item = item;
        location = new NTGeoLocation(item.getAnnotationData().getLat(), item.getAnnotationData().getLon());
        screenPosition = new NTVector2(item.getOffset().x, item.getOffset().y);
    }

    public void load(GL11 gl) {
        markerModel = new GlDrawable(gl, item.getBitmap());
        // After the upload the item's bitmap is recycled, so the layer calls load only while
        // getMarkerModel is still null.
        item.recycleBitmap();
    }

    public void release(GL11 gl) {
        if (markerModel != null) {
            markerModel.destroy(gl);
        }
    }

    /**
     * The marker's height is read from the item's max-zoom value; getWidth likewise uses min-zoom
     * and getScale uses rotation.
     */
    public float getHeight() {
        return item.getMaxZoom();
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public BitmapAnnotation getItem() {
        return item;
    }

    public NTVector2 getScreenPosition() {
        return screenPosition;
    }

    public float getScale() {
        return item.getRotation();
    }

    public GlDrawable getMarkerModel() {
        return markerModel;
    }

    public float getWidth() {
        return item.getMinZoom();
    }

    boolean isVisible() {
        return visible;
    }

    /**
     * Markers match when their annotations are equal, even if they are distinct Marker objects.
     */
    boolean isSameItem(@NonNull Marker o) {
        return item.equals(o.item);
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }
}
