/*
 * Draws a bitmap at a geographic location on the Android Canvas inside a draw canvas, turned by
 * its own direction relative to the camera direction. onDraw returns false when no bitmap or
 * location is set. It returns true without drawing when the location is outside the camera view.
 * Otherwise it builds a matrix that shifts by the pixel offset, rotates about the origin, then
 * moves to the screen point.
 */
package com.sysazo.components.map3.render.ndk.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;
import com.sysazo.components.map3.render.ndk.canvas.NTNvDrawCanvas;

public class NTNvImageLayer extends NTNvLayer {

    // Location.
    private final NTGeoLocation mLocation = new NTGeoLocation();

    // Direction.
    private int mDirectoin = 0;

    // Bitmap
    private Bitmap mBitmap = null;

    // Drawing offset.
    private final PointF mOffset = new PointF();

    public NTNvImageLayer() {

    }

    public NTNvImageLayer(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public NTGeoLocation getLocation() {
        // Returns the held instance itself, so changes made through it move the image.
        return mLocation;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setDirection(int directoin) {
        mDirectoin = directoin;
    }

    public void setLocation(NTGeoLocation location) {
        mLocation.set(location);
    }

    public void setOffsetPixel(float x, float y) {
        mOffset.set(x, y);
    }

    @Override
    protected boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        // The canvas must be an NTNvDrawCanvas, otherwise this cast throws ClassCastException.
        Canvas drawCanvas = ((NTNvDrawCanvas) canvas).getCanvas();

        if (mBitmap == null) {
            return false;
        }

        if (!mLocation.existValue()) {
            return false;
        }

        if (!renderer.getCamera().isLocationInView(mLocation)) {
            // Out of view counts as success so a group layer keeps drawing its other layers.
            return true;
        }

        PointF point = renderer.getCamera().worldToClient(mLocation);

        Matrix mat = new Matrix();
        // The offset is applied before the rotation, so it turns together with the bitmap around
        // the anchor.
        mat.postTranslate(mOffset.x, mOffset.y);
        // Example: mDirectoin 90 and camera direction 30 rotate the shifted bitmap by 60 degrees
        // about the origin.
        mat.postRotate(mDirectoin - renderer.getCamera().getDirection());
        mat.postTranslate(point.x, point.y);

        drawCanvas.drawBitmap(mBitmap, mat, null);

        return true;
    }
}
