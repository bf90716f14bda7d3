/*
 * Keeps the mutable drawing state of one map marker: position, anchor, rotation, tilt, zoom,
 * scale, accuracy alpha, visibility and two texts. The constructor calls reset for the defaults.
 * Location and anchor are instances owned by this object: their setters write into them in place,
 * and their getters hand out those same instances. Each update method only forwards to the
 * matching setter.
 */
package map;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;

public class MarkerState {

    private boolean visible;
    private NTGeoLocation location;
    private PointF anchor;
    private float rotation;
    private float tilt;
    private float zoom;
    private float scaleX;
    private float scaleY;
    private float accuracyAlpha;
    private String title;
    private String subtitle;

    public MarkerState() {
        reset();
    }

    /**
     * Allocates fresh location and anchor objects, so references taken from earlier getter calls
     * no longer follow this marker after a reset.
     */
    public void reset() {
        visible = true;
        location = new NTGeoLocation();
        anchor = new PointF();
        rotation = 0.0f;
        tilt = 0.0f;
        zoom = 1.0f;
        scaleX = 1.0f;
        scaleY = 1.0f;
        accuracyAlpha = 0.4f;
        title = null;
        subtitle = null;
    }

    public void updateZoom(float zoom) {
        setZoom(zoom);
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAccuracyAlpha() {
        return accuracyAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Returns the held instance itself, so changing the returned object changes this marker's
     * location directly.
     */
    public NTGeoLocation getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public PointF getAnchor() {
        return anchor;
    }

    public float getScaleX() {
        return scaleX;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public float getTilt() {
        return tilt;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Writes through the held location's set method rather than storing the argument reference, so
     * the field always points at the instance created by reset.
     */
    public void setLocation(NTGeoLocation location) {
        this.location.set(location);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * PointF.set copies the x and y of the argument into the anchor already held here.
     */
    public void setAnchor(PointF anchor) {
        this.anchor.set(anchor);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void updateScaleY(float scaleY) {
        setScaleY(scaleY);
    }

    public void updateRotation(float rotation) {
        setRotation(rotation);
    }

    public void updateScaleX(float scaleX) {
        setScaleX(scaleX);
    }

    public void updateTilt(float tilt) {
        setTilt(tilt);
    }
}
