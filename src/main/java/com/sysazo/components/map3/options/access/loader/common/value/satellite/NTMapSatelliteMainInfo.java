/*
 * Turns encoded image bytes into a square satellite bitmap. The bytes are decoded into a mutable
 * bitmap in the TextBitmapFactory config, scaled to lineSize on both sides, and the decoded
 * intermediate is recycled. Any failure yields null instead of an instance.
 */
package com.sysazo.components.map3.options.access.loader.common.value.satellite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import app.pool.TextBitmapFactory;

/**
 * 衛星画像の配信データ
 */
public class NTMapSatelliteMainInfo {

    private final Bitmap mSatteliteImage;

    private NTMapSatelliteMainInfo(@NonNull Bitmap satteliteImage) {
        mSatteliteImage = satteliteImage;
    }

    /**
     * Returns null for null or empty bytes or when decoding or scaling fails; for example, a
     * 256-pixel tile with lineSize 512 comes back as a 512 by 512 bitmap.
     */
    public static NTMapSatelliteMainInfo create(byte[] dataArray, int lineSize) {
        if (dataArray == null || dataArray.length == 0) {
            return null;
        }
        Bitmap bufferedImage = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inMutable = true;
        opts.inPreferredConfig = TextBitmapFactory.TEXT_BITMAP_CONFIG;
        try {
            // decodeByteArray returns null for bytes it cannot decode, and createScaledBitmap then
            // throws. A lineSize of zero or less also throws. Both cases land in the catch and
            // leave bufferedImage null.
            Bitmap tempImage = BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length, opts);
            bufferedImage = Bitmap.createScaledBitmap(tempImage, lineSize, lineSize, true);
            // Only the scaled copy is kept, so the intermediate's pixel memory is released at
            // once.
            tempImage.recycle();
        } catch (Exception e) {
            // パースに失敗した場合の例外処理
        }

        if (bufferedImage == null) {
            return null;
        }
        return new NTMapSatelliteMainInfo(bufferedImage);
    }

    @NonNull
    public Bitmap getSatelliteImage() {
        return mSatteliteImage;
    }
}
