/*
 * Wraps one GLB landmark model with its geographic position, bounds, rotation and base scale. It
 * also holds the zooms at which the landmark appears and is emphasized. render draws the model at
 * a size derived from the camera's mesh scale level. The emphasized path first calls
 * computeScreenRect, which stores a tile zoom and returns the bounds widened by it. It then calls
 * renderTilted, which scales by that stored zoom and adds a tilt.
 */
package app.landmark;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.parse.NTLandmarkPlacementParseData;
import com.sysazo.components.map3.render.ndk.gl.landmark.NTNvGlb;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;

import app.map2.MapGLCamera;

public class LandmarkPlacement {

    private String modelType;
    private byte[] modelData;

    private NTGeoLocation location;
    private NTGeoRect bounds;
    private float rotation;
    private float scale;
    private float appearZoom;
    private float emphasizeZoom;

    private NTNvGlb model;
    private float tileZoom;

    public LandmarkPlacement(
            NTLandmarkPlacementParseData data, byte[] modelData) {

        this.location = data.getGeoLocation();
        this.bounds = data.getLocationRect();
        this.rotation = data.getRotation();
        this.scale = data.getScale();
        this.appearZoom = data.getAppear();
        this.emphasizeZoom = data.getEmphasize();

        this.modelType = "glb";
        this.modelData = modelData;
        this.tileZoom = 0.f;

        // The model is built from the bytes at once. modelData is kept so render can rebuild the
        // model when the field is null.
        this.model = new NTNvGlb(this.modelData);
    }

    public void destroy() {
        if (model != null)
            model.destroy();
    }

    public void render(final MapGLCamera camera) {
        if (model == null) {
            model = new NTNvGlb(modelData);
        }
        PointF position = camera.worldToGround(location);
        // Size is the base scale times the mesh zoom divided by a per-level divisor. Level 0 with
        // mesh zoom 800 gives 800 / 400 = 2, so a base scale of 1.5 draws at 3.
        float scale = this.scale * scaleForZoomLevel(camera.getMeshScale(), camera.getMeshZoom());
        // Rotation is taken relative to the camera's heading.
        float direction = rotation - camera.getDirection();
        float tilt = 0;
        model.render(position, scale, direction, tilt);
    }

    /**
     * Scales by tileZoom from the latest computeScreenRect call. Before any such call it is 0,
     * which gives a scale of 0. The tilt is 45 minus the camera tilt while the camera is below 45
     * degrees, otherwise 0. A camera tilt of 30 gives 15; a tilt of 60 gives 0.
     */
    public void renderTilted(final MapGLCamera camera) {
        final PointF position = camera.worldToGround(location);
        final float scale = this.scale * tileZoom;
        final float direction = rotation - camera.getDirection();
        final float tilt;
        if (45.f > camera.getTilt()) {
            tilt = 45.f - camera.getTilt();
            model.render(position, scale, direction, tilt);
        } else {
            tilt = 0;
            model.render(position, scale, direction, tilt);
        }
    }

    /**
     * Stores tileZoom for renderTilted as a side effect. The widening factor is tileZoom /
     * screenZoom - 1, and each side moves out by half the bounds' extent times that factor. A
     * factor of 1 on bounds 0.002 wide adds 0.001 per side, doubling the width. A negative factor
     * shrinks the rect.
     */
    public RectF computeScreenRect(final MapGLCamera camera) {
        final float screenZoom = scaleForZoomLevel(camera.getMeshScale(), camera.getMeshZoom());
        tileZoom = NTNvTile.calcZoom(4, emphasizeZoom, camera.getTileSize());
        float scale = 1.f / screenZoom * tileZoom - 1.f;
        final float deltaX = bounds.getDelataLon() / 2 * scale;
        final float deltaY = bounds.getDeltaLan() / 2 * scale;
        return new RectF(bounds.mMinLocation.x - deltaX, bounds.mMinLocation.y - deltaY,
                bounds.mMaxLocation.x + deltaX, bounds.mMaxLocation.y + deltaY);
    }

    /**
     * True once zoom reaches appearZoom, with equality counting.
     */
    public boolean isAppearedAt(final float zoom) {
        return appearZoom <= zoom;
    }

    public boolean isEmphasizedAt(final float zoom) {
        return !(emphasizeZoom < zoom);
    }


    /**
     * Sets the ambient brightness of the model.
     *
     * @param brightness ambient brightness.
     */
    public void setAmbientLight(final float brightness) {
        model.setAmbient(brightness);
    }

    /**
     * Sets the opacity of the model.
     *
     * @param alpha the alpha value.
     */
    public void setAlpha(final float alpha) {
        model.setAlpha(alpha);
    }

    /**
     * Divides zoom by a fixed divisor for levels -4 through 3, from 36000 at -4 down to 5 at 3.
     * Any other level returns zoom unchanged.
     */
    private static float scaleForZoomLevel(final int level, final float zoom) {
        final float scale;
        switch (level) {
            case -4:
                scale = 36000.f;
                break;
            case -3:
                scale = 12000.f;
                break;
            case -2:
                scale = 4000.f;
                break;
            case -1:
                scale = 2000.f;
                break;
            case 0:
                scale = 400.f;
                break;
            case 1:
                scale = 66.666664f;
                break;
            case 2:
                scale = 16.666666f;
                break;
            case 3:
                scale = 5.f;
                break;
            default:
                return zoom;
        }
        return zoom / scale;
    }
}
