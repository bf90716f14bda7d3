/*
 * Keeps a MapCamera within configured limits and converts between zoom table indices and camera
 * zoom levels. Options applied at construction set the client size, allowed location ranges,
 * screen offsets, zoom table, maximum tilt, zoom, direction and tilt. Each later setter re-applies
 * the clamps that depend on what it changed: zoom changes re-clamp tilt, and tilt and size changes
 * recompute the pixel offsets. Locations are kept inside an allowed geographic range.
 * buildCameraPosition uses temporary cameras to find the zoom and center that fit a region into
 * the view, and scrollBy turns screen drags into location moves.
 */
package app.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.type.FloatBox;
import com.sysazo.components.map3.type.FloatRect;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.type.MapViewOptions;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.List;

import app.map2.MapCamera;

public class MapCameraController {

    /**
     * Identity table: index n gives zoom level n for n from 0 to 24. useDefaultZoomTable exposes
     * only indices 4 to 21 of it.
     */
    public static final float[] DEFAULT_ZOOM_LEVELS = new float[]{0.0F, 1.0F, 2.0F, 3.0F, 4.0F, 5.0F, 6.0F, 7.0F, 8.0F, 9.0F, 10.0F, 11.0F, 12.0F, 13.0F, 14.0F, 15.0F, 16.0F, 17.0F, 18.0F, 19.0F, 20.0F, 21.0F, 22.0F, 23.0F, 24.0F};
    private MapCamera camera;
    /**
     * Index-to-level table read by indexToZoom, zoomToIndex and the min/max getters. minZoomIndex
     * and maxZoomIndex select its usable span.
     */
    private float[] zoomLevels;
    private int minZoomIndex;
    private int maxZoomIndex;
    /**
     * Kept within 0 to 80 by setMaxTilt. At low zoom the effective bound is lower still; see
     * getMaxAllowedTilt.
     */
    private float maxTilt;
    /**
     * Center offset as a percentage of half the client width or height. Zero on both axes means no
     * offset.
     */
    private int offsetCenterX;
    private int offsetCenterY;
    /**
     * Fixation offset in the same percent-of-half-size units as the center offset.
     */
    private int fixationX;
    private int fixationY;
    /**
     * Ranges a location may lie in. currentRange is the last range that contained a set location,
     * and it clamps locations that fall outside all ranges.
     */
    private List<GeoBoundsMilliSec> locationRanges;
    private GeoBoundsMilliSec currentRange;
    private ZoomConverter zoomConverter;
    /**
     * Only stored and returned by this class.
     */
    private boolean clearScrollOffset;
    private Context context;

    /**
     * The camera must exist before applyOptions, which configures it step by step.
     */
    public MapCameraController(Context context, NTMapOptions options) {
        this.context = context;
        this.camera = new MapCamera(this.context);
        this.applyOptions(options);
    }

    private void setFixation(int fixationX, int fixationY) {
        this.fixationX = fixationX;
        this.fixationY = fixationY;
        this.applyFixationOffset();
    }

    /**
     * Converts the percentage offset to pixels and sets it on the camera. The vertical part is
     * reduced by how far the target screen row moves when projected to the ground. Example: on a
     * 1000x800 client with offsets 10 and 20, offsetX = 500*0.1 = 50, and the target row is
     * 400+0.2*400 = 480. If the ground projection puts that row at 470, offsetY = 80-10 = 70.
     */
    private void applyCenterOffset() {
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        if (0.0F != (float)this.offsetCenterX || 0.0F != (float)this.offsetCenterY) {
            // Clears the current offset before clientToGround runs, so the projection is measured
            // without the previous offset applied.
            this.camera.setOffsetCenter(0.0F, 0.0F);
            PointF clientElevation = new PointF(0.0F, (float)this.camera.getClientHeight() / 2.0F + (float)this.offsetCenterY / 100.0F * (float)this.camera.getClientHeight() / 2.0F);
            PointF groundElevation = this.camera.clientToGround(clientElevation);
            offsetX = (float)this.camera.getClientWidth() / 2.0F * ((float)this.offsetCenterX / 100.0F);
            offsetY = (float)this.camera.getClientHeight() / 2.0F * ((float)this.offsetCenterY / 100.0F) - (clientElevation.y - groundElevation.y);
        }

        this.camera.setOffsetCenter(offsetX, offsetY);
    }

