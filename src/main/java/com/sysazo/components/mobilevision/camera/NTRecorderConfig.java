package com.sysazo.components.mobilevision.camera;

import android.content.Context;
import android.media.CamcorderProfile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

abstract class NTRecorderConfig implements Serializable {

    private int mQuality = CamcorderProfile.QUALITY_720P;

    /**
     * The method is final, so subclasses cannot alter how quality is read.
     */
    public final int getQuality() {
        return mQuality;
    }

    /**
     * Quality levels are the corresponding CamcorderProfile constants, such as:<br>
     * <p>
     * {@link CamcorderProfile#QUALITY_LOW} {@link CamcorderProfile#QUALITY_HIGH} <br>
     * {@link CamcorderProfile#QUALITY_QVGA} <br>
     * {@link CamcorderProfile#QUALITY_CIF} <br>
     * {@link CamcorderProfile#QUALITY_480P} <br>
     * {@link CamcorderProfile#QUALITY_720P} <br>
     * {@link CamcorderProfile#QUALITY_1080P} <br>
     * <p>
     * The default recorder quality is {@link CamcorderProfile#QUALITY_720P}
     */
    public void setQuality(int quality) {
        // The value is stored as given, with no range check. An unsupported value shows up only
        // when the profile is resolved.
        mQuality = quality;
    }

    @Nullable
    CamcorderProfile getQualityCamcorderProfile(@NonNull Context context, @NonNull NTLensFacingType lensFacingType) {
        // Returns null when no profile can be resolved for this lens and quality.
        return VideoProfileResolver.getVideoProfile(context, lensFacingType, mQuality);
    }
}
