/*
 * Loads guidance arrow and illustration images through a native loader built from a file
 * accessor's native handle and a data path, and decodes the returned bytes into Bitmaps. The
 * native handle is freed by release, which resets it to 0.
 */
package com.sysazo.components.routesearch.guidance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;

/**
 * メディアデータロードクラス.
 *
 */
public class NTNvGuidanceIllustLoader {
    static {
        // Loaded at class initialization, before create can run.
        System.loadLibrary("MediaLoader");
    }

    private long nativeHandle = 0;

    public NTNvGuidanceIllustLoader(NTFileAccessor ntFileAccessor, String dataPath){
        nativeHandle = create(ntFileAccessor.getNativeHandle(),dataPath);
    }

    public void release() {
        destroy(nativeHandle);
        nativeHandle = 0;
    }

    public Bitmap getArrowBitmap(int index) {
        byte[] data = loadArrow(nativeHandle, index);
        // A null array from native code means no image at that index; otherwise each call decodes
        // a new Bitmap, which is null if the bytes cannot be decoded.
        if (data == null) return null;

        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public Bitmap getImageBitmap(int index) {
        // Same flow as getArrowBitmap, reading from the illustration set instead of the arrow set.
        byte[] data = loadImage(nativeHandle, index);
        if (data == null) return null;

        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private native long create(long accessorHandle, String path);
    private native void destroy(long handle);
    private native byte[] loadArrow(long handle, int index);
    private native byte[] loadImage(long handle, int index);
}