    /**
     * Same percent-of-half-size conversion, without ground correction. For example, fixationX 50
     * on a 1000-pixel-wide client gives 250 pixels.
     */
    private void applyFixationOffset() {
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        if (0.0F != (float)this.fixationX || 0.0F != (float)this.fixationY) {
            offsetX = (float)this.camera.getClientWidth() / 2.0F * ((float)this.fixationX / 100.0F);
            offsetY = (float)this.camera.getClientHeight() / 2.0F * ((float)this.fixationY / 100.0F);
        }

        this.camera.setOffsetFixation(offsetX, offsetY);
    }

    // The allowed tilt grows with the zoom level, capped by maxTilt
    private float getMaxAllowedTilt() {
        // Linear in zoom: zoom 6 gives 6*35/3-25 = 45 degrees, and zoom 9 gives 80, the most
        // maxTilt can allow.
        float maxAllowedTilt = this.getCurrentZoom() * 35.0F / 3.0F - 25.0F;
        if (maxAllowedTilt > this.maxTilt) {
            maxAllowedTilt = this.maxTilt;
        }
        return maxAllowedTilt;
    }

    /**
     * Order matters. A 2x2 client size gives the offset math a nonzero size. The converter must
     * exist before the first setZoomLevel. The default table keeps zoomLevels set when no custom
     * table is given. Tilt comes last, so it is clamped against the final zoom and maxTilt.
     */
    private void applyOptions(NTMapOptions options) {
        this.setClientSize(2, 2);
        this.zoomConverter = new ZoomConverter();
        this.locationRanges = options.getLocationRangeList();
        // The first range is the initial clamping fallback; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        this.currentRange = this.locationRanges.get(0);
        this.setLocation(options.getCenterLocation());
        // The X ratio goes to the fixation offset and the Y ratio to the center offset; the other
        // two values are zero.
        this.setOffset(options.getOffsetRatioX(), 0, 0, options.getOffsetRatioY());
        this.useDefaultZoomTable();
        float[] zoomTable = options.getZoomTable();
        if (zoomTable != null) {
            this.setZoomTable(zoomTable);
        }

        this.setMaxTilt(options.getMaxTilt());
        this.setZoomIndex(options.getZoomIndex());
        this.setDirection(options.getDirection());
        this.setTilt(options.getTilt());
        this.setClearScrollOffset(options.isClearScrollOffset());
    }

    /**
     * Uses the first non-null range that contains the location and makes it current. A location
     * outside all ranges is clamped into the current range, which stays unchanged.
     */
    public void setLocation(NTGeoLocation location) {
        for (GeoBoundsMilliSec range : this.locationRanges) {
            if (range != null && range.contains(location)) {
                this.currentRange = range;
                this.camera.setLocation(location);
                return;
            }
        }

        this.camera.setLocation(this.currentRange.clamp(location));
    }

    /**
     * The argument order is fixation first and center offset last. The center offset is applied
     * before the fixation offset.
     */
    public void setOffset(int fixationX, int fixationY, int offsetX, int offsetY) {
        this.offsetCenterX = offsetX;
        this.offsetCenterY = offsetY;
        this.applyCenterOffset();
        this.setFixation(fixationX, fixationY);
    }

    /**
     * Clamps to 0 to 80 (for example, 95 becomes 80), then re-clamps the current tilt against the
     * new bound.
     */
    public void setMaxTilt(float maxTilt) {
        if (maxTilt > 80.0F) {
            this.maxTilt = 80.0F;
        } else if (maxTilt < 0.0F) {
            this.maxTilt = 0.0F;
        } else {
            this.maxTilt = maxTilt;
        }

        this.updateTiltLimit();
    }

    /**
     * Clamps to the zoom-dependent bound from getMaxAllowedTilt, then to 0. It then recomputes the
     * center offset, whose ground correction is measured with the camera as tilted.
     */
    public void setTilt(float tilt) {
        float maxAllowedTilt = this.getMaxAllowedTilt();
        if (tilt > maxAllowedTilt) {
            tilt = maxAllowedTilt;
        } else if (tilt < 0.0F) {
            tilt = 0.0F;
        }

        this.camera.setTilt(tilt);
        this.applyCenterOffset();
    }

