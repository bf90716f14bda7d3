/*
 * Owns one MediaRecorder fed from a Surface and moves it through three states. prepareRecorder
 * configures it from a CamcorderProfile and opens a MediaOutput file (PREPARED), and startRecorder
 * starts it (RECORDING). stopRecorder, cancelRecorder, or a recorder info or error event releases
 * it back to NONE. Every step except cancelRecorder is run on a private HandlerThread under
 * recorderLock, and every RecorderCallback call is made from that thread. A finished file is
 * published and described through OutputInfo; a failed save deletes it, and an optional
 * SurfaceListener learns the recorder surface size and when it goes away.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.NTLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

final class MediaRecorderController {

    private static final String TAG = "j";

    /**
     * Guards state, mediaRecorder, surface and recordFile, because cancelRecorder runs on the
     * caller's thread while other work runs on the recorder thread. Being reentrant lets a
     * callback made under the lock start a new prepare inline on the same thread.
     */
    private final ReentrantLock recorderLock = new ReentrantLock();

    private final Context context;
    private final Handler handler;
    private final SurfaceListener surfaceListener;
    private final RecorderCallback callback;

    private MediaRecorder mediaRecorder;
    private Surface surface;
    private Camera camera;

    /**
     * Output for the currently prepared recorder; releaseRecorder closes it, and a failed save
     * deletes it.
     */
    private MediaOutput recordFile = null;

    private static final int STATE_NONE = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_RECORDING = 2;
    /**
     * NONE means no recorder is held, PREPARED that prepare() succeeded and a surface exists, and
     * RECORDING that start() succeeded.
     */
    private int state = STATE_NONE;

    private final MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(final MediaRecorder mr, final int what, int extra) {
            runOnRecorderThread(new Runnable() {
                @Override
                public void run() {
                    recorderLock.lock();
                    try {
                        // This identity check drops events from a recorder that has since been
                        // released and replaced.
                        if (mediaRecorder != mr) {
                            return;
                        }
                        if (surface != null) {
                            callback.onSurfaceReleased(surface);
                        }
                        OutputInfo out = null;
                        try {
                            // The file is published before the recorder is released. If publishing
                            // fails, the file is deleted and a duration or size limit is reported
                            // as NOT_SAVED instead of info.
                            out = getRecordFile(recordFile);
                        } catch (IllegalStateException e) {
                            NTLog.debug(TAG, "get record file error: " + e.getMessage());
                            if (recordFile != null && !recordFile.delete()) {
                                NTLog.debug(TAG, "delete save file error");
                            }
                        }
                        releaseRecorder();
                        if (surfaceListener != null) {
                            surfaceListener.onSurfaceDestroyed();
                        }
                        // Any other info code still ends the recording and is reported as UNKNOWN.
                        switch (what) {
                            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED: {
                                if (out != null) {
                                    callback.onInfo(NTMediaInfoType.MAX_DURATION, out);
                                } else {
                                    callback.onError(NTMediaErrorType.NOT_SAVED);
                                }
                                break;
                            }
                            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED: {
                                if (out != null) {
                                    callback.onInfo(NTMediaInfoType.MAX_FILESIZE, out);
                                } else {
                                    callback.onError(NTMediaErrorType.NOT_SAVED);
                                }
                                break;
                            }
                            default: {
                                callback.onError(NTMediaErrorType.UNKNOWN);
                                break;
                            }
                        }
                    } finally {
                        recorderLock.unlock();
                    }
                }
            });
        }
    };

    private final MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(final MediaRecorder mr, final int what, int extra) {
            runOnRecorderThread(new Runnable() {
                @Override
                public void run() {
                    recorderLock.lock();
                    try {
                        if (mediaRecorder != mr) {
                            return;
                        }
                        if (surface != null) {
                            callback.onSurfaceReleased(surface);
                        }
                        // Errors never publish the file; releaseRecorder only closes it.
                        releaseRecorder();
                        switch (what) {
                            case MediaRecorder.MEDIA_ERROR_SERVER_DIED: {
                                callback.onError(NTMediaErrorType.SERVER_DIED);
                                break;
                            }
                            default: {
                                callback.onError(NTMediaErrorType.UNKNOWN);
                                break;
                            }
                        }
                    } finally {
                        recorderLock.unlock();
                    }
                }
            });
        }
    };

    MediaRecorderController(@NonNull Context context, @NonNull RecorderCallback callback, @Nullable SurfaceListener listener) {
        this.context = context;
        // Each controller starts its own HandlerThread, named after its hash code; finalize quits
        // that thread's looper.
        this.handler = createHandler("NTMediaRecorderThread@" + hashCode());
        this.callback = callback;
        this.surfaceListener = listener;
    }

    private void releaseRecorder() {
        state = STATE_NONE;
        if (mediaRecorder != null) {
            // reset() before release() returns the recorder to idle first. Every step checks for
            // null, so this can run repeatedly and ends with state NONE and all fields cleared.
            mediaRecorder.reset();
            mediaRecorder.release();
        }
        mediaRecorder = null;
        try {
            if (recordFile != null) {
                recordFile.close();
            }
            recordFile = null;
        } catch (IOException ignored) {
        }
        surface = null;
        if (camera != null) {
            camera.lock();
        }
        camera = null;
    }

    private void stopAndSaveRecorder() {
        // Runs on the calling thread. A PREPARED recorder is only released, while a RECORDING one
        // is stopped and its file published, and the resulting callback is handed to the recorder
        // thread.
        try {
            if (state == STATE_RECORDING) {
                mediaRecorder.stop();
                final OutputInfo outputInfo = getRecordFile(recordFile);
                runOnRecorderThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInfo(NTMediaInfoType.NONE, outputInfo);
                    }
                });
            }
        } catch (IllegalStateException e) {
            NTLog.debug(TAG, "media recorder stop error: " + e.getMessage());
            if (recordFile != null && !recordFile.delete()) {
                NTLog.debug(TAG, "delete save file error");
            }
            runOnRecorderThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(NTMediaErrorType.NOT_SAVED);
                }
            });
        } finally {
            releaseRecorder();
        }
    }

    private void stopAndSaveRecorderAsync() {
        // The state is cleared at once so isRecording turns false before the posted stop runs. The
        // snapshot decides whether stop() and publishing are needed.
        final int stateSnapshot = state;
        state = STATE_NONE;
        runOnRecorderThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (surface != null) {
                        callback.onSurfaceReleased(surface);
                    }
                    if (stateSnapshot == STATE_RECORDING) {
                        mediaRecorder.stop();
                        final OutputInfo outputInfo = getRecordFile(recordFile);
                        callback.onInfo(NTMediaInfoType.NONE, outputInfo);
                    }
                } catch (RuntimeException e) {
                    NTLog.debug(TAG, "media recorder stop error: " + e.getMessage());
                    if (recordFile != null && !recordFile.delete()) {
                        NTLog.debug(TAG, "delete save file error");
                    }
                    callback.onError(NTMediaErrorType.NOT_SAVED);
                } finally {
                    releaseRecorder();
                }
            }
        });
    }

    @NonNull
    private static Handler createHandler(@NonNull String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    @NonNull
    private static String createFileName(@NonNull NTManualRecorderConfig config) {
        StringBuilder sb = new StringBuilder(config.getFilename());
        if (config.isEnabledLoopRecording()) {
            // For a loop-recording config, a filename of clip becomes clip_ followed by the
            // 14-digit timestamp and then the format extension, so segments get distinct names.
            // Otherwise the name is the filename plus the extension.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).format(new Date());
            sb.append("_").append(timeStamp);
        }
        sb.append(".").append(config.getFormat().extension);
        return sb.toString();
    }

    private void runOnRecorderThread(@NonNull Runnable task) {
        // When already on the recorder thread the task runs inline, so a callback that calls back
        // into the controller is handled immediately rather than queued behind itself.
        if (Thread.currentThread() == handler.getLooper().getThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    @NonNull
    private static OutputInfo getRecordFile(@Nullable MediaOutput out) {
        if (out == null) {
            throw new IllegalStateException("Record file store object does not exist.");
        }
        if (!out.publish()) {
            throw new IllegalStateException("Record file activate error.");
        }
        return out.getOutputInfo();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            handler.getLooper().quit();
        } finally {
            super.finalize();
        }
    }

    void cancelRecorder() {
        // Pending prepare, start or stop tasks are dropped first, and nothing more happens in
        // state NONE. Otherwise, under the lock, stopAndSaveRecorder runs here when camera is set,
        // or stopAndSaveRecorderAsync hands the stop to the recorder thread.
        handler.removeCallbacksAndMessages(null);
        recorderLock.lock();
        try {
            if (state == STATE_NONE) {
                return;
            }
            if (camera == null) {
                stopAndSaveRecorderAsync();
            } else {
                stopAndSaveRecorder();
            }
        } finally {
            recorderLock.unlock();
        }
    }

    void startRecorder() {
        runOnRecorderThread(new Runnable() {
            @Override
            public void run() {
                recorderLock.lock();
                try {
                    // Start is a no-op while recording and a SETTING error before any prepare. A
                    // failed start releases the recorder, so the caller must prepare again.
                    if (state == STATE_RECORDING) {
                        return;
                    }
                    if (state == STATE_NONE) {
                        callback.onError(NTMediaErrorType.SETTING);
                        return;
                    }
                    try {
                        mediaRecorder.start();
                        state = STATE_RECORDING;
                        callback.onStarted();
                    } catch (RuntimeException e) {
                        NTLog.debug(TAG, "media recorder start error: " + e.getMessage());
                        if (surface != null) {
                            callback.onSurfaceReleased(surface);
                        }
                        releaseRecorder();
                        callback.onError(NTMediaErrorType.SETTING);
                    }
                } finally {
                    recorderLock.unlock();
                }
            }
        });
    }

    void stopRecorder() {
        runOnRecorderThread(new Runnable() {
            @Override
            public void run() {
                recorderLock.lock();
                try {
                    // The surface is reported released before stop(). releaseRecorder runs before
                    // the result callback, so the callback already sees state NONE and may prepare
                    // the next recording.
                    if (state != STATE_RECORDING) {
                        return;
                    }
                    if (surface != null) {
                        callback.onSurfaceReleased(surface);
                    }
                    OutputInfo outputInfo = null;
                    try {
                        mediaRecorder.stop();
                        outputInfo = getRecordFile(recordFile);
                    } catch (RuntimeException e) {
                        NTLog.debug(TAG, "media recorder stop error: " + e.getMessage());
                        if (recordFile != null && !recordFile.delete()) {
                            NTLog.debug(TAG, "delete save file error");
                        }
                    } finally {
                        releaseRecorder();
                    }
                    if (outputInfo != null) {
                        callback.onInfo(NTMediaInfoType.NONE, outputInfo);
                    } else {
                        callback.onError(NTMediaErrorType.NOT_SAVED);
                    }
                } finally {
                    recorderLock.unlock();
                }
            }
        });
    }

    boolean isRecording() {
        return state == STATE_RECORDING;
    }

    void prepareRecorder(@NonNull final NTManualRecorderConfig config, @NonNull final NTLensFacingType lensFacing, final int orientation) {
        runOnRecorderThread(new Runnable() {
            @Override
            public void run() {
                recorderLock.lock();
                try {
                    // Preparing while recording is refused. An earlier recorder that was prepared
                    // but not started is released and replaced.
                    if (state == STATE_RECORDING) {
                        callback.onError(NTMediaErrorType.RUNNING_RECORDER);
                        return;
                    }
                    CamcorderProfile quality = config.getQualityCamcorderProfile(context, lensFacing);
                    if (quality == null) {
                        callback.onError(NTMediaErrorType.UNSUPPORTED_QUALITY);
                        return;
                    }
                    if (surface != null) {
                        callback.onSurfaceReleased(surface);
                    }
                    releaseRecorder();
                    mediaRecorder = new MediaRecorder();
                    mediaRecorder.setOnInfoListener(infoListener);
                    mediaRecorder.setOnErrorListener(errorListener);
                    // Calls follow the order MediaRecorder requires: sources, then output format,
                    // then frame rate, size, bit rate and encoders, then the output file and
                    // prepare().
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                    if (config.isRecordingAudio()) {
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                    }
                    mediaRecorder.setOutputFormat(quality.fileFormat);
                    mediaRecorder.setVideoFrameRate(quality.videoFrameRate);
                    int videoWidth = quality.videoFrameWidth;
                    int videoHeight = quality.videoFrameHeight;
                    // Only with a SurfaceListener in portrait are the profile dimensions swapped,
                    // for example 1920x1080 becomes 1080x1920. In that case the orientation hint
                    // is 0; otherwise the passed orientation sets the playback rotation.
                    if (surfaceListener != null && orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        videoWidth = quality.videoFrameHeight;
                        videoHeight = quality.videoFrameWidth;
                    }
                    mediaRecorder.setVideoSize(videoWidth, videoHeight);
                    mediaRecorder.setVideoEncodingBitRate(quality.videoBitRate);
                    mediaRecorder.setVideoEncoder(quality.videoCodec);
                    if (config.isRecordingAudio()) {
                        mediaRecorder.setAudioEncodingBitRate(quality.audioBitRate);
                        mediaRecorder.setAudioChannels(quality.audioChannels);
                        mediaRecorder.setAudioSamplingRate(quality.audioSampleRate);
                        mediaRecorder.setAudioEncoder(quality.audioCodec);
                    }
                    recordFile = new MediaOutput(context, config.getRecordingStorage(), createFileName(config), config.getFormat().mimeType);
                    FileDescriptor outputFile = recordFile.getFileDescriptor();
                    // Without a file descriptor, the recorder and file are released and SETTING is
                    // reported.
                    if (outputFile == null) {
                        releaseRecorder();
                        callback.onError(NTMediaErrorType.SETTING);
                        return;
                    }
                    mediaRecorder.setOutputFile(outputFile);
                    // setMaxDuration takes milliseconds. Reaching the limit stops the recording
                    // and fires the info listener with the max-duration code.
                    mediaRecorder.setMaxDuration(config.getDuration());
                    if (surfaceListener != null) {
                        mediaRecorder.setOrientationHint(0);
                    } else {
                        mediaRecorder.setOrientationHint(orientation);
                    }
                    mediaRecorder.prepare();
                    state = STATE_PREPARED;
                    // The input surface exists only after prepare(). It goes to the
                    // SurfaceListener with the possibly swapped size, then to the callback.
                    surface = mediaRecorder.getSurface();
                    if (surfaceListener != null) {
                        surfaceListener.onSurfaceChanged(surface, videoWidth, videoHeight);
                    }
                    callback.onPrepared(surface, config);
                } catch (IllegalStateException | IOException e) {
                    NTLog.debug(TAG, "media recorder prepare error: " + e.getMessage());
                    releaseRecorder();
                    callback.onError(NTMediaErrorType.SETTING);
                } finally {
                    recorderLock.unlock();
                }
            }
        });
    }

    /**
     * These methods are called on the recorder thread. The constants are the Message codes
     * ManualRecorder uses to carry these events to the main thread.
     */
    abstract static class RecorderCallback {

        static final int STARTED = 1;
        static final int PREPARED = 0;
        static final int INFO = 2;
        static final int ERROR = 3;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        abstract void onPrepared(@NonNull Surface surface, NTManualRecorderConfig config);

        abstract void onStarted();

        abstract void onInfo(@NonNull NTMediaInfoType type, @NonNull OutputInfo out);

        abstract void onError(@NonNull NTMediaErrorType error);

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        abstract void onSurfaceReleased(@NonNull Surface surface);
    }
}
