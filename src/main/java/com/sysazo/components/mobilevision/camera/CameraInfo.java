/*
 * Wraps one camera's Camera2 CameraCharacteristics under its id and answers questions about that
 * camera, such as preview size, facing, orientation, FPS ranges, and recording and feature
 * support. Each method reads one characteristic key when called and nothing is cached. A missing
 * value becomes an exception, a default, null or false, depending on the method.
 */
package com.sysazo.components.mobilevision.camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
final class CameraInfo {

    private final String cameraId;

    private final CameraCharacteristics characteristics;

    CameraInfo(@NonNull String cameraId, @NonNull CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
    }

    /**
     * Takes the sizes the camera can stream to a SurfaceTexture and returns the one
     * CameraUtil.indexOfBestPreviewSize picks for the requested width and height. It throws
     * IllegalStateException when there is no configuration map or no such size, so it never
     * returns null.
     */
    @NonNull
    Size getOutputSize(int width, int height) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            throw new IllegalStateException("has not stream configuration map.");
        }
        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null || sizes.length == 0) {
            throw new IllegalStateException("has not surface texture class sizes.");
        }
        List<Size> optionalSizes = Arrays.asList(sizes);
        int bestIndex = CameraUtil.indexOfBestPreviewSize(optionalSizes, width, height);
        return optionalSizes.get(bestIndex);
    }

    int getLensFacing() {
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        // An absent key is treated as a back-facing lens.
        return facing != null ? facing : CameraMetadata.LENS_FACING_BACK;
    }

    int getSensorOrientation() {
        Integer value = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (value == null) {
            // Integer.MIN_VALUE marks a missing value, so callers must test for it before using
            // the result as an angle.
            return Integer.MIN_VALUE;
        }
        return value;
    }

    @Nullable
    List<Range<Integer>> getFpsRanges() {
        Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        // An absent or empty array gives null, never an empty list.
        if (ranges == null || ranges.length == 0) {
            return null;
        }
        return Arrays.asList(ranges);
    }

    boolean isRecordingSizeSupported(int width, int height) {
        Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level == null) return false;
        // Only LEGACY-level devices are checked against the MediaRecorder sizes, and only an exact
        // match passes: 1280x720 passes only if Size(1280, 720) is listed. Any other level returns
        // true without a check, and a missing level returns false.
        if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) return false;
            Size[] sizes = map.getOutputSizes(MediaRecorder.class);
            if (sizes == null || sizes.length == 0) return false;
            return Arrays.asList(sizes).contains(new Size(width, height));
        }
        return true;
    }

    boolean supportsAfMode(int mode) {
        // A missing list counts as unsupported; otherwise this is a linear scan for an exact
        // match.
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes == null) return false;
        for (int available : modes) {
            if (available == mode) {
                return true;
            }
        }
        return false;
    }

    boolean supportsOpticalStabilization() {
        int[] modes = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        if (modes == null) return false;
        for (int mode : modes) {
            // True only when the ON mode is advertised, and the same pattern is used for video
            // stabilization below.
            if (mode == CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                return true;
            }
        }
        return false;
    }

    boolean supportsVideoStabilization() {
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (modes == null) return false;
        for (int mode : modes) {
            if (mode == CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    String getCameraId() {
        return cameraId;
    }
}