    /**
     * Both offsets are percentages of the client size, so their pixel values are recomputed for
     * the new size.
     */
    public void setClientSize(int width, int height) {
        this.camera.setClientSize(width, height);
        this.applyCenterOffset();
        this.applyFixationOffset();
    }

    /**
     * Converts a possibly fractional table index to a level; setZoomLevel then clamps it.
     */
    public void setZoomIndex(float zoomIndex) {
        this.setZoomLevel(this.indexToZoom(zoomIndex));
    }

    /**
     * Clamps to the levels at minZoomIndex and maxZoomIndex and gives the camera both the level
     * and the converter's integer scale level. It then re-clamps tilt, whose bound depends on
     * zoom.
     */
    public void setZoomLevel(float zoomLevel) {
        if (zoomLevel >= this.getMaxZoomLevel()) {
            zoomLevel = this.getMaxZoomLevel();
        } else if (zoomLevel <= this.getMinZoomLevel()) {
            zoomLevel = this.getMinZoomLevel();
        }

        this.camera.applyScaleInfo(zoomLevel, this.zoomConverter.toScaleLevel(zoomLevel));
        this.updateTiltLimit();
    }

    /**
     * Every entry must lie within 4 to 21, or a RuntimeException is thrown. The whole table
     * becomes usable and the current zoom is re-clamped to it. zoomToIndex's search and
     * interpolation treat entries as ascending.
     */
    public void setZoomTable(float[] zoomTable) {
        // Stores a copy, so later changes to the caller's array have no effect here.
        this.zoomLevels = (float[]) zoomTable.clone();

        for (float level : zoomTable) {
            if (level < 4.0F || 21.0F < level) {
                throw new RuntimeException("Unsupport Zoomlevel : Zoom level check between 6-19");
            }
        }

        this.minZoomIndex = 0;
        this.maxZoomIndex = this.zoomLevels.length - 1;
        this.setZoomLevel(this.camera.getCurrentZoomLevel());
    }

    /**
     * Index and level are equal in this table, limited to levels 4 to 21.
     */
    public void useDefaultZoomTable() {
        this.zoomLevels = DEFAULT_ZOOM_LEVELS;
        this.minZoomIndex = 4;
        this.maxZoomIndex = 21;
        this.setZoomLevel(this.camera.getCurrentZoomLevel());
    }

