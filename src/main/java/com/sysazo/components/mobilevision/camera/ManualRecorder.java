/*
 * Drives recording from a camera preview. The public methods forward to a SurfaceRecorder, whose
 * base class owns a MediaRecorderController engine and a handler bound to the main looper. The
 * engine calls back on its own thread, and each result is turned into a Message so MediaCallback
 * methods run on the main thread. With no SurfaceListener, preparing hands the recorder's input
 * surface to the camera as a preview surface and waits for the camera to report it added before
 * signalling readiness. Loop recording prepares a fresh segment with the same config each time the
 * maximum duration is reached.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.mobilevision.camera.MediaRecorderController.RecorderCallback;

public class ManualRecorder {

    private final RecorderBase recorder;

    public ManualRecorder(@NonNull NTCameraPreview view, @NonNull MediaCallback callback) {
        recorder = new SurfaceRecorder(view, callback);
    }

    public void prepareRecording(@NonNull NTManualRecorderConfig config) {
        recorder.prepareRecording(config);
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public void cancelRecording() {
        recorder.cancelRecording();
    }

    public void startRecording() {
        recorder.startRecording();
    }

    public void stopRecording() {
        recorder.stopRecording();
    }

    /**
     * Bound to the main looper, so every MediaCallback method runs on the main thread whichever
     * thread sent the message. INFO carries its OutputInfo in obj, and INFO and ERROR carry their
     * type code in arg1.
     */
    private static final class CallbackHandler extends Handler {

        private final MediaCallback callback;

        CallbackHandler(@NonNull MediaCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RecorderCallback.STARTED: {
                    callback.onStarted();
                    break;
                }
                case RecorderCallback.PREPARED: {
                    callback.onStopped();
                    break;
                }
                case RecorderCallback.INFO: {
                    callback.onInfo(NTMediaInfoType.getType(msg.arg1), (OutputInfo) msg.obj);
                    break;
                }
                case RecorderCallback.ERROR: {
                    callback.onError(NTMediaErrorType.getType(msg.arg1));
                    break;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static final class SurfaceRecorder extends RecorderBase {

        /**
         * The recorder input surface most recently given to the camera; observer events for any
         * other surface are ignored.
         */
        private Surface surface;
        private PreviewObserver surfaceCallback;

        SurfaceRecorder(@NonNull NTCameraPreview view, @NonNull MediaCallback callback) {
            super(view, callback);
        }

        @NonNull
        private PreviewObserver createSurfaceCallback() {
            return new PreviewObserver() {
                @Override
                public void onSurfaceAdded(@NonNull Surface newSurface) {
                    // Readiness is reported only once the camera has attached this surface. During
                    // loop recording the next segment starts here without a PREPARED message.
                    if (surface == newSurface) {
                        if (loopRecording) {
                            startRecording();
                        } else {
                            sendMessage(RecorderCallback.PREPARED, 0, null);
                        }
                    }
                }

                @Override
                void onSurfaceRemoved(@NonNull Surface delSurface) {
                    if (surface == delSurface) {
                        // Losing the recording surface cancels the recording and is reported as
                        // NOT_CAMERA_PREVIEWING.
                        cancelRecording();
                        sendMessage(RecorderCallback.ERROR, NTMediaErrorType.NOT_CAMERA_PREVIEWING.hashCode(), null);
                    }
                }

                @Override
                public void onStateChanged(int state) {
                    if (state == 7) {
                        cancelRecording();
                    }
                }
            };
        }

        @Override
        void onPrepared(@NonNull Surface surface, NTManualRecorderConfig config) {
            if (surfaceListener != null) {
                if (loopRecording) {
                    startRecording();
                } else {
                    recordingConfig = config.copy();
                    sendMessage(RecorderCallback.PREPARED, 0, null);
                }
            } else {
                // The observer is registered once and kept until onSurfaceReleased removes it.
                // PREPARED follows later from onSurfaceAdded rather than from here.
                if (surfaceCallback == null) {
                    surfaceCallback = createSurfaceCallback();
                    recorderCamera.addObserver(surfaceCallback);
                }
                recordingConfig = config.copy();
                this.surface = surface;
                recorderCamera.setPreviewSurface(surface);
            }
        }

        @Override
        void onSurfaceReleased(@NonNull Surface surface) {
            // Called from the engine before its recorder is released. A surface other than the
            // current one is ignored, and the observer is removed so the next prepare registers it
            // again.
            if (surfaceListener != null) {
                return;
            }
            if (this.surface != surface) {
                return;
            }
            if (surfaceCallback != null) {
                recorderCamera.removePreviewCallback(surfaceCallback);
                surfaceCallback = null;
            }
            recorderCamera.removePreviewSurface(surface);
            this.surface = null;
        }

        @Override
        public void onStarted() {
            // STARTED is sent only for the first segment; restarts while looping stay silent.
            // Reading the loop flag here arms the MAX_DURATION check in onInfo.
            if (loopRecording) {
                return;
            }
            loopRecording = recordingConfig.isEnabledLoopRecording();
            sendMessage(RecorderCallback.STARTED, 0, null);
        }

        @Override
        public void onError(@NonNull NTMediaErrorType error) {
            loopRecording = false;
            sendMessage(RecorderCallback.ERROR, error.hashCode(), null);
        }

        @Override
        void onInfo(@NonNull NTMediaInfoType info, @NonNull OutputInfo out) {
            sendMessage(RecorderCallback.INFO, info.hashCode(), out);
            // Every finished segment is reported, but only MAX_DURATION with loop recording
            // enabled keeps the loop going; a normal stop arrives as NONE and ends it. The next
            // prepare passes recordingConfig itself, so the identity check in prepareRecording
            // lets it through.
            loopRecording = info == NTMediaInfoType.MAX_DURATION && recordingConfig.isEnabledLoopRecording();
            if (loopRecording) {
                prepareRecording(recordingConfig);
            }
        }
    }

    private static abstract class RecorderBase extends MediaRecorderController.RecorderCallback {

        protected boolean loopRecording = false;
        final Context context;
        final CameraController recorderCamera;
        protected SurfaceListener surfaceListener;

        protected NTManualRecorderConfig recordingConfig;
        private final CallbackHandler handler;
        private final MediaRecorderController engine;

        /**
         * The engine gets this object as its callback and no SurfaceListener. onEngineCreated is a
         * hook through which a subclass can reach the engine.
         */
        RecorderBase(@NonNull NTCameraPreview view, @NonNull MediaCallback callback) {
            this.context = view.getContext();
            this.recorderCamera = view.getRecorderCamera();
            this.handler = new CallbackHandler(callback);
            this.engine = new MediaRecorderController(context, this, null);
            surfaceListener = null;
            onEngineCreated(engine);
        }

        void onEngineCreated(@NonNull MediaRecorderController controller) {
            // do nothing
        }

        final void prepareRecording(@NonNull NTManualRecorderConfig config) {
            // Without a SurfaceListener the camera preview must already be running. Errors here go
            // through the handler just like engine errors.
            if (surfaceListener == null && !recorderCamera.isStarted()) {
                sendMessage(RecorderCallback.ERROR, NTMediaErrorType.NOT_CAMERA_PREVIEWING.hashCode(), null);
                return;
            }
            // While looping, only the stored recordingConfig instance is accepted, so a caller
            // passing another config gets a SETTING error.
            if (loopRecording && config != recordingConfig) {
                sendMessage(RecorderCallback.ERROR, NTMediaErrorType.SETTING.hashCode(), null);
                return;
            }
            // With a SurfaceListener, the back lens and the device configuration orientation are
            // used. Otherwise the camera's lens facing and sensor orientation are used, and the
            // engine passes the latter on as the orientation hint.
            if (surfaceListener != null) {
                engine.prepareRecorder(config, NTLensFacingType.BACK, context.getResources().getConfiguration().orientation);
            } else {
                engine.prepareRecorder(config, recorderCamera.getLensFacing(), recorderCamera.getSensorOrientation());
            }
        }

        final boolean isRecording() {
            return engine.isRecording();
        }

        final void cancelRecording() {
            engine.cancelRecorder();
        }

        final void sendMessage(int msgType, int arg, @Nullable Object obj) {
            Message.obtain(handler, msgType, arg, 0, obj).sendToTarget();
        }

        final void startRecording() {
            engine.startRecorder();
        }

        final void stopRecording() {
            engine.stopRecorder();
        }

    }
}
