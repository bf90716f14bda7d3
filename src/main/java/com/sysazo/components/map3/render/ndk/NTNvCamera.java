/*
 * Wraps a native camera object from the NvRenderer library. mInstance holds the native handle, and
 * every method forwards it to a JNI call, so all camera state lives on the native side. The public
 * methods set and read location, direction, tilt, polar, scale and zoom, client size and offsets.
 * They convert points between world coordinates (latitude and longitude in msec), ground
 * coordinates and client pixels. Public methods take latitude first, but the native calls take
 * longitude first (x, y), so each wrapper swaps the two. destroy releases the native object and
 * sets the handle to 0.
 */
package com.sysazo.components.map3.render.ndk;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;

/**
 * カメラ状態を表すクラス。
 */
public class NTNvCamera {

    /** Logger tag. */
    private static final String TAG = "NTNvCamera";

    static {
        // Both libraries load when the class is first initialized, before any native method here
        // can run.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    // NdkInstance
    private long mInstance = 0;

    /**
     * In msec: 180° is 648,000,000 and a full turn of 360° is 1,296,000,000, which still fits in
     * an int.
     */
    private static final int LON_MAX = 180 * 3600 * 1000;
    private static final int LON_MIN = -180 * 3600 * 1000;
    private static final int WORLD = 360 * 3600 * 1000;

    /** 画角 */
    public static final float FOVY = 45.0f;

    /**
     * Creates a new native camera, and this wrapper then owns it.
     */
    public NTNvCamera() {
        mInstance = ndkCreate();
    }

    /**
     * Wraps an existing handle without creating one. Calling destroy on this wrapper releases that
     * same native object.
     */
    public NTNvCamera(long nativeInstance) {
        this.mInstance = nativeInstance;
    }

    public long getNative() {
        return mInstance;
    }

    /**
     * A null argument is ignored. Otherwise this camera's handle and the argument's handle are
     * passed to ndkCopy, in that order.
     */
    public void set(final NTNvCamera camera) {
        if (camera == null) {
            return;
        }
        ndkCopy(mInstance, camera.getNative());
    }

    /**
     * The handle is set to 0 after release, so a second destroy, or any later call, passes 0 to
     * native code.
     */
    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * 再計算
     */
    public String[] calcMeshArray() {
        // The native side may return null. This is replaced with an empty array so callers can
        // always iterate.
        String[] strings = ndkGetMeshArray(mInstance);
        return (strings == null) ? new String[0] : strings;
    }

    /**
     * 指定範囲の任意の矩形に含まれるメッシュを算出します。
     *
     * @param rect 指定範囲
     * @return 見つかったメッシュコードの配列
     */
    protected String[] calcRectMeshArray(RectF rect) {
        // Unlike calcMeshArray, this has no null replacement for the result, and rect must be
        // non-null.
        return ndkGetRectMeshArray(mInstance, rect.left, rect.top, rect.right, rect.bottom);
    }

    // Getter
    public RectF getClientRect() {
        // Each rect getter creates a new RectF and lets native code fill it. The native success
        // flag is discarded.
        RectF rect = new RectF();
        ndkGetClientRect(mInstance, rect);
        return rect;
    }

    public RectF getOutrangeRect() {
        RectF rect = new RectF();
        ndkGetOutrangeRect(mInstance, rect);
        return rect;
    }

    public RectF getSkyRect() {
        RectF rect = new RectF();
        ndkGetSkyRect(mInstance, rect);
        return rect;
    }

    /**
     * メッシュのスケールを取得します。
     */
    public int getMeshScale() {
        return ndkGetMeshScale(mInstance);
    }

    /**
     * メッシュのズームレベルを取得します
     */
    public float getMeshZoom() {
        return ndkGetMeshZoom(mInstance);
    }

    public float getDirection() {
        // Native code stores the angle with the opposite sign. setDirection(30) stores -30, and
        // getDirection turns it back into 30.
        return -1 * ndkGetAngle(mInstance);
    }

    public void setDirection(float directionInDegree) {
        ndkSetAngle(mInstance, -1 * directionInDegree);
    }

    public float getClientWidth() {
        return ndkGetClientWidth(mInstance);
    }

    public float getClientHeight() {
        return ndkGetClientHeight(mInstance);
    }

    public float getCenterPixelX() {
        return ndkGetCenterPixelX(mInstance);
    }

    public float getCenterPixelY() {
        return ndkGetCenterPixelY(mInstance);
    }

    public void setClientSize(float widthInPixel, float heightInPixel) {
        ndkSetClientSize(mInstance, widthInPixel, heightInPixel);
    }

    public void getLocation(NTGeoLocation location) {
        // The NTGeoLocation is handed directly to a native method declared with a Point parameter,
        // so native code writes into the caller's object.
        ndkGetLocation(mInstance, location);
    }

    public NTGeoLocation getLocation() {
        NTGeoLocation location = new NTGeoLocation();
        getLocation(location);
        return location;
    }

    public void setLocation(int latitudeInMillisec, int longitudeInMillisec) {
        // Argument order swaps here: native code receives longitude first, as x.
        ndkSetLocation(mInstance, longitudeInMillisec, latitudeInMillisec);
    }

    public void setLocation(NTGeoLocation location) {
        if (location == null) {
            return;
        }
        setLocation(location.getLatitudeMillSec(), location.getLongitudeMillSec());
    }

    public void setConditionByTile(int tileX, int tileY, int tileZoomLevel, int tileSize, NTDatum datumType) {
        // The datum enum becomes the native int code through NTNvDatumUtil before the call.
        ndkSetConditionByTileWithBaseDatum(mInstance, tileX, tileY, tileZoomLevel, tileSize, NTNvDatumUtil.getNvDatumType(datumType));
    }

    public float getTileZoomLevel() {
        return ndkGetTileZoomLevel(mInstance);
    }

    public int getTileSize() {
        return ndkGetTileSize(mInstance);
    }

    public void setScaleZoom(int scale, float zoomLevel) {
        // Takes scale then zoom, while setScaleInfoByTileZoomLevel takes zoom then scale. Mixing
        // up the two orders would still compile, because the types differ and each call matches
        // its own signature.
        ndkSetScaleInfo(mInstance, scale, zoomLevel);
    }

    public void setScaleInfoByTileZoomLevel(float zoomLevel, int scale) {
        ndkSetScaleInfoByTileZoomLevel(mInstance, zoomLevel, scale);
    }

    public void setTileSize(int tileSize) {
        ndkSetTileSize(mInstance, tileSize);
    }

    public float getTilt() {
        return ndkGetTilt(mInstance);
    }

    public void setTilt(float tilt) {
        ndkSetTilt(mInstance, tilt);
    }

    public float getPolar() {
        return ndkGetPolar(mInstance);
    }

    public void setPolar(float polar) {
        ndkSetPolar(mInstance, polar);
    }

    public float getOffsetCenterX() {
        return ndkGetOffsetCenterX(mInstance);
    }

    public float getOffsetCenterY() {
        return ndkGetOffsetCenterY(mInstance);
    }

    public void setOffsetCenter(float x, float y) {
        ndkSetOffsetCenter(mInstance, x, y);
    }

    public float getOffsetFixationX() {
        return ndkGetOffsetFixationX(mInstance);
    }

    public float getOffsetFixationY() {
        return ndkGetOffsetFixationY(mInstance);
    }

    public void setOffsetFixation(float x, float y) {
        ndkSetOffsetFixation(mInstance, x, y);
    }

    public float getClippingTilt() {
        return ndkGetClippingTilt(mInstance);
    }

    public void setClippingTilt(float radian) {
        // The value is forwarded unchanged, with no conversion between degrees and radians.
        ndkSetClippingTilt(mInstance, radian);
    }

    // Method
    public NTGeoLocation convertNearLocation(final NTGeoLocation location) {
        // There is no null check, so location must be non-null. Native code puts longitude into
        // point.x and latitude into point.y. These are swapped back for NTGeoLocation(latitude,
        // longitude).
        Point point = new Point();
        ndkConvertNearLocation(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec(), point);
        return new NTGeoLocation(point.y, point.x);
    }

    public NTGeoRect getBoundingRect() {
        NTGeoRect boundingRect = new NTGeoRect();
        // Native code fills the min and max corners of the new NTGeoRect in place.
        ndkGetBoundingRect(mInstance, boundingRect.mMinLocation, boundingRect.mMaxLocation);
        return boundingRect;
    }

    public NTGeoLocation convertOutNormalizedLocation(NTGeoLocation location) {
        Point point = new Point();
        ndkConvertOutNormalizedLocation(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec(), point);
        return new NTGeoLocation(point.y, point.x);
    }

    public PointF groundToClient(final PointF pointF) {
        // The success flag is dropped. A null src, or a failed conversion, gives back the PointF
        // as constructed (0, 0) unless native code wrote to it.
        PointF result = new PointF();
        groundToClient(pointF, result);
        return result;
    }

    public boolean groundToClient(final PointF src, PointF output) {
        if (src == null) {
            return false;
        }
        return groundToClient(src.x, src.y, output);
    }

    public boolean groundToClient(float xInPixel, float yInPixel, PointF output) {
        return ndkGroundToClient(mInstance, xInPixel, yInPixel, output);
    }

    public PointF worldToClient(final NTGeoLocation location) {
        if (location == null) {
            return null;
        }
        PointF result = new PointF();
        // The inner overload's boolean result is ignored, so only a null location is signalled, by
        // returning null.
        worldToClient(location.getLatitudeMillSec(), location.getLongitudeMillSec(), result);
        return result;
    }

    public PointF worldToClient(int latitudeInMillisec, int longitudeInMillisec) {
        PointF result = new PointF();
        ndkWorldToClient(mInstance, longitudeInMillisec, latitudeInMillisec, result);
        return result;
    }

    public boolean worldToClient(int latitudeInMillisec, int longitudeInMillisec, PointF output) {
        // A null output returns false before reaching native code.
        if (output == null) {
            return false;
        }
        return ndkWorldToClient(mInstance, longitudeInMillisec, latitudeInMillisec, output);
    }

    public boolean worldToClient(final NTGeoLocation location, PointF output) {
        if (location == null) {
            return false;
        }
        return worldToClient(location.getLatitudeMillSec(), location.getLongitudeMillSec(), output);
    }

    public PointF worldToGround(int latitudeInMillisec, int longitudeInMillisec) {
        PointF result = new PointF();
        worldToGround(latitudeInMillisec, longitudeInMillisec, result);
        return result;
    }

    public boolean worldToGround(int latitudeInMillisec, int longitudeInMillisec, PointF output) {
        return ndkWorldToGround(mInstance, longitudeInMillisec, latitudeInMillisec, output);
    }

    public PointF worldToGround(NTGeoLocation location) {
        PointF result = new PointF();
        // A null location gives a (0, 0) PointF instead of null, because the inner overload
        // returns false without writing.
        worldToGround(location, result);
        return result;
    }

    public boolean worldToGround(final NTGeoLocation location, PointF output) {
        if (location == null) {
            return false;
        }
        return worldToGround(location.getLatitudeMillSec(), location.getLongitudeMillSec(), output);
    }

    public PointF worldToNearGround(NTGeoLocation location) {
        PointF result = new PointF();
        // Unlike the overload that takes an output, this one has no null check, so a null location
        // throws.
        worldToNearGround(location.getLatitudeMillSec(), location.getLongitudeMillSec(), result);
        return result;
    }

    public boolean worldToNearGround(int latitudeInMillisec, int longitudeInMillisec, PointF output) {
        return ndkWorldToNearGround(mInstance, longitudeInMillisec, latitudeInMillisec, output);
    }

    public boolean worldToNearGround(final NTGeoLocation location, PointF output) {
        if (location == null) {
            return false;
        }
        return worldToNearGround(location.getLatitudeMillSec(), location.getLongitudeMillSec(), output);
    }

    public PointF worldToNearClient(final NTGeoLocation location) {
        if (location == null) {
            return null;
        }
        // Projects the location adjusted by convertNearLocation, not the input itself. This is the
        // only method that chains the two native calls.
        NTGeoLocation nearLocation = convertNearLocation(location);
        PointF result = new PointF();
        worldToClient(nearLocation, result);
        return result;
    }

    public PointF clientToGround(final PointF pointF) {
        PointF result = new PointF();
        clientToGround(pointF, result);
        return result;
    }

    public boolean clientToGround(final PointF src, PointF output) {
        if (src == null) {
            return false;
        }
        return clientToGround(src.x, src.y, output);
    }

    public boolean clientToGround(float xInPixel, float yInPixel, PointF output) {
        return ndkClientToGround(mInstance, xInPixel, yInPixel, output);
    }

    public NTGeoLocation clientToWorld(float xInPixel, float yInPixel) {
        NTGeoLocation result = new NTGeoLocation();
        clientToWorld(xInPixel, yInPixel, result);
        return result;
    }

    /**
     * 求めた緯度経度は180度以内に正規化されます。
     *
     * @param xInPixel X座標
     * @param yInPixel Y座標
     * @return 座標
     */
    public NTGeoLocation clientToNormalizedWorld(float xInPixel, float yInPixel) {
        NTGeoLocation result = new NTGeoLocation();
        clientToWorld(xInPixel, yInPixel, result);
        // The raw native result is passed through convertInNormalizedLocation, so only the
        // longitude is wrapped into the ±180° range.
        return convertInNormalizedLocation(result);
    }

    public NTGeoLocation clientToWorld(PointF pointF) {
        if (pointF == null) {
            return null;
        }
        NTGeoLocation location = new NTGeoLocation();
        clientToWorld(pointF, location);
        return location;
    }

    public NTGeoLocation clientToNormalizedWorld(PointF pointF) {
        // There is no null check here, unlike clientToWorld(PointF), so a null point throws.
        return clientToNormalizedWorld(pointF.x, pointF.y);
    }

    public boolean clientToWorld(final PointF src, NTGeoLocation output) {
        if (src == null) {
            return false;
        }
        return clientToWorld(src.x, src.y, output);
    }

    public boolean clientToWorld(float xInPixel, float yInPixel, NTGeoLocation output) {
        if (output == null) {
            return false;
        }
        // A null output returns false without calling native code.
        return ndkClientToWorld(mInstance, xInPixel, yInPixel, output);
    }

    /**
     * Shifts the longitude by whole turns until it lies in [-180°, 180°], and leaves the latitude
     * unchanged. For example, 190° is 684,000,000 msec, which is above LON_MAX, so 1,296,000,000
     * is subtracted to give -612,000,000 (-170°). Exactly 180° stays put, because the comparisons
     * are strict. The loops handle values several turns out.
     */
    private static NTGeoLocation convertInNormalizedLocation(NTGeoLocation location) {
        int longitude = location.getLongitudeMillSec();
        while (longitude > LON_MAX) {
            longitude -= WORLD;
        }
        while (longitude < LON_MIN) {
            longitude += WORLD;
        }
        return new NTGeoLocation(location.getLatitudeMillSec(), longitude);
    }

    public boolean groundToWorld(int xInPixel, int yInPixel, NTGeoLocation output) {
        // Ground coordinates are ints here, while clientToGround and groundToClient use floats.
        return ndkGroundToWorld(mInstance, xInPixel, yInPixel, output);
    }

    public NTGeoLocation groundToWorld(int xInPixel, int yInPixel) {
        NTGeoLocation result = new NTGeoLocation();
        groundToWorld(xInPixel, yInPixel, result);
        return result;
    }

    // isInView
    public boolean isPointInView(PointF point) {
        // A null point is reported as not in view, without calling native code.
        if (point == null) {
            return false;
        }
        return ndkIsPointInView(mInstance, point.x, point.y);
    }

    public boolean isPointInView(float xInPixel, float yInPixel) {
        return ndkIsPointInView(mInstance, xInPixel, yInPixel);
    }

    public boolean isRectInView(RectF rect) {
        if (rect == null) {
            return false;
        }
        return ndkIsRectInView(mInstance, rect.left, rect.top, rect.right, rect.bottom);
    }

    public boolean isRectInView(float left, float top, float right, float bottom) {
        return ndkIsRectInView(mInstance, left, top, right, bottom);
    }

    /**
     * A null location counts as not in view.
     */
    public boolean isLocationInView(final NTGeoLocation location) {
        if (location == null) {
            return false;
        }
        return isLocationInView(location.getLatitudeMillSec(), location.getLongitudeMillSec());
    }

    public boolean isLocationInView(int latitudeInMillisec, int longitudeInMillisec) {
        return ndkIsLocationInView(mInstance, longitudeInMillisec, latitudeInMillisec);
    }

    // JNI
    private native long ndkCreate();

    /**
     * Each native method takes the handle first. Integer coordinate pairs are passed as
     * (longitude, latitude), and the Point dst outputs get longitude in x and latitude in y.
     */
    private native boolean ndkCopy(long instance, final long orgInstance);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkGetClientRect(long instance, RectF rect);

    private native boolean ndkGetOutrangeRect(long instance, RectF rect);

    private native boolean ndkGetSkyRect(long instance, RectF rect);

    private native String[] ndkGetMeshArray(long instance);

    private native String[] ndkGetRectMeshArray(long instance, float left, float top, float right, float bottom);

    private native int ndkGetMeshScale(long instance);

    private native float ndkGetMeshZoom(long instance);

    private native float ndkGetAngle(long instance);

    private native boolean ndkSetAngle(long instance, float angle);

    private native float ndkGetClientWidth(long instance);

    private native float ndkGetClientHeight(long instance);

    private native float ndkGetCenterPixelX(long instance);

    private native float ndkGetCenterPixelY(long instance);

    private native boolean ndkSetClientSize(long instance, float width, float height);

    private native boolean ndkGetLocation(long instance, Point output);

    private native boolean ndkSetLocation(long instance, int x, int y);

    private native boolean ndkSetConditionByTileWithBaseDatum(long instance, int tileX, int tileY, int tileZoom, int tileSize, int datumType);

    private native float ndkGetTileZoomLevel(long instance);

    private native int ndkGetTileSize(long instance);

    private native boolean ndkSetScaleInfo(long instance, int scaleBase, float zoomLevel);

    private native boolean ndkSetScaleInfoByTileZoomLevel(long instance, float zoomLevel, int scaleBase);

    private native boolean ndkSetTileSize(long instance, int tileSize);

    private native float ndkGetTilt(long instance);

    private native boolean ndkSetTilt(long instance, float tilt);

    private native float ndkGetPolar(long instance);

    private native boolean ndkSetPolar(long instance, float polar);

    private native float ndkGetOffsetCenterX(long instance);

    private native float ndkGetOffsetCenterY(long instance);

    private native boolean ndkSetOffsetCenter(long instance, float offsetX, float offsetY);

    private native float ndkGetOffsetFixationX(long instance);

    private native float ndkGetOffsetFixationY(long instance);

    private native boolean ndkSetOffsetFixation(long instance, float offsetX, float offsetY);

    private native boolean ndkIsPointInView(long instance, float x, float y);

    private native boolean ndkIsRectInView(long instance, float left, float top, float right, float bottom);

    private native boolean ndkIsLocationInView(long instance, int x, int y);

    private native float ndkGetClippingTilt(long instance);

    private native boolean ndkSetClippingTilt(long instance, float radian);

    private native boolean ndkConvertNearLocation(long instance, int src_x, int src_y, Point dst);

    private native boolean ndkGetBoundingRect(long instance, Point min_latlon, Point max_latlon);

    private native boolean ndkConvertOutNormalizedLocation(long instance, int src_x, int src_y, Point dst);

    private native boolean ndkGroundToClient(long instance, float x, float y, PointF output);

    private native boolean ndkWorldToClient(long instance, int longitudeMillSec, int latitudeMillSec, PointF output);

    private native boolean ndkWorldToGround(long instance, int longitudeMillSec, int latitudeMillSec, PointF output);

    private native boolean ndkWorldToNearGround(long instance, int longitudeMillSec, int latitudeMillSec, PointF output);

    private native boolean ndkClientToGround(long instance, float x, float y, PointF output);

    /**
     * Callers pass NTGeoLocation for this Point parameter, so NTGeoLocation must be a Point
     * subclass, and native code fills it in place.
     */
    private native boolean ndkClientToWorld(long instance, float xInPixel, float yInPixel, Point output);

    private native boolean ndkGroundToWorld(long instance, int xInPixel, int yInPixel, Point output);
}
