/*
 * A FrameLayout that shows camera preview in a child TextureView and drives a controller from
 * PreviewControllerFactory. startPreview and stopPreview set the previewing flag and config on the
 * main thread. The controller starts at once if the surface exists, or later from the surface
 * listener. Controller callbacks become messages on a main-looper handler, which applies the
 * transform, acts on state codes and forwards results to the CameraCallback. Visibility changes
 * stop or restart the controller without clearing the flag, while surface destruction stops
 * preview fully.
 */
package com.sysazo.components.mobilevision.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.NTLog;

public class NTCameraPreview extends FrameLayout {

    private static final String LOG_TAG = NTCameraPreview.class.getSimpleName();

    private TextureView textureView;

    private PreviewControllerFactory.PreviewController controller;

    private final MessageHandler messageHandler = new MessageHandler();

    private CameraCallback previewListener;

    private boolean previewing;

    private NTCameraPreviewConfig previewConfig;

    private SurfaceListener surfaceListener;

    /**
     * Each callback is queued as a message, so its work runs on the main thread whichever thread
     * reports it.
     */
    private final PreviewObserver controllerListener = new PreviewObserver() {

        @Override
        void onCameraOpened() {
            NTLog.debug(LOG_TAG, "onChangeConfig(...) is called: ");
            messageHandler.obtainConfigMessage().sendToTarget();
        }

        @Override
        public void onStateChanged(final int state) {
            NTLog.debug(LOG_TAG, "onChangeState(...) is called: state = " + state);
            messageHandler.obtainStateMessage(state).sendToTarget();
        }

        @Override
        public void onError(@NonNull NTCameraErrorType type) {
            NTLog.debug(LOG_TAG, "onError(...) is called: type = " + type);
            messageHandler.obtainErrorMessage(type).sendToTarget();
        }
    };

