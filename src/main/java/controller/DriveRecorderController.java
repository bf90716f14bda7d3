package controller;

import android.view.ViewGroup;

import com.sysazo.extensions.evvoto.EvvoToListener;

/**
 * The drive recorder (manual recording with the camera) as the map screens drive it.
 */
public interface DriveRecorderController {

    /** Starts a manual recording; low storage is reported to the listener instead. */
    void start();

    void stop();

    void setListener(EvvoToListener listener);

    void attachPreview(ViewGroup containerView);

    /** True while a recording is running. */
    boolean isReady();

    int getRecordedSeconds();

    /** Seconds left until the time limit, never below zero. */
    int getRemainingTime();

    default void startManualRecording() {
        start();
    }

    default void stopManualRecording() {
        stop();
    }

    default boolean isManualRecording() {
        return isReady();
    }

    default int recordingTime() {
        return getRecordedSeconds();
    }

    default int remainingTime() {
        return getRemainingTime();
    }
}
