/*
 * Decides whether a camcorder quality can be used to record with a given lens. A caller's quality
 * index becomes a CamcorderProfile constant. That profile comes from the first legacy camera with
 * the requested facing that has it. Its frame size is then checked against Camera2 capabilities
 * for the same facing. One static cache holds the capabilities for a single facing and is guarded
 * by a lock.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VideoProfileResolver {
    /**
     * Holds capabilities for one facing at a time. A null lookup result is not remembered, so a
     * failed lookup is tried again on the next call.
     */
    private static ProfileCapabilities cachedCapabilities;
    private static final Object lock = new Object();

    /**
     * Finds the Camera2 camera for the facing through CameraManager. It gives null when there is
     * no camera service or no matching camera, and then every size check fails.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    private static ProfileCapabilities createCapabilities(@NonNull Context context, @NonNull NTLensFacingType lensFacing) {
        CameraManager manager = (CameraManager) context.getSystemService("camera");
        CameraInfo capabilities = manager != null ? CameraUtil.findCameraByFacing(manager, lensFacing) : null;
        if (capabilities != null) {
            return new Camera2CapabilitiesAdapter(lensFacing, capabilities);
        }
        return null;
    }

    /**
     * Runs the same checks as isProfileSupported but returns the profile itself, or null at the
     * first step that fails.
     */
    @Nullable
    static CamcorderProfile getVideoProfile(@NonNull Context context, @NonNull NTLensFacingType lensFacing, int quality) {
        int profileId = toProfileQuality(quality);
        if (profileId == -1) {
            return null;
        }
        CamcorderProfile profile = findProfile(lensFacing, profileId);
        if (profile == null) {
            return null;
        }
        ProfileCapabilities capabilities = getCachedCapabilities(context, lensFacing);
        if (capabilities == null || !capabilities.supportsSize(profile.videoFrameWidth, profile.videoFrameHeight)) {
            return null;
        }
        return profile;
    }

    @Nullable
    private static CamcorderProfile findProfile(@NonNull NTLensFacingType lensFacing, int profile) {
        int facing = lensFacing.getCamera1LensFacing();
        int count = Camera.getNumberOfCameras();
        // One CameraInfo is reused; getCameraInfo overwrites it for each camera id.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing && CamcorderProfile.hasProfile(i, profile)) {
                return CamcorderProfile.get(i, profile);
            }
        }
        return null;
    }

    /**
     * Drops the cache when it belongs to another facing, so switching between front and back
     * queries rebuilds it each time.
     */
    @Nullable
    private static ProfileCapabilities getCachedCapabilities(@NonNull Context context, @NonNull NTLensFacingType lensFacing) {
        synchronized (lock) {
            if (cachedCapabilities != null && cachedCapabilities.getLensFacing() != lensFacing) {
                cachedCapabilities = null;
            }
            if (cachedCapabilities == null) {
                cachedCapabilities = createCapabilities(context, lensFacing);
            }
            return cachedCapabilities;
        }
    }

    /**
     * Example: quality 6 maps to QUALITY_720P. The result is true only if some back-facing legacy
     * camera has that profile and Camera2 reports its frame width and height as a supported
     * recording size.
     */
    public static boolean isProfileSupported(@NonNull Context context, @NonNull NTLensFacingType lensFacing, int quality) {
        int profileId = toProfileQuality(quality);
        if (profileId == -1) {
            return false;
        }
        CamcorderProfile profile = findProfile(lensFacing, profileId);
        if (profile == null) {
            return false;
        }
        ProfileCapabilities capabilities = getCachedCapabilities(context, lensFacing);
        return capabilities != null && capabilities.supportsSize(profile.videoFrameWidth, profile.videoFrameHeight);
    }

    /**
     * Shortcut for the back lens.
     */
    public static boolean isBackProfileSupported(@NonNull Context context, int quality) {
        return isProfileSupported(context, NTLensFacingType.BACK, quality);
    }

    /**
     * Records the facing it was built for, which getCachedCapabilities compares to decide reuse.
     */
    private static abstract class ProfileCapabilities {
        private final NTLensFacingType lensFacing;

        abstract boolean supportsSize(int width, int height);

        ProfileCapabilities(@NonNull NTLensFacingType lensFacing) {
            this.lensFacing = lensFacing;
        }

        @NonNull
        NTLensFacingType getLensFacing() {
            return this.lensFacing;
        }
    }

    /**
     * Maps caller indexes 0 to 8 to CamcorderProfile quality constants; any other value gives -1,
     * which both public checks treat as unsupported.
     */
    private static int toProfileQuality(int quality) {
        switch (quality) {
            case 0:
                return CamcorderProfile.QUALITY_LOW;
            case 1:
                return CamcorderProfile.QUALITY_HIGH;
            case 2:
                return CamcorderProfile.QUALITY_QCIF;
            case 3:
                return CamcorderProfile.QUALITY_CIF;
            case 4:
                return CamcorderProfile.QUALITY_QVGA;
            case 5:
                return CamcorderProfile.QUALITY_480P;
            case 6:
                return CamcorderProfile.QUALITY_720P;
            case 7:
                return CamcorderProfile.QUALITY_1080P;
            case 8:
                return CamcorderProfile.QUALITY_2160P;
            default:
                return -1;
        }
    }

    /**
     * Passes the size check to the wrapped camera info's isRecordingSizeSupported.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class Camera2CapabilitiesAdapter extends ProfileCapabilities {
        private final CameraInfo capabilities;

        Camera2CapabilitiesAdapter(@NonNull NTLensFacingType lensFacing, @NonNull CameraInfo capabilities) {
            super(lensFacing);
            this.capabilities = capabilities;
        }

        @Override // com.sysazo.components.mobilevision.camera.VideoProfileResolver.ProfileCapabilities
        boolean supportsSize(int width, int height) {
            return this.capabilities.isRecordingSizeSupported(width, height);
        }
    }
}
