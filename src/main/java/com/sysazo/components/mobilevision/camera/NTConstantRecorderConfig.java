/*
 * Recorder settings with a before-time and an after-time in seconds, whose sum is the total, plus
 * an I-frame interval and a buffer image format. A new instance holds 10 s before, 10 s after, a 1
 * s interval, YUV buffers and 720p quality.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.media.CamcorderProfile;
import android.os.Build;

import androidx.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public final class NTConstantRecorderConfig extends NTRecorderConfig {

    private static final long serialVersionUID = 8881157158264886399L;

    /**
     * Each buffer format pairs an ImageFormat constant with a maximum image count: 3 for
     * YUV_420_888 and 1 for JPEG.
     */
    public enum BufferImageFormat {
        YUV(ImageFormat.YUV_420_888, 3),
        JPEG(ImageFormat.JPEG, 1);

        private final int mImageFormat;

        private final int mMaxImages;

        BufferImageFormat(final int format, final int images) {
            mImageFormat = format;
            mMaxImages = images;
        }

        int getImageFormat() {
            return mImageFormat;
        }

        int getMaxImages() {
            return mMaxImages;
        }
    }

    private BufferImageFormat mBufferImageFormat;

    private int mIFrameInterval;

    private int mAfterRecordTime;

    private int mBeforeRecordTime;

    public int getAfterRecordTime() {
        return mAfterRecordTime;
    }

    public int getBeforeRecordTime() {
        return mBeforeRecordTime;
    }

    @NonNull
    public BufferImageFormat getBufferImageFormat() {
        return mBufferImageFormat;
    }

    public int getIFrameInterval() {
        return mIFrameInterval;
    }

    public int getTotalRecordTime() {
        // A plain int sum, so the defaults give 10 + 10 = 20.
        return mBeforeRecordTime + mAfterRecordTime;
    }

    public void setAfterRecordTime(int sec) {
        mAfterRecordTime = sec;
    }

    public void setBeforeRecordTime(int sec) {
        mBeforeRecordTime = sec;
    }

    public void setBufferImageFormat(@NonNull BufferImageFormat bufferImageFormat) {
        mBufferImageFormat = bufferImageFormat;
    }

    public void setIFrameInterval(int intervalSec) {
        // Negative values are clamped, so -5 is stored as 0.
        mIFrameInterval = Math.max(intervalSec, 0);
    }

    public NTConstantRecorderConfig() {
        mIFrameInterval = 1;
        mBeforeRecordTime = 10;
        mAfterRecordTime = 10;
        mBufferImageFormat = BufferImageFormat.YUV;
        // Sets the same 720P value the base class already holds.
        super.setQuality(CamcorderProfile.QUALITY_720P);
    }
}
