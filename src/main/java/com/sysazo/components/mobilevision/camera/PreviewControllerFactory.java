/*
 * Builds a Camera2-backed preview controller that opens a camera, runs a repeating capture session
 * over a SurfaceTexture plus any added surfaces, and tears it all down. Public entry points in the
 * base class run under one ReentrantLock. A one-permit semaphore is held from each camera open or
 * session request until its asynchronous callback arrives on a private handler thread. The
 * expected order is start (opens the device), startCapture (first session), optional
 * setPreviewSurface/removePreviewSurface (each rebuilds the session with a new target list), then
 * stop. Outcomes reach registered observers as state numbers, errors and surface add/remove
 * events.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util.NTLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Its single factory method returns a new Camera2PreviewController on each call; callers see it
 * only as a PreviewController.
 */
final class PreviewControllerFactory {

    @NonNull
    static PreviewController createController(@NonNull Context context) {
        return new Camera2PreviewController(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static final class Camera2PreviewController extends BasePreviewController {

        private static final String logTag = "c$c";

        /**
         * Taken by openCamera and configureSession and held until the matching device or session
         * callback gives it back, so only one open or session request is in flight at a time;
         * releaseCamera takes it to wait for any such request.
         */
        private final Semaphore cameraLock = new Semaphore(1);

        /**
         * Holds the settings actually applied by the last successful session, filled by
         * updateConfigFromRequest; the getters build new configs from it, and releaseCamera does
         * not clear it.
         */
        private final NTCameraPreviewConfig defaultConfig = new NTCameraPreviewConfig();

        /**
         * Surfaces requested for the current or next session, in order; index 0 is the texture
         * surface created in startCaptureSession, and setPreviewSurface appends after it.
         */
        private final List<Surface> targetSurfaces = new CopyOnWriteArrayList<>();
        /**
         * Copy of targetSurfaces taken only after a session started without error; diffing it
         * against targetSurfaces yields the add/remove events, and a non-empty list means
         * previewing.
         */
        private final List<Surface> configuredSurfaces = new CopyOnWriteArrayList<>();

        /**
         * Created by startBackgroundThread and torn down by stopBackgroundThread; device and
         * session callbacks run on its looper.
         */
        private HandlerThread backgroundThread;
        private Handler backgroundHandler;

        private final CameraManager cameraManager;

        /**
         * Set only in onOpened and cleared in releaseCamera; when it is still null,
         * configureSession's NullPointerException catch turns that into CLOSED.
         */
        private CameraDevice cameraDevice;
        private CameraCaptureSession captureSession;

        private CameraInfo cameraInfo;
        /**
         * Set by openCamera and cleared by releaseCamera; non-null means started, so openCamera
         * returns early and the surface and capture operations proceed only while it is set.
         */
        private SurfaceTexture surfaceTexture;
        private Size previewSize;
        private NTCameraPreviewConfig previewConfig;

        /**
         * Runs on backgroundHandler; every path that ends the open returns the permit openCamera
         * took.
         */
        private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
            @Override
            public void onDisconnected(@NonNull CameraDevice device) {
                // Give the permit back before stop() while a pending open or session setup still
                // holds it. releaseCamera acquires cameraLock, and on this handler thread it would
                // otherwise block forever.
                if (cameraLock.availablePermits() == 0) {
                    cameraLock.release();
                }
                stopInterruptibly();
            }

            @Override
            public void onError(@NonNull CameraDevice device, int error) {
                final NTCameraErrorType cameraError;
                // Both in-use codes become IN_USE, disabled and device faults become DEVICE, and
                // any other code, such as a camera service error, becomes UNKNOWN.
                switch (error) {
                    case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                    case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                        cameraError = NTCameraErrorType.IN_USE;
                        break;
                    case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                        cameraError = NTCameraErrorType.DEVICE;
                        break;
                    default:
                        cameraError = NTCameraErrorType.UNKNOWN;
                }
                // The permit is returned before observers hear of the error, so an observer that
                // calls stop from onError is not left waiting on the semaphore.
                if (cameraLock.availablePermits() == 0) {
                    cameraLock.release();
                }
                observers.notifyError(cameraError);
                stopInterruptibly();
            }

            @Override
            public void onOpened(@NonNull CameraDevice device) {
                // The device is stored before the permit is returned, so a startCapture that was
                // blocked in configureSession's acquire finds it set; state 2 follows the open
                // event.
                cameraDevice = device;
                cameraLock.release();
                observers.notifyCameraOpened();
                observers.notifyStateChanged(2);
            }
        };

        /**
         * Delivered on backgroundHandler, or on the calling thread's own looper when
         * configureSession ran on the camera thread.
         */
        private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                // 何らかの要因でセッションの作成に失敗した場合に呼び出される
                if (cameraLock.availablePermits() == 0) {
                    cameraLock.release();
                    observers.notifyError(NTCameraErrorType.DEVICE);
                }
            }

            @Override
            public void onConfigured(@NonNull CameraCaptureSession session) {
                onSessionConfigured(session);
            }
        };

