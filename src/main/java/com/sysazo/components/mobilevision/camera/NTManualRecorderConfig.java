/*
 * Recorder settings for one video: a storage target, file name and container Format, plus a
 * maximum duration in milliseconds (300000 by default), audio on or off, and loop recording on or
 * off. Quality comes from NTRecorderConfig. The camcorder profile it resolves is switched to the
 * chosen container with H.264 video.
 */
package com.sysazo.components.mobilevision.camera;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NTManualRecorderConfig extends NTRecorderConfig {

    /**
     * Each container pairs a MediaRecorder.OutputFormat constant with its file extension and MIME
     * type.
     */
    public enum Format {
        MPEG4(MediaRecorder.OutputFormat.MPEG_4, "mp4", "video/mp4"),
        THREE_GPP(MediaRecorder.OutputFormat.THREE_GPP, "3gp", "video/3gpp");

        final int format;

        final String extension;

        final String mimeType;

        Format(int format, @NonNull String extension, @NonNull String mimeType) {
            this.format = format;
            this.extension = extension;
            this.mimeType = mimeType;
        }
    }

    private static final long serialVersionUID = 2958045882079663426L;

    private static final int DEFAULT_MAX_DURATION = 300_000; // 300sec.

    /**
     * In milliseconds. setDuration ignores negative input, so 0 is the smallest value this can
     * hold.
     */
    private int mDuration = DEFAULT_MAX_DURATION;

    private RecordingStorage mRecordingStorage;

    private String mFileName;

    private Format mFormat;

    private boolean mIsRecordingAudio = true;

    private boolean mIsEnableLoopRecording = false;

    /**
     * Package-level copy made through the storage constructor. It shares the storage object and
     * the strings with this config.
     */
    NTManualRecorderConfig copy() {
        NTManualRecorderConfig config = new NTManualRecorderConfig(mRecordingStorage, mFileName, mFormat);
        config.setQuality(getQuality());
        config.mDuration = mDuration;
        config.mIsRecordingAudio = mIsRecordingAudio;
        config.mIsEnableLoopRecording = mIsEnableLoopRecording;
        return config;
    }

    @Nullable
    @Override
    CamcorderProfile getQualityCamcorderProfile(@NonNull Context context, @NonNull NTLensFacingType facingType) {
        // Adjusts only a profile that was found; a null from the resolver is returned unchanged.
        CamcorderProfile profile = super.getQualityCamcorderProfile(context, facingType);
        if (profile != null) {
            // Forces the container to mFormat and the codec to H264, whatever the resolved profile
            // held.
            profile.fileFormat = mFormat.format;
            profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        }
        return profile;
    }

    public int getDuration() {
        return mDuration;
    }

    @NonNull
    public String getFilename() {
        return mFileName;
    }

    @NonNull
    public Format getFormat() {
        return mFormat;
    }

    public RecordingStorage getRecordingStorage() {
        return mRecordingStorage;
    }

    public boolean isEnabledLoopRecording() {
        return mIsEnableLoopRecording;
    }

    public boolean isRecordingAudio() {
        return mIsRecordingAudio;
    }

    public void setDirectory(@NonNull String directory) {
        // Replaces any current storage target with a FileTarget for this directory path.
        mRecordingStorage = new FileTarget(directory);
    }

    public void setDuration(int durationMs) {
        if (durationMs >= 0) {
            mDuration = durationMs;
        }
    }

    public void setEnabledLoopRecording(boolean isEnable) {
        mIsEnableLoopRecording = isEnable;
    }

    public void setFilename(@NonNull String filename) {
        mFileName = filename;
    }

    public void setFormat(@NonNull Format format) {
        mFormat = format;
    }

    public void setRecordingAudio(boolean isRecordingAudio) {
        mIsRecordingAudio = isRecordingAudio;
    }

    public void setRecordingStorage(@NonNull RecordingStorage recordingStorage) {
        mRecordingStorage = recordingStorage;
    }

    /**
     * Construct NTRecorderConfig object.
     *
     * @param directory The path of save video file directory.
     * @param fileName The name of save video file.
     * @param format The output format.
     */
    public NTManualRecorderConfig(@NonNull String directory, @NonNull String fileName, @NonNull Format format) {
        // Wraps the directory path in a FileTarget and delegates to the storage constructor.
        this(new FileTarget(directory), fileName, format);
    }

    /**
     * Construct NTRecorderConfig object.
     *
     * @param recordingStorage The target of saving data.
     * @param fileName The name of save video file.
     * @param format The output format.
     */
    public NTManualRecorderConfig(@NonNull RecordingStorage recordingStorage, @NonNull String fileName, @NonNull Format format) {
        mRecordingStorage = recordingStorage;
        mFileName = fileName;
        mFormat = format;
    }
}
