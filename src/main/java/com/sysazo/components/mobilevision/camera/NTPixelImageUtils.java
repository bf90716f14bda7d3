/*
 * Static native bridge for pixel conversions: ARGB to NV21 or I420, I420 to NV21, and margeI420
 * over three buffers with strides. The "yuv" library loads when the class is first used.
 */
package com.sysazo.components.mobilevision.camera;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

final class NTPixelImageUtils {

    static {
        // Runs once per class load; a missing library makes that load fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("yuv");
    }

    static native byte[] convertARGBToNV21(@NonNull byte[] source, int width, int height);

    static native byte[] convertARGBToI420(@NonNull byte[] source, int width, int height);

    @NonNull
    private static native byte[] margeI420(
            @NonNull ByteBuffer buffer0,
            int stride0,
            @NonNull ByteBuffer buffer1,
            int stride1,
            @NonNull ByteBuffer buffer2,
            int stride2,
            int width,
            int height,
            int rowStride);

    private static native byte[] convertI420ToNV21(@NonNull byte[] source, int width, int height);

    private NTPixelImageUtils() {}
}
