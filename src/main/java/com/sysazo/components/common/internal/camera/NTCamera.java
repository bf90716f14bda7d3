/*
 * SurfaceView whose surface callbacks drive the legacy Camera lifecycle. Creation stores the
 * holder, opens the camera, binds it as the preview display and lets the listener install a frame
 * callback. Each surface change starts the preview, and destruction stops it and releases the
 * camera. The camera field is set to null on release, so the next creation opens a new one.
 * Failures reach the CameraStateListener as integer codes: 0 for binding the display, 1 for server
 * died, 2 for an unknown error and 4 for an open failure.
 */
package com.sysazo.components.common.internal.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

final class NTCamera extends SurfaceView implements SurfaceHolder.Callback {

    interface CameraStateListener {

        void setPreviewCallback(final Camera camera);

        void onPreviewStarting(final Camera camera);

        void onPreviewStopped(final Camera camera);

        void onCameraError(final int errorId);

    }

    /**
     * Only server-died and unknown errors are acted on, and the listener hears the code before the
     * camera is released.
     */
    private class CameraErrorListener implements Camera.ErrorCallback {

        @Override
        public void onError(final int error, final Camera camera) {
            if (error != Camera.CAMERA_ERROR_SERVER_DIED &&
                    error != Camera.CAMERA_ERROR_UNKNOWN) {
                return;
            }

            int errorId = 2;
            if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
                errorId = 1;
            }
            notifyError(errorId);
            releaseCamera();
        }
    }

    private CameraStateListener listener;
    private Camera camera;
    private SurfaceHolder holder;

    protected NTCamera() {
        super(null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private Camera.Size findPreviewSize(final int width, final int height) {
        final WindowManager manager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = manager.getDefaultDisplay();

        int screenWidth, screenHeight;
        final Point p = new Point();
        display.getSize(p);
        screenWidth = p.x;
        screenHeight = p.y;

        double minDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;
        // The shorter screen side is the target height, and the supported size whose height is
        // nearest wins; ties keep the earlier entry. With a 1080x1920 screen and heights 720, 1080
        // and 1088, the 1080 entry wins with a difference of 0.
        final int targetHeight = screenWidth < screenHeight ? screenWidth : screenHeight;
        for (final Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        return optimalSize;
    }

    private void openCamera() {
        try {
            // An existing camera is reused, so repeated calls open it at most once until
            // releaseCamera runs.
            if (camera == null) {
                camera = Camera.open();
                camera.setErrorCallback(new CameraErrorListener());
            }
        } catch (final Exception exception) {
            notifyError(4);
        }
    }

    private void notifyError(final int errorId) {
        if (listener != null) {
            listener.onCameraError(errorId);
        }
    }

    private void releaseCamera() {
        try {
            camera.release();
        } catch (final Exception exception) {
            // ignored
        }
        // The field is cleared even when release throws, so openCamera opens afresh next time.
        camera = null;
    }

    private void setupPreview() {
        try {
            openCamera();
            camera.setPreviewDisplay(holder);

            if (listener != null) {
                listener.setPreviewCallback(camera);
            }
        } catch (final IOException exception) {
            notifyError(0);
        } catch (final NullPointerException exception) {
            notifyError(4);
        }
    }

    private void startPreview() {
        // Without a prior successful setupPreview there is no camera, so the surface change is
        // ignored.
        if (camera == null) {
            return;
        }
        if (listener != null) {
            listener.onPreviewStarting(camera);
        }
        camera.startPreview();

    }

    private void stopPreview() {
        try {
            camera.stopPreview();
        } catch (final Exception exception) {
            // ignored
        }
        // The listener is notified before release so it can detach its frame callback from a
        // still-open camera.
        if (listener != null) {
            listener.onPreviewStopped(camera);
        }
        releaseCamera();
    }

    /**
     * Called by the listener during setupPreview. It opens the camera if needed and applies the
     * chosen preview size before frame handling is set up.
     */
    void updatePreviewSize(final int width, final int height) {
        openCamera();
        if (camera == null) {
            return;
        }
        final Camera.Parameters parameters = camera.getParameters();
        final Camera.Size size = findPreviewSize(width, height);
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format,
                               final int width, final int height) {
        startPreview();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        this.holder = holder;
        setupPreview();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        stopPreview();
    }

}