    /**
     * Computes a camera state whose view fits the region's four corners inside the client area
     * minus padding and margin. Options can fix the center (which is then not re-centred),
     * override direction or tilt unless they hold Float.MIN_VALUE, narrow the zoom range, and drop
     * the center offset.
     */
    public MapCameraState buildCameraPosition(NTCoordinateRegion boundingBox, MapViewOptions options) {
        NTGeoLocation center = boundingBox.center;
        float direction = this.camera.getDirection();
        float tilt = this.camera.getTilt();
        float maxZoomLevel = this.getMaxZoomLevel();
        float minZoomLevel = this.getMinZoomLevel();
        boolean keepCenter = false;
        boolean ignoreOffsetCenter = false;
        FloatBox padding = null;
        FloatRect margin = null;
        if (options != null) {
            if (options.getCenter() != null) {
                center = options.getCenter();
                keepCenter = true;
            }
            if (options.getDirection() != Float.MIN_VALUE) {
                direction = options.getDirection();
            }
            if (options.getTilt() != Float.MIN_VALUE) {
                tilt = options.getTilt();
            }
            if (options.getZoomRange() != null) {
                NTZoomRange range = options.getZoomRange();
                maxZoomLevel = Math.min(maxZoomLevel, range.getMaxZoom());
                minZoomLevel = Math.max(minZoomLevel, range.getMinZoom());
            }
            if (options.getPadding() != null) {
                padding = options.getPadding();
            }
            if (options.getMargin() != null) {
                margin = options.getMargin();
            }
            ignoreOffsetCenter = options.isIgnoreOffsetCenter();
        }

        float left = 0.0F;
        float right = 0.0F;
        float top = 0.0F;
        float bottom = 0.0F;
        if (padding != null) {
            left += padding.getLeft();
            right += padding.getRight();
            top += padding.getTop();
            bottom += padding.getBottom();
        }
        if (margin != null) {
            left += margin.getLeft();
            right += margin.getRight();
            top += margin.getTop();
            bottom += margin.getBottom();
        }

        // Padding and margin both shrink the frame. For example, a 1000-wide client with left
        // padding 50 and right margin 30 leaves 920.
        float frameWidth = this.camera.getClientWidth() - (left + right);
        float frameHeight = this.camera.getClientHeight() - (top + bottom);
        NTNvCamera fitCamera = new NTNvCamera();
        fitCamera.setClientSize(frameWidth, frameHeight);
        fitCamera.setLocation(center);
        fitCamera.setDirection(direction);
        fitCamera.setTilt(tilt);
        fitCamera.setTileSize(this.camera.getTileSize());
        if (ignoreOffsetCenter) {
            fitCamera.setOffsetCenter(0.0F, 0.0F);
        }

        // Corners come from the region's own center, even when options supply another center.
        NTGeoLocation northWest = new NTGeoLocation(boundingBox.center.getLatitude() + boundingBox.span.getLatitudeDegrees() / 2.0,
                boundingBox.center.getLongitude() - boundingBox.span.getLongitudeDegrees() / 2.0);
        NTGeoLocation northEast = new NTGeoLocation(boundingBox.center.getLatitude() + boundingBox.span.getLatitudeDegrees() / 2.0,
                boundingBox.center.getLongitude() + boundingBox.span.getLongitudeDegrees() / 2.0);
        NTGeoLocation southWest = new NTGeoLocation(boundingBox.center.getLatitude() - boundingBox.span.getLatitudeDegrees() / 2.0,
                boundingBox.center.getLongitude() - boundingBox.span.getLongitudeDegrees() / 2.0);
        NTGeoLocation southEast = new NTGeoLocation(boundingBox.center.getLatitude() - boundingBox.span.getLatitudeDegrees() / 2.0,
                boundingBox.center.getLongitude() + boundingBox.span.getLongitudeDegrees() / 2.0);

        // Find the highest zoom level at which all four corners of the region are in view
        int zoomLevel = (int) Math.ceil(maxZoomLevel);
        float fitZoomLevel;
        while (true) {
            float baseZoom = zoomLevel;
            if (!(baseZoom >= minZoomLevel)) {
                // No whole level at or above minZoomLevel fits. The 0 result makes the code below
                // fall back to the min limit.
                fitZoomLevel = 0.0F;
                break;
            }
            // Probes whole levels from ceil(maxZoomLevel) downward; the first level where all
            // corners are visible becomes the base.
            fitCamera.setScaleInfoByTileZoomLevel(baseZoom, 2);
            if (fitCamera.isLocationInView(northWest) && fitCamera.isLocationInView(northEast)
                    && fitCamera.isLocationInView(southWest) && fitCamera.isLocationInView(southEast)) {
                // Refines upward in 0.01 steps for up to one level, keeping the last zoom that
                // still shows every corner. For example, a base of 16 that fits up to 16.42 but
                // not 16.43 yields 16.42.
                float step = 0.0F;
                float testZoom = 0.0F;
                while (true) {
                    // Records the previous probe before testing the next one, so on break it holds
                    // the last passing zoom. The first pass re-tests the base itself.
                    fitZoomLevel = testZoom;
                    if (!(step <= 1.0F)) {
                        break;
                    }
                    testZoom = baseZoom + step;
                    fitCamera.setScaleInfoByTileZoomLevel(testZoom, 2);
                    if (!fitCamera.isLocationInView(northWest) || !fitCamera.isLocationInView(northEast)
                            || !fitCamera.isLocationInView(southWest) || !fitCamera.isLocationInView(southEast)) {
                        break;
                    }
                    step += 0.01F;
                }
                break;
            }
            zoomLevel--;
        }
        fitCamera.destroy();
        // These two steps leave max(minZoomLevel, min(fitZoomLevel, maxZoomLevel)) in
        // minZoomLevel. For example, with min 4 and max 18, a fit of 16.42 gives 16.42, and a fit
        // of 0 gives 4.
        if (!(fitZoomLevel >= maxZoomLevel)) {
            maxZoomLevel = fitZoomLevel;
        }
        if (!(maxZoomLevel <= minZoomLevel)) {
            minZoomLevel = maxZoomLevel;
        }

        // Move the center so that the region sits in the middle of the padded frame
        if (!keepCenter) {
            // centerCamera is set from the live camera, then given the target center, the chosen
            // zoom, direction and tilt.
            NTNvCamera centerCamera = new NTNvCamera();
            centerCamera.set(this.camera);
            centerCamera.setLocation(center);
            centerCamera.setScaleInfoByTileZoomLevel(minZoomLevel, 2);
            centerCamera.setDirection(direction);
            centerCamera.setTilt(tilt);
            if (ignoreOffsetCenter) {
                centerCamera.setOffsetCenter(0.0F, 0.0F);
            }
            // Midpoint of the padded frame in client pixels. For example, left 100 and right 0 on
            // a 1000-wide client give x = 550.
            float frameCenterX = (left + (this.camera.getClientWidth() - right)) / 2.0F;
            float frameCenterY = (top + (this.camera.getClientHeight() - bottom)) / 2.0F;
            NTGeoLocation frameCenter = centerCamera.clientToWorld(new PointF(frameCenterX, frameCenterY));
            NTGeoLocation cameraCenter = centerCamera.getLocation();
            // The world point under the frame center lies this far from the target. Shifting the
            // camera center by the same MillSec amounts puts the target under the frame center.
            int diffLat = center.getLatitudeMillSec() - frameCenter.getLatitudeMillSec();
            int diffLon = center.getLongitudeMillSec() - frameCenter.getLongitudeMillSec();
            centerCamera.destroy();
            int latMilliSec = cameraCenter.getLatitudeMillSec() + diffLat;
            int lonMilliSec = cameraCenter.getLongitudeMillSec() + diffLon;
            center = new NTGeoLocation(latMilliSec, lonMilliSec);
        }

        // Zoom is returned as a possibly fractional table index, not a level.
        return MapCameraState.builder().setLocation(center).setZoom(this.zoomToIndex(minZoomLevel)).setTilt(tilt).setRotation(direction).build();
    }

