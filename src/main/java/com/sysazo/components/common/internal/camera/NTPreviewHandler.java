/*
 * Converts camera preview frames to an int RGB array through a native library and tells a
 * FrameListener when each frame is ready. start sizes the native tables and the pixel array from
 * the camera's preview size and registers the frame callback; stop unregisters it. When reflective
 * buffer registration works, one reused buffer carries the frames. Otherwise a one-shot callback
 * is re-armed after every frame.
 */
package com.sysazo.components.common.internal.camera;

import android.graphics.PixelFormat;
import android.hardware.Camera;

import java.lang.reflect.Method;

final class NTPreviewHandler {

    interface FrameListener {

        void onFrameReady();

    }

    private class PreviewFrameCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(final byte[] source, final Camera camera) {
            if (source != null && source.length > 0) {
                // Conversion holds the handler's monitor, the same one getPixels takes.
                synchronized (NTPreviewHandler.this) {
                    convertYUV2RGB(source, rgbPixels);
                }
                if (frameListener != null) {
                    frameListener.onFrameReady();
                }
            }
            // The buffer goes back to the camera for the next frame, or the one-shot callback is
            // re-armed; this also happens for empty frames.
            if (setCallbackMethod != null) {
                addCallbackBuffer(camera, source);
            } else {
                camera.setOneShotPreviewCallback(this);
            }
        }
    }

    static {
        try {
            System.loadLibrary("ntrgbconvert");
        } catch (final UnsatisfiedLinkError error) {
            // The error is rethrown, so a missing library makes loading this class fail.
            throw error;
        }
    }

    private Method setCallbackMethod, addBufferMethod;

    private Camera.Size previewSize;
    private int[] rgbPixels;

    private FrameListener frameListener;

    NTPreviewHandler(final FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    private static final native void initTable(int width, int height,
                                               int cameraType, int sourceDataType, int order);

    private static final native void convertYUV2RGB(byte[] srcBuffer,
                                                    int[] destBuffer);

    private boolean registerCallback(final Camera camera,
                                     final PreviewFrameCallback callback) {
        try {
            setCallbackMethod.invoke(camera, callback);
            return true;
        } catch (final Exception e) {
            camera.setOneShotPreviewCallback(callback);
        }
        return false;
    }

    private void addCallbackBuffer(final Camera camera, final byte[] buffer) {
        try {
            addBufferMethod.invoke(camera, new Object[]{buffer});
        } catch (final Exception exception) {
        }
    }

    void start(final Camera camera) {
        final Camera.Parameters parameters = camera.getParameters();
        previewSize = parameters.getPreviewSize();
        initTable(previewSize.width, previewSize.height, 1, 3, 3);
        rgbPixels = new int[previewSize.width * previewSize.height];
        if (registerCallback(camera, new PreviewFrameCallback())) {
            final PixelFormat format = new PixelFormat();
            PixelFormat.getPixelFormatInfo(parameters.getPreviewFormat(), format);
            // Bytes per frame: a 640x480 preview in a 12-bit format gives 640*480*12/8 = 460800.
            final int length = previewSize.width * previewSize.height * format.bitsPerPixel / 8;
            addCallbackBuffer(camera, new byte[length]);
        }
    }

    void stop(final Camera camera) {
        registerCallback(camera, null);
    }

    synchronized int[] getPixels() {
        return rgbPixels;
    }

    Camera.Size getPreviewSize() {
        return previewSize;
    }

}