        /**
         * Throws IllegalArgumentException when the context yields no CameraManager.
         */
        Camera2PreviewController(@NonNull Context context) {
            super(context);

            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                throw new IllegalArgumentException("Context is invalid.");
            }
        }

        @Override
        @SuppressLint("Recycle")
        void startCaptureSession() {
            // Without a started camera there is no texture to render into, so CLOSED is reported.
            if (surfaceTexture == null) {
                observers.notifyError(NTCameraErrorType.CLOSED);
                return;
            }
            // A non-empty target list means the first session was already requested, so repeat
            // calls do nothing; extra surfaces go through setPreviewSurface.
            if (targetSurfaces.size() > 0) {
                return;
            }

            // A new Surface wraps the SurfaceTexture and becomes the only target, index 0.
            @Nullable final NTCameraErrorType errorType
                    = configureSession(new Surface(surfaceTexture));

            if (errorType != null) {
                observers.notifyError(errorType);
            }
        }

        /**
         * Replaces the whole target list and asks the device for a new session. On success it
         * returns null and leaves the permit taken until onSessionConfigured or onConfigureFailed
         * returns it. On failure it returns the permit here and hands back the mapped error for
         * the caller to report; targetSurfaces already holds the new list if the failure came from
         * createCaptureSession.
         */
        @Nullable
        private NTCameraErrorType configureSession(@NonNull final Surface... targets) {
            NTCameraErrorType errorType = null;
            try {
                cameraLock.acquire();

                targetSurfaces.clear();
                Collections.addAll(targetSurfaces, targets);
                final List<Surface> targetList = Arrays.asList(targets);

                // A null handler makes Camera2 deliver callbacks on the calling thread's looper,
                // which here is the background thread itself; from any other thread the background
                // handler is passed explicitly.
                final Handler target = (Thread.currentThread() == backgroundThread)
                        ? null : backgroundHandler;
                cameraDevice.createCaptureSession(targetList, sessionCallback, target);
            } catch (InterruptedException e) {
                NTLog.warnException(logTag, e);
                errorType = NTCameraErrorType.UNKNOWN;
            } catch (CameraAccessException | IllegalArgumentException e) {
                NTLog.warnException(logTag, e);
                errorType = NTCameraErrorType.DEVICE;
            } catch (IllegalStateException | NullPointerException e) {
                NTLog.warnException(logTag, e);
                errorType = NTCameraErrorType.CLOSED;
            } finally {
                // The permit is returned only on failure; on success the session callback owns it.
                if (errorType != null) {
                    cameraLock.release();
                }
            }
            return errorType;
        }

        /**
         * Lists targets from index 1 onward that the last configured session lacked; index 0 is
         * skipped, so the texture surface is never reported. Example: configured [T, A] and
         * targets [T, A, B] give [B].
         */
        @NonNull
        private List<Surface> getSurfacesToAdd() {
            final List<Surface> result = new ArrayList<>();
            for (int i = 1; i < targetSurfaces.size(); i++) {
                final Surface surface = targetSurfaces.get(i);

                // 現在追加対象となっているSurfaceが
                // すでにセッションでConfigureされているものに含まれていなければ
                // 追加対象として取得
                if (!configuredSurfaces.contains(surface)) {
                    result.add(surface);
                }
            }
            return result;
        }

        /**
         * Mirrors getSurfacesToAdd over configuredSurfaces, again from index 1. Example:
         * configured [T, A, B] and targets [T, B] give [A].
         */
        @NonNull
        private List<Surface> getSurfacesToRemove() {
            final List<Surface> result = new ArrayList<>();
            for (int i = 1; i < configuredSurfaces.size(); i++) {
                final Surface surface = configuredSurfaces.get(i);

                // すでにセッションでConfigureされているSurfaceが
                // 現在対象となっているものに含まれていなければ
                // 削除対象として取得
                if (!targetSurfaces.contains(surface)) {
                    result.add(surface);
                }
            }
            return result;
        }

        /**
         * Builds and starts the repeating request on the new session, then, only on success, diffs
         * and records the configured surfaces. The permit is returned before any observer is
         * called, so an observer that reconfigures surfaces from inside a notification can take it
         * again.
         */
        private void onSessionConfigured(@NonNull final CameraCaptureSession session) {
            @Nullable NTCameraErrorType errorType = null;

            boolean isFirstSurface = false;
            List<Surface> surfacesToAdd = null;
            List<Surface> surfacesToRemove = null;
            try {
                // More than one target switches to the record template. Example: [T] uses
                // TEMPLATE_PREVIEW, while [T, A] uses TEMPLATE_RECORD.
                final int template = targetSurfaces.size() > 1
                        ? CameraDevice.TEMPLATE_RECORD
                        : CameraDevice.TEMPLATE_PREVIEW;
                final CaptureRequest.Builder builder
                        = cameraDevice.createCaptureRequest(template);

                for (Surface target : targetSurfaces) {
                    builder.addTarget(target);
                }

                // With no caller config, focus defaults to INFINITY and applyFpsRange receives
                // null, so no frame rate range is set.
                final NTFocusMode focusMode = (previewConfig == null)
                        ? NTFocusMode.INFINITY : previewConfig.getFocusMode();
                applyFocusMode(builder, cameraInfo, focusMode);

                applyStabilization(builder, cameraInfo);

                final FpsRange fpsRange = (previewConfig == null)
                        ? null : previewConfig.getPreviewFpsRange();
                applyFpsRange(builder, cameraInfo, fpsRange);

                final CaptureRequest request = builder.build();
                captureSession = session;
                // The null listener and handler mean per-frame capture results are not observed.
                captureSession.setRepeatingRequest(request, null, null);

                // Reading back the built request records what was really applied, including the
                // focus fallback chosen by applyFocusMode.
                updateConfigFromRequest(defaultConfig, cameraInfo, request);
            } catch (CameraAccessException | IllegalStateException | NullPointerException e) {
                NTLog.warnException(logTag, e);
                // On failure configuredSurfaces is left unchanged, so isPreviewing keeps its
                // previous answer.
                captureSession = null;
                errorType = NTCameraErrorType.CLOSED;
            } catch (IllegalArgumentException e) {
                NTLog.warnException(logTag, e);
                captureSession = null;
                errorType = NTCameraErrorType.DEVICE;
            }

            // 状態の更新に応じた処理（コールバック呼び出しなど）やリソースの解放は、
            // セッションの状態を更新し、そのセッションで未処理の切り替えを完了してから実行
            if (errorType == null) {
                // Taken before configuredSurfaces is overwritten; it is true only for the first
                // successful session since the last release, which then reports state 3.
                isFirstSurface = configuredSurfaces.isEmpty();
                surfacesToAdd = getSurfacesToAdd();
                surfacesToRemove = getSurfacesToRemove();

                configuredSurfaces.clear();
                configuredSurfaces.addAll(targetSurfaces);
            }
            // Runs on both success and failure, since configureSession kept the permit for this
            // callback.
            cameraLock.release();

            if (isFirstSurface) {
                observers.notifyStateChanged(3);
            }
            if (surfacesToAdd != null && !surfacesToAdd.isEmpty()) {
                for (Surface surface : surfacesToAdd) {
                    observers.notifySurfaceAdded(surface);
                }
            }
            if (surfacesToRemove != null && !surfacesToRemove.isEmpty()) {
                for (Surface surface : surfacesToRemove) {
                    observers.notifySurfaceRemoved(surface);
                }
            }
            if (errorType != null) {
                observers.notifyError(errorType);
            }
        }

        /**
         * LENS_FOCUS_DISTANCE is in diopters, where 0.0f means infinity; the three listed models
         * get -1.0f instead, and a null model falls back to 0.0f.
         */
        private static float getInfinityFocusDistance() {
            if (Build.MODEL == null) {
                return 0.0f;
            }
            switch (Build.MODEL) {
                case "LGT31":
                case "LGT32":
                case "502SH":
                    return -1.0f;
            }
            return 0.0f;
        }

        /**
         * Maps the mode to an AF constant; INFINITY reaches CONTROL_AF_MODE_OFF through the
         * default branch. An unsupported mode retries once as INFINITY, and if OFF is also
         * unsupported nothing is set. Example: MACRO on a camera without macro ends as AF off plus
         * the infinity distance.
         */
        private static void applyFocusMode(
                @NonNull final CaptureRequest.Builder builder,
                @NonNull final CameraInfo cameraInfo,
                @NonNull final NTFocusMode mode) {
            final int focusMode;
            switch (mode) {
                case AUTO:
                    focusMode = CaptureRequest.CONTROL_AF_MODE_AUTO;
                    break;
                case MACRO:
                    focusMode = CaptureRequest.CONTROL_AF_MODE_MACRO;
                    break;
                case CONTINUOUS_VIDEO:
                    focusMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                    break;
                case CONTINUOUS_PICTURE:
                    focusMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                    break;
                case EDOF:
                    focusMode = CaptureRequest.CONTROL_AF_MODE_EDOF;
                    break;
                default:
                    focusMode = CaptureRequest.CONTROL_AF_MODE_OFF;
            }

            if (!cameraInfo.supportsAfMode(focusMode)) {
                if (mode != NTFocusMode.INFINITY) {
                    applyFocusMode(builder, cameraInfo, NTFocusMode.INFINITY);
                }
                return;
            }

            builder.set(CaptureRequest.CONTROL_AF_MODE, focusMode);
            // Manual focus at infinity needs AF off plus an explicit lens distance.
            if (mode == NTFocusMode.INFINITY) {
                builder.set(
                        CaptureRequest.LENS_FOCUS_DISTANCE,
                        getInfinityFocusDistance());
            }
        }

        private static void applyStabilization(
                @NonNull final CaptureRequest.Builder builder,
                @NonNull final CameraInfo cameraInfo) {
            // With optical stabilization available it is switched on and digital video
            // stabilization is forced off.
            if (cameraInfo.supportsOpticalStabilization()) {
                builder.set(
                        CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                        CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
                builder.set(
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
                        CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
            } else {
                cameraInfo.supportsVideoStabilization();
            }
        }

        /**
         * Uses the camera range equal to the request, or else the narrowest listed range that
         * contains it. Nothing is set when there is no requested range, no camera ranges or no
         * enclosing range. Range.create throws IllegalArgumentException when lower exceeds upper,
         * which onSessionConfigured reports as DEVICE.
         */
        private static void applyFpsRange(
                @NonNull final CaptureRequest.Builder builder,
                @NonNull final CameraInfo cameraInfo,
                @Nullable final FpsRange fpsRange) {
            if (fpsRange == null) {
                return;
            }

            final List<Range<Integer>> fpsRanges = cameraInfo.getFpsRanges();
            if (fpsRanges == null) {
                return;
            }

            final Range<Integer> range = Range.create(fpsRange.getLower(), fpsRange.getUpper());
            Range<Integer> selected = null;
            // Example: request [20, 25] over [10, 30], [15, 30], [24, 24]. [10, 30] is kept first.
            // [15, 30] replaces it because [10, 30] contains it. [24, 24] does not contain the
            // request, so [15, 30] is used.
            for (Range<Integer> r : fpsRanges) {
                if (r.equals(range)) {
                    selected = r;
                    break;
                }

                // より広い範囲内に存在するレンジの場合、とりあえずキープ
                if (!r.contains(range)) {
                    continue;
                }
                // 過去にキープ済みのレンジがさらに小さい範囲にある場合、このレンジは採用しない
                if ((selected != null) && !selected.contains(r)) {
                    continue;
                }
                selected = r;
            }

            if (selected != null) {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, selected);
            }
        }

        /**
         * Resolves the camera for the requested facing, BACK when config is null, sizes the
         * texture buffer and starts the asynchronous open. The permit taken here is returned by
         * onOpened, onError or onDisconnected, or in the finally block if the open call throws.
         */
        @Override
        @SuppressLint("MissingPermission")
        void openCamera(
                @NonNull SurfaceTexture texture,
                int width,
                int height,
                @Nullable NTCameraPreviewConfig config) {
            // Already started: a second start is ignored until releaseCamera clears
            // surfaceTexture.
            if (surfaceTexture != null) {
                return;
            }

            // State 1 is reported before any check; the UNSUPPORTED and DEVICE exits below leave
            // surfaceTexture null, so start can be called again.
            observers.notifyStateChanged(1);

            // 要求に合ったカメラが存在しなければエラー終了
            final NTLensFacingType lensFacing;
            if (config != null) {
                lensFacing = config.getLensFacingType();
            } else {
                lensFacing = NTLensFacingType.BACK;
            }
            if (!CameraUtil.hasCamera(context, lensFacing)) {
                observers.notifyError(NTCameraErrorType.UNSUPPORTED);
                return;
            }

            // 利用可能なカメラInfoを取得できなかった場合もエラー終了
            cameraInfo = CameraUtil.findCameraByFacing(cameraManager, lensFacing);
            if (cameraInfo == null) {
                observers.notifyError(NTCameraErrorType.DEVICE);
                return;
            }

            // プレビューサイズを取得し、SurfaceTextureに設定する
            previewSize = cameraInfo.getOutputSize(width, height);
            surfaceTexture = texture;
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            previewConfig = (config == null) ? null : new NTCameraPreviewConfig(config);

            // カメラ制御用のBackgroundThreadとHandlerの生成
            startBackgroundThread();

            @Nullable NTCameraErrorType errorType = null;
            try {
                // Blocks while an earlier open or session request still holds the permit; the
                // handler started just above receives the device callbacks.
                cameraLock.acquire();
                cameraManager.openCamera(cameraInfo.getCameraId(),
                        deviceCallback,
                        backgroundHandler);
            } catch (InterruptedException e) {
                NTLog.warnException(logTag, e);
                errorType = NTCameraErrorType.UNKNOWN;
            } catch (CameraAccessException e) {
                NTLog.warnException(logTag, e);
                errorType = NTCameraErrorType.DEVICE;
            } catch (SecurityException e) {
                // A missing camera permission surfaces as SecurityException and is reported as
                // PERMISSION.
                NTLog.warnException(logTag, e);
                errorType = NTCameraErrorType.PERMISSION;
            } finally {
                if (errorType != null) {
                    cameraLock.release();
                }
            }
            // After an exception here surfaceTexture stays set, so stop has to run before start
            // can try again.
            if (errorType != null) {
                observers.notifyError(errorType);
            }
        }

        private void startBackgroundThread() {
            // An existing handler is reused, so repeated opens share one thread.
            if (backgroundHandler != null) {
                return;
            }

            backgroundThread = new HandlerThread("NTCameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }

        @Override
        void releaseCamera() {
            if (surfaceTexture == null) {
                return;
            }

            observers.notifyStateChanged(6);
            try {
                cameraLock.acquire();

                if (captureSession != null) {
                    captureSession.close();
                }
                captureSession = null;

                if (cameraDevice != null) {
                    cameraDevice.close();
                }
                cameraDevice = null;
            } catch (InterruptedException e) {
                // 割り込まれた場合も後続の解放処理を続行
            } finally {
                cameraLock.release();
            }

            stopBackgroundThread();

            // Clearing the texture and both surface lists lets the next start and startCapture run
            // from scratch; defaultConfig keeps the last applied values.
            cameraInfo = null;
            surfaceTexture = null;
            targetSurfaces.clear();
            configuredSurfaces.clear();
            previewConfig = null;

            observers.notifyStateChanged(7);
        }

        /**
         * From the camera thread itself, join() would wait on its own end forever, so it only
         * quits. Other threads call quitSafely, which lets messages already due run, interrupt it so
         * a device callback waiting for the controller lock gives up, and then wait for the thread
         * to end.
         */
        private void stopBackgroundThread() {
            if (backgroundHandler == null) {
                return;
            }

            if (Thread.currentThread() == backgroundThread) {
                backgroundThread.quit();
            } else {
                backgroundThread.quitSafely();
                backgroundThread.interrupt();
                try {
                    backgroundThread.join();
                } catch (InterruptedException e) {
                    NTLog.warnException(logTag, e);
                }
            }

            backgroundThread = null;
            backgroundHandler = null;
        }

        // 実際に適用されたリクエストの内容を設定に反映
        private static void updateConfigFromRequest(
                @NonNull final NTCameraPreviewConfig config,
                @NonNull final CameraInfo cameraInfo,
                @NonNull final CaptureRequest request) {
            // Any facing other than front is stored as BACK.
            if (cameraInfo.getLensFacing() == CameraCharacteristics.LENS_FACING_FRONT) {
                config.setLensFacingType(NTLensFacingType.FRONT);
            } else {
                config.setLensFacingType(NTLensFacingType.BACK);
            }

            final Integer afMode = request.get(CaptureRequest.CONTROL_AF_MODE);
            // A missing AF key, or OFF as set for INFINITY by applyFocusMode, maps back to
            // INFINITY.
            switch (afMode == null ? CaptureRequest.CONTROL_AF_MODE_OFF : afMode) {
                case CaptureRequest.CONTROL_AF_MODE_AUTO:
                    config.setFocusMode(NTFocusMode.AUTO);
                    break;
                case CaptureRequest.CONTROL_AF_MODE_MACRO:
                    config.setFocusMode(NTFocusMode.MACRO);
                    break;
                case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                    config.setFocusMode(NTFocusMode.CONTINUOUS_VIDEO);
                    break;
                case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                    config.setFocusMode(NTFocusMode.CONTINUOUS_PICTURE);
                    break;
                case CaptureRequest.CONTROL_AF_MODE_EDOF:
                    config.setFocusMode(NTFocusMode.EDOF);
                    break;
                default:
                    config.setFocusMode(NTFocusMode.INFINITY);
            }

            final Range<Integer> fpsRange = request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
            // The range is only overwritten when the request carried one, so a value from an
            // earlier session can remain.
            if (fpsRange != null) {
                config.setPreviewFpsRange(new FpsRange(fpsRange.getLower(), fpsRange.getUpper()));
            }
        }

        /**
         * Reports the facing of the last configured session, not the one requested in start, and
         * still answers after stop.
         */
        @Override
        @NonNull
        public NTLensFacingType getLensFacing() {
            return defaultConfig.getLensFacingType();
        }

        @Override
        @Nullable
        public NTCameraPreviewConfig getPreviewConfig() {
            // Null until a session has been configured; otherwise a new NTCameraPreviewConfig
            // built from defaultConfig.
            return isPreviewing() ? new NTCameraPreviewConfig(defaultConfig) : null;
        }

        @Override
        @Nullable
        public FpsRange getPreviewFpsRange() {
            // Null when not previewing or when no range was applied; otherwise a new FpsRange with
            // the same bounds.
            final NTCameraPreviewConfig config = getPreviewConfig();
            final FpsRange r = (config != null) ? config.getPreviewFpsRange() : null;
            if (r == null) {
                return null;
            }
            return new FpsRange(r.getLower(), r.getUpper());
        }

        @Override
        public void setPreviewSurface(@NonNull final Surface surface) {
            // Under the controller lock, appends the surface to the current targets and rebuilds
            // the session with all of them; ignored when not started or already present. Example:
            // targets [T] plus A request [T, A], and onSessionConfigured then reports A as added.
            runLocked(new Runnable() {
                @Override
                @SuppressLint("Recycle")
                public void run() {
                    if (surfaceTexture == null) {
                        return;
                    }
                    if (targetSurfaces.contains(surface)) {
                        return;
                    }

                    final Surface[] newTargets = new Surface[targetSurfaces.size() + 1];
                    for (int i = 0; i < targetSurfaces.size(); i++) {
                        newTargets[i] = targetSurfaces.get(i);
                    }
                    newTargets[newTargets.length - 1] = surface;

                    final NTCameraErrorType errorType = configureSession(newTargets);
                    if (errorType != null) {
                        observers.notifyError(errorType);
                    }
                }
            });
        }

        @Override
        public boolean isPreviewing() {
            return configuredSurfaces.size() > 0;
        }

        @Override
        public void removePreviewSurface(@NonNull final Surface surface) {
            // Rebuilds the session with the surface left out, keeping the others in order; ignored
            // when not started or not a target. Example: [T, A, B] minus A requests [T, B], after
            // which A is reported removed.
            runLocked(new Runnable() {
                @Override
                @SuppressLint("Recycle")
                public void run() {
                    if (surfaceTexture == null) {
                        return;
                    }
                    if (!targetSurfaces.contains(surface)) {
                        return;
                    }

                    final int index = targetSurfaces.indexOf(surface);
                    final Surface[] newTargets = new Surface[targetSurfaces.size() - 1];
                    int targetIndex = 0;
                    for (int i = 0; i < targetSurfaces.size(); i++) {
                        if (index == i) {
                            continue;
                        }

                        newTargets[targetIndex] = targetSurfaces.get(i);
                        targetIndex++;
                    }

                    final NTCameraErrorType errorType = configureSession(newTargets);
                    if (errorType != null) {
                        observers.notifyError(errorType);
                    }
                }
            });
        }

        @Override
        int getCameraSensorOrientation() {
            // 0 before openCamera found a camera and after release.
            return (cameraInfo == null) ? 0 : cameraInfo.getSensorOrientation();
        }

        /**
         * Needs previewSize from openCamera. Maps the target view rect onto a preview rect centred
         * on it, scales up so the preview fills the view, then rotates by the display rotation
         * around the view centre.
         */
        @Override
        @NonNull
        public Matrix getTransformMatrix(@NonNull final RectF target) {
            final float centerX = target.centerX();
            final float centerY = target.centerY();

            final Display display = getDisplay();
            final int rotation = display.getRotation();
            final Point size = new Point();
            display.getSize(size);

            final Matrix matrix = new Matrix();
            RectF source;

            // 回転後の親ViewのサイズをtargetとしたfillモードMatrixを取得
            if (CameraUtil.isRotationAligned(rotation, size)) {
                source = new RectF(0, 0, previewSize.getWidth(), previewSize.getHeight());
            } else {
                source = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
            }
            source.offset(centerX - source.centerX(), centerY - source.centerY());
            matrix.setRectToRect(target, source, Matrix.ScaleToFit.FILL);

            final int orientation = CameraUtil.getOrientation(size);
            final boolean isSwapped = (orientation == Configuration.ORIENTATION_PORTRAIT);

            // Example with CameraUtil.getOrientation reporting portrait, a 1920x1080 preview and a
            // 1080x2340 target: the base is 1080 wide and 1920 high. scaleX = 2340/1920 = 1.21875
            // and scaleY = 1080/1080 = 1.0, so 1.21875 is applied.
            final int baseWidth = isSwapped ? previewSize.getHeight() : previewSize.getWidth();
            final int baseHeight = isSwapped ? previewSize.getWidth() : previewSize.getHeight();
            final float scaleX = target.height() / baseHeight;
            final float scaleY = target.width() / baseWidth;
            final float scale = Math.max(scaleX, scaleY);
            matrix.postScale(scale, scale, centerX, centerY);

            // 端末回転を加味するための適切な回転量を設定
            if (1 == rotation || 3 == rotation) {
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
            } else if (2 == rotation) {
                matrix.postRotate(180, centerX, centerY);
            }
            return matrix;
        }
    }

    /**
     * Holds the context, observers and controller lock, and funnels start, startCapture and stop
     * through runLocked into openCamera, startCaptureSession and releaseCamera, so those run one
     * at a time.
     */
    private static abstract class BasePreviewController
            implements PreviewController, CameraController {

        final Context context;

        final ObserverList observers = new ObserverList();

        /**
         * Serializes the public operations and stopInterruptibly; because it is reentrant, a
         * thread already holding it can enter runLocked again.
         */
        private final ReentrantLock lock = new ReentrantLock();

        BasePreviewController(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Subtracts the display rotation in degrees from the sensor orientation, wrapped into
         * 0..359. Example: sensor 90 with ROTATION_270 gives (90 - 270 + 360) % 360 = 180.
         */
        @Override
        public final int getSensorOrientation() {
            final int orientation = getCameraSensorOrientation();

            int targetOrientation = 0;
            switch (getDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    targetOrientation = 90;
                    break;
                case Surface.ROTATION_180:
                    targetOrientation = 180;
                    break;
                case Surface.ROTATION_270:
                    targetOrientation = 270;
                    break;
            }

            // ディスプレイの回転を考慮したセンサー配置角度の計算
            return (orientation - targetOrientation + 360) % 360;
        }

        abstract int getCameraSensorOrientation();

        /**
         * Unlocks in finally, so an exception from the block does not leave the lock held.
         */
        final void runLocked(@NonNull final Runnable block) {
            lock.lock();
            try {
                block.run();
            } finally {
                lock.unlock();
            }
        }

        /**
         * Throws IllegalArgumentException when the context yields no WindowManager;
         * getSensorOrientation and getTransformMatrix depend on it.
         */
        @NonNull
        Display getDisplay() {
            final WindowManager windowManager
                    = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                throw new IllegalArgumentException("Context is invalid.");
            }
            return windowManager.getDefaultDisplay();
        }

        @Override
        public final void addObserver(@NonNull PreviewObserver observer) {
            observers.registerObserver(observer);
        }

        @Override
        public final void stop() {
            // Takes the same lock as stopInterruptibly, which deviceCallback uses on the camera
            // thread.
            runLocked(new Runnable() {
                @Override
                public void run() {
                    releaseCamera();
                }
            });
        }

        /**
         * Used by the device callbacks on the camera thread. Gives up when that thread is
         * interrupted while waiting, since the lock holder is then already releasing the camera.
         */
        final void stopInterruptibly() {
            try {
                lock.lockInterruptibly();
            } catch (InterruptedException e) {
                return;
            }
            try {
                releaseCamera();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public final boolean isStarted() {
            return isPreviewing();
        }

        @Override
        public final void removePreviewCallback(@NonNull PreviewObserver callback) {
            observers.unregisterObserver(callback);
        }

        /**
         * Only starts the open under the lock; the device itself opens later on the camera thread.
         */
        @Override
        public void start(
                @NonNull final SurfaceTexture texture,
                final int width,
                final int height,
                @Nullable final NTCameraPreviewConfig config) {
            runLocked(new Runnable() {
                @Override
                public void run() {
                    openCamera(texture, width, height, config);
                }
            });
        }

        abstract void openCamera(
                @NonNull SurfaceTexture texture,
                int width,
                int height,
                @Nullable NTCameraPreviewConfig config);

        /**
         * Call after start; it can block in configureSession's acquire until the device has opened
         * and returned the permit.
         */
        @Override
        public final void startCapture() {
            runLocked(new Runnable() {
                @Override
                public void run() {
                    startCaptureSession();
                }
            });
        }

        /**
         * Returns the controller itself as its CameraController view.
         */
        @NonNull
        @Override
        public final CameraController getSession() {
            return this;
        }

        abstract void startCaptureSession();

        abstract void releaseCamera();
    }

    /**
     * Operations callers use; createController returns one backed by Camera2PreviewController.
     */
    interface PreviewController {

        void addObserver(@NonNull PreviewObserver observer);

        void startCapture();

        @NonNull
        CameraController getSession();

        void start(
                @NonNull SurfaceTexture texture,
                int width,
                int height,
                @Nullable NTCameraPreviewConfig config);

        void stop();

        boolean isPreviewing();

        @Nullable
        NTCameraPreviewConfig getPreviewConfig();

        @Nullable
        FpsRange getPreviewFpsRange();

        @NonNull
        Matrix getTransformMatrix(@NonNull RectF target);
    }
}