    /**
     * Turns a screen drag into a location move. The world-point difference between the client
     * center and the center plus the offset shifts the location, and setLocation keeps it inside
     * the allowed ranges. A zero offset does nothing.
     */
    public void scrollBy(PointF scrollOffset) {
        if (scrollOffset.x != 0.0F || scrollOffset.y != 0.0F) {
            float centerX = (float) this.camera.getClientWidth() / 2.0F;
            float centerY = (float) this.camera.getClientHeight() / 2.0F;
            float y = scrollOffset.y;
            // Sky rectangle height minus half the client height. For example, a sky height of 100
            // on an 800-high client gives stepY -300. Then y = -700 takes two steps to reach -100,
            // which is applied together with the x offset.
            float stepY = (float) this.camera.getSkyRect().height() - centerY;

            // Large vertical scrolls are applied in steps of stepY
            for (; y < stepY; y -= stepY) {
                Point from = this.camera.clientToWorld(centerX, centerY);
                Point to = this.camera.clientToWorld(centerX, centerY + stepY);
                NTGeoLocation location = this.camera.getLocation();
                location.offset(to.x - from.x, to.y - from.y);
                this.setLocation(location);
            }

            Point from = this.camera.clientToWorld(centerX, centerY);
            Point to = this.camera.clientToWorld(centerX + scrollOffset.x, centerY + y);
            NTGeoLocation location = this.camera.getLocation();
            location.offset(to.x - from.x, to.y - from.y);
            this.setLocation(location);
        }

    }

    /**
     * Re-runs setTilt on the current tilt so it obeys a changed zoom or maxTilt.
     */
    private void updateTiltLimit() {
        this.setTilt(this.getTilt());
    }

    public void setDirection(float direction) {
        this.camera.setDirection(direction);
    }

    public void setClearScrollOffset(boolean clearScrollOffset) {
        this.clearScrollOffset = clearScrollOffset;
    }

    /**
     * Normalizes into [0, 360). Java's % keeps the dividend's sign, so -90 stays -90 and is lifted
     * to 270, while 450 becomes 90.
     */
    public void setPolar(float polar) {
        polar %= 360.0F;
        if (0.0F > polar) {
            polar += 360.0F;
        }

        this.camera.setPolar(polar);
    }

