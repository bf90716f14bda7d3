/*
 * SurfaceView that paints each converted camera frame. When NTPreviewHandler reports a ready
 * frame, onFrameReady locks the canvas, scales and rotates it to fit the view, draws the handler's
 * RGB pixel array and posts the result. attachCallback and detachCallback pass the camera on to
 * the handler's start and stop.
 */
package com.sysazo.components.common.internal.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.lang.reflect.Method;

final class NTCameraPreview extends SurfaceView implements SurfaceHolder.Callback, NTPreviewHandler.FrameListener {

    private NTPreviewHandler previewHandler;
    private SurfaceHolder holder;
    private Paint paint;
    private Display display;
    private Method orientationMethod;

    NTCameraPreview(final Context context) {
        super(context);
        holder = getHolder();
        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        previewHandler = new NTPreviewHandler(this);
    }

    private Rect applyTransform(final Canvas canvas, final int width,
                                final int height) {
        if (canvas == null) {
            return null;
        }

        float scale = 0;
        int angle = 0;
        final float clipWidth = getWidth();
        final float clipHeight = getHeight();
        final Configuration config = getResources().getConfiguration();
        // Portrait rotates the frame by 90 degrees, so the view's height is measured against the
        // frame width and the view's width against the frame height.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            angle = 90;
            final float scaleX = clipHeight / width, scaleY = clipWidth / height;
            // The larger ratio is kept so the frame covers the whole view, and any overflow is
            // cropped. A 1080x1920 portrait view and a 1280x720 frame give 1920/1280 = 1.5 and
            // 1080/720 = 1.5.
            scale = scaleX <= scaleY ? scaleY : scaleX;
        } else {
            switch (getOrientation()) {
                default:
                    angle = 0;
                    break;
                // In landscape, only rotation 270 turns the frame by 180 degrees; every other
                // rotation draws it unrotated.
                case Surface.ROTATION_270:
                    angle = 180;
                    break;
            }
            final float scaleX = clipWidth / width, scaleY = clipHeight / height;
            scale = scaleX <= scaleY ? scaleY : scaleX;
        }
        canvas.scale(scale, scale);
        canvas.rotate(angle);
        // The clip rectangle, in the transformed coordinates, gives the point where the frame is
        // drawn.
        return canvas.getClipBounds();
    }

    private int getOrientation() {
        try {
            return (Integer) orientationMethod.invoke(display);
        } catch (final Exception exception) {
            return display.getOrientation();
        }
    }

    @Override
    public void onFrameReady() {
        final Canvas canvas = holder.lockCanvas();
        // No canvas means the surface is not available, so the frame is dropped.
        if (canvas == null) {
            return;
        }

        final int[] pixels = previewHandler.getPixels();
        final Camera.Size size = previewHandler.getPreviewSize();

        final Rect bounds = applyTransform(canvas, size.width, size.height);
        // The row stride equals the frame width because the array holds width*height packed
        // pixels; alpha is ignored.
        canvas.drawBitmap(pixels, 0, size.width, bounds.left, bounds.top,
                size.width, size.height, false, paint);
        holder.unlockCanvasAndPost(canvas);
    }

    void detachCallback(final Camera camera) {
        previewHandler.stop(camera);
    }

    void attachCallback(final Camera camera) {
        previewHandler.start(camera);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format,
                               final int width, final int height) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
    }

}