    public NTCameraPreview(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Asks the controller for a matrix for the bounds (0,0)-(width,height) and sets it on the
     * TextureView. It needs init to have set both controller and textureView.
     */
    private void applyTransform(final int width, final int height) {
        RectF bounds = new RectF(0.0f, 0.0f, width, height);
        Matrix matrix = controller.getTransformMatrix(bounds);
        textureView.setTransform(matrix);
    }

    private void init(@NonNull Context context) {
        controller = PreviewControllerFactory.createController(context);
        controller.addObserver(controllerListener);
        surfaceListener = new SurfaceListener(context);
        textureView = new TextureView(context);
        addView(textureView);
    }

    /**
     * Runs inline on the main thread and otherwise posts to this view's queue, so state changes
     * happen on the UI thread.
     */
    private void runOnMainThread(@NonNull Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    @Nullable
    public Bitmap getBitmap() {
        if (textureView != null && textureView.isAvailable()) {
            return textureView.getBitmap();
        }
        return null;
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Nothing happens before the surface exists or while preview is stopped. The flag is kept,
        // so becoming visible again restarts with the saved config.
        if (!textureView.isAvailable()) return;
        if (!previewing) return;
        if (isVisible) {
            controller.start(textureView.getSurfaceTexture(), getWidth(), getHeight(), previewConfig);
        } else {
            controller.stop();
        }
    }

    @Nullable
    public NTCameraPreviewConfig getPreviewingConfig() {
        return controller.getPreviewConfig();
    }

    @Nullable
    public FpsRange getPreviewingFpsRange() {
        return controller.getPreviewFpsRange();
    }

    @NonNull
    CameraController getRecorderCamera() {
        return controller.getSession();
    }

    public void stopPreview() {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Cleared before stopping, so later surface or visibility events do not restart
                // the controller.
                previewing = false;
                controller.stop();
            }
        });
    }

    /**
     * Start preview with default config.
     */
    public void startPreview() {
        startPreview(null);
    }

    /**
     * Start preview with the given config.
     */
    public void startPreview(@Nullable final NTCameraPreviewConfig config) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                previewing = true;
                // Kept so surface and visibility callbacks can restart with the same config; null
                // is passed through as is.
                previewConfig = config;
                if (textureView.isAvailable()) {
                    controller.start(textureView.getSurfaceTexture(), getWidth(), getHeight(), config);
                } else {
                    // Starting is deferred to onSurfaceTextureAvailable, which checks previewing
                    // again.
                    textureView.setSurfaceTextureListener(surfaceListener);
                }
            }
        });
    }

    public void setPreviewListener(@Nullable CameraCallback listener) {
        previewListener = listener;
    }

    /**
     * Runs on the main looper. Error messages carry the error type's hashCode in arg1, state
     * messages carry the raw code, and config messages carry nothing.
     */
    private class MessageHandler implements Handler.Callback {

        private final int MSG_STATE = 1;
        private final int MSG_CONFIG = 2;
        private final int MSG_ERROR = 3;

        private final Handler handler;

        MessageHandler() {
            handler = new Handler(Looper.getMainLooper(), this);
        }

        private void notifyError(@NonNull NTCameraErrorType type) {
            if (previewListener != null) {
                previewListener.onFailure(type);
            }
        }

        // Reacts to the state codes reported by the preview controller.
        private void handleState(final int state) {
            switch (state) {
                // State 7 reports release to the listener.
                case 7:
                    if (previewListener != null) {
                        previewListener.onReleased();
                    }
                    break;
                // State 4 stops the controller, state 2 starts capture and state 3 reports the
                // preview as prepared; other codes are ignored.
                case 4:
                    controller.stop();
                    break;
                case 2:
                    controller.startCapture();
                    break;
                case 3:
                    if (previewListener != null) {
                        previewListener.onPrepared();
                    }
                    break;
                default:
                    break;
            }
        }

        @NonNull
        Message obtainErrorMessage(@NonNull NTCameraErrorType type) {
            Message message = handler.obtainMessage(MSG_ERROR);
            // The handler turns this back into a type with NTCameraErrorType.getType, so both
            // sides rely on hashCode.
            message.arg1 = type.hashCode();
            return message;
        }

        @NonNull
        Message obtainStateMessage(int state) {
            Message message = handler.obtainMessage(MSG_STATE);
            message.arg1 = state;
            return message;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    notifyError(NTCameraErrorType.getType(msg.arg1));
                    return true;
                case MSG_STATE:
                    handleState(msg.arg1);
                    return true;
                case MSG_CONFIG:
                    // Uses the texture view's size, while the surface listener uses this layout's
                    // size.
                    applyTransform(textureView.getWidth(), textureView.getHeight());
                    return true;
                default:
                    return false;
            }
        }

        @NonNull
        Message obtainConfigMessage() {
            return handler.obtainMessage(MSG_CONFIG);
        }
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        /**
         * Null until the first size change, so the first frame always applies the transform.
         */
        private Integer lastRotation = null;

        private final WindowManager windowManager;

        SurfaceListener(@NonNull Context context) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            NTLog.debug(LOG_TAG, "onSurfaceTextureAvailable(...) is called");
            if (!previewing) return;
            controller.start(texture, width, height, previewConfig);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            NTLog.debug(LOG_TAG, "onSurfaceTextureDestroyed(...) is called");
            // Returning true lets the TextureView release the SurfaceTexture. Because stopPreview
            // also clears previewing, preview stays off until startPreview is called again.
            stopPreview();
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            NTLog.debug(LOG_TAG, "onSurfaceTextureSizeChanged(...) is called");
            lastRotation = windowManager.getDefaultDisplay().getRotation();
            applyTransform(getWidth(), getHeight());
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // Checked on every frame: going from ROTATION_0 to ROTATION_90 stores 90 and applies
            // the transform once, and an unchanged rotation does nothing.
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (lastRotation == null || lastRotation != rotation) {
                lastRotation = rotation;
                applyTransform(getWidth(), getHeight());
            }
        }
    }
}