    /**
     * Inverse of indexToZoom. It clamps beyond the table's ends; otherwise it finds the pair of
     * entries around zoom and interpolates linearly. For example, with table {4, 6, 10} and zoom
     * 8, prevIndex is 1 and the result is 1 + (8-6)/(10-6) = 1.5.
     */
    public float zoomToIndex(float zoom) {
        if (this.zoomLevels[0] >= zoom) {
            return 0.0F;
        } else if (this.zoomLevels[this.zoomLevels.length - 1] <= zoom) {
            return (float) (this.zoomLevels.length - 1);
        } else {

            int prevIndex;
            // The branches above ensure some entry after the first is greater than zoom, so the
            // loop always breaks with prevIndex in range.
            for (prevIndex = 1; prevIndex < this.zoomLevels.length; ++prevIndex) {
                if (this.zoomLevels[prevIndex] > zoom) {
                    prevIndex -= 1;
                    break;
                }
            }

            if (this.zoomLevels[prevIndex] == zoom) {
                return (float) prevIndex;
            } else {
                int nextIndex = prevIndex + 1;
                float prevZoom = this.zoomLevels[prevIndex];
                float nextZoom = this.zoomLevels[nextIndex];
                float diffZoom = zoom - prevZoom;
                float diffZoomLevel = nextZoom - prevZoom;
                float diffZoomRatio = diffZoom / diffZoomLevel;
                return (float) prevIndex + diffZoomRatio;
            }
        }
    }

    /**
     * Clamps to the first or last entry, returns exact entries for whole indices, and interpolates
     * between neighbours otherwise. For example, table {4, 6, 10} and index 1.5 give 6 + 4*0.5 =
     * 8.
     */
    public float indexToZoom(float zoomIndex) {
        if (zoomIndex <= 0.0F) {
            return this.zoomLevels[0];
        } else if (zoomIndex > (float) (this.zoomLevels.length - 1)) {
            return this.zoomLevels[this.zoomLevels.length - 1];
        } else {
            int prevZoomIndex = (int) zoomIndex;
            float diffIndex = zoomIndex - (float) prevZoomIndex;
            // An index equal to the last index returns here, so nextZoomIndex never points past
            // the end.
            if (zoomIndex == (float) prevZoomIndex) {
                return this.zoomLevels[prevZoomIndex];
            } else {
                int nextZoomIndex = prevZoomIndex + 1;
                float prevZoom = this.zoomLevels[prevZoomIndex];
                float nextZoom = this.zoomLevels[nextZoomIndex];
                float zoomDiff = nextZoom - prevZoom;
                return prevZoom + zoomDiff * diffIndex;
            }
        }
    }

    public MapCamera getCamera() {
        return this.camera;
    }

    public NTGeoLocation getLocation() {
        return this.camera.getLocation();
    }

    public boolean hasCenterOffset() {
        return this.offsetCenterX != 0 || this.offsetCenterY != 0;
    }

    public int getOffsetCenterY() {
        return this.offsetCenterY;
    }

    public float getDirection() {
        return this.camera.getDirection();
    }

    public int getFixationX() {
        return this.fixationX;
    }

    public int getMaxZoomIndex() {
        return this.maxZoomIndex;
    }

    /**
     * With the default table this is 21.
     */
    public float getMaxZoomLevel() {
        return this.zoomLevels[this.maxZoomIndex];
    }

    public int getMinZoomIndex() {
        return this.minZoomIndex;
    }

    /**
     * With the default table this is 4.
     */
    public float getMinZoomLevel() {
        return this.zoomLevels[this.minZoomIndex];
    }

    public float getPolar() {
        return this.camera.getPolar();
    }

    /**
     * Uses the converter's flag settings; getBasicScaleLevel passes both flags as false.
     */
    public int getScaleLevel(float zoomLevel) {
        return this.zoomConverter.toScaleLevel(zoomLevel);
    }

    public int getBasicScaleLevel(float zoomLevel) {
        return this.zoomConverter.toBasicScaleLevel(zoomLevel);
    }

    public int getZoomForScale(int scaleLevel) {
        return this.zoomConverter.toZoom(scaleLevel);
    }

    public int getTileSize() {
        return this.camera.getTileSize();
    }

    public float getTilt() {
        return this.camera.getTilt();
    }

    public float getCurrentZoomIndex() {
        return this.zoomToIndex(this.camera.getCurrentZoomLevel());
    }

    public float getCurrentZoom() {
        return this.camera.getCurrentZoomLevel();
    }

    public boolean isClearScrollOffset() {
        return this.clearScrollOffset;
    }

    public void reset() {
        this.camera.release();
    }
}
