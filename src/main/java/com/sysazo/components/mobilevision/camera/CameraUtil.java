/*
 * Helpers for picking a camera and a preview size. findCameraByFacing scans camera2 IDs for a lens
 * direction, and hasCamera asks the package manager for the matching camera feature.
 * indexOfBestPreviewSize wraps camera2 sizes as PreviewSize objects and takes the largest by area
 * as the reference aspect ratio. It then returns the index of the smallest size of that ratio that
 * still covers the view. getOrientation and isRotationAligned classify a width/height pair as
 * landscape or portrait, with a square counting as portrait, and test a display rotation against
 * it.
 */
package com.sysazo.components.mobilevision.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util.NTLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtil {

    private static final String TAG = "g";

    /**
     * The result is found with indexOf, and PreviewSize has no equals, so the match is by
     * identity. This works because both the chosen entry and defaultSize are elements of choices.
     */
    private static int indexOfBestSize(@NonNull List<PreviewSize> choices, int w, int h, @NonNull PreviewSize defaultSize) {
        List<PreviewSize> suitableChoices = new ArrayList<>();
        for (PreviewSize choice : choices) {
            if (isSuitableSize(defaultSize, choice, w, h)) {
                suitableChoices.add(choice);
            }
        }
        PreviewSize resultSize;
        if (suitableChoices.size() > 0) {
            // Taking the smallest area among the same-ratio sizes that cover the view keeps the
            // preview no larger than needed. If none fit, defaultSize is used instead.
            resultSize = Collections.min(suitableChoices, new SizeAreaComparator());
        } else {
            NTLog.error(TAG, "Couldn't find any suitable preview size");
            resultSize = defaultSize;
        }
        return choices.indexOf(resultSize);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    static CameraInfo findCameraByFacing(@NonNull CameraManager manager, @NonNull NTLensFacingType facingType) {
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The first camera whose LENS_FACING matches wins. Any exception from the manager
                // is logged and leads to null, as does finding no match.
                if (facing != null && facing == facingType.getCamera2LensFacing()) {
                    return new CameraInfo(id, characteristics);
                }
            }
        } catch (Exception e) {
            NTLog.exception(TAG, e);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static int indexOfBestPreviewSize(@NonNull List<Size> choices, int w, int h) {
        List<PreviewSize> convertedChoices = new ArrayList<>();
        for (Size size : choices) {
            convertedChoices.add(new PreviewSize(size.getWidth(), size.getHeight()));
        }
        return indexOfBestSize(convertedChoices, w, h, findLargestSize(convertedChoices));
    }

    public static boolean hasCamera(@NonNull Context context, @NonNull NTLensFacingType type) {
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return false;
        }
        if (type == NTLensFacingType.FRONT) {
            return manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        }
        // Any type other than FRONT is checked against FEATURE_CAMERA, the camera facing away from
        // the screen.
        return manager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private static boolean isSuitableSize(@NonNull PreviewSize defaultSize, @NonNull PreviewSize size, int w, int h) {
        boolean result = false;
        // The aspect check uses integer arithmetic. With a default of 1920x1080, 1280x720 passes
        // (1080*1280/1920 = 720) while 640x480 fails (the formula gives 360). In portrait the
        // view's sides are swapped before comparing, so for a 600x1000 view 1280x720 passes
        // because 720 >= 600 and 1280 >= 1000.
        if (size.height == defaultSize.height * size.width / defaultSize.width) {
            int orientation = getOrientation(new Point(w, h));
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (size.width >= w && size.height >= h) {
                        result = true;
                    }
                    break;
                default:
                    if (size.height >= w && size.width >= h) {
                        result = true;
                    }
                    break;
            }
        }
        return result;
    }

    private static PreviewSize findLargestSize(List<PreviewSize> choices) {
        // Throws NoSuchElementException when choices is empty, so indexOfBestPreviewSize needs at
        // least one size.
        return Collections.max(choices, new SizeAreaComparator());
    }

    static int getOrientation(Point size) {
        return (size.x > size.y) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    static boolean isRotationAligned(int rotation, @NonNull Point size) {
        if (getOrientation(size) == Configuration.ORIENTATION_LANDSCAPE) {
            return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        }
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    private static class SizeAreaComparator implements Comparator<PreviewSize> {

        @Override
        public int compare(PreviewSize lhs, PreviewSize rhs) {
            // Areas are multiplied as long so large sizes cannot overflow int, and signum keeps
            // the result within -1..1.
            return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
        }
    }

    private static class PreviewSize {

        int width, height;

        PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @NonNull
        @Override
        public String toString() {
            return (width + "x" + height);
        }
    }
}
