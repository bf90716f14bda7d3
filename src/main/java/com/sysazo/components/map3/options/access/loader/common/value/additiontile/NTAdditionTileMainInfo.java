/*
 * Turns encoded image bytes into a square, mutable tile bitmap of a given size, or into an empty
 * holder with no image. Null input and any decode or scale failure give null, while a zero-length
 * array gives an empty instance, so the two outcomes stay distinguishable to callers.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import app.pool.TextBitmapFactory;

public class NTAdditionTileMainInfo {
    private final Bitmap mTileImage;

    private NTAdditionTileMainInfo(@Nullable Bitmap image) {
        mTileImage = image;
    }

    public static NTAdditionTileMainInfo create(byte[] imageData, int tileSize) {
        if (imageData == null) return null;
        if (imageData.length == 0) {
            return createEmpty();
        }

        // The decoder uses the bitmap config from TextBitmapFactory.config, and inMutable makes it
        // return a mutable bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = TextBitmapFactory.config;
        Bitmap bitmap;
        try {
            Bitmap sourceBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
            // Scaled with filtering to tileSize by tileSize, e.g. a 512-pixel source becomes 256
            // by 256 when tileSize is 256, and the source is then recycled; if decoding returned
            // null, this call throws and the catch returns null.
            bitmap = Bitmap.createScaledBitmap(sourceBitmap, tileSize, tileSize, true);
            sourceBitmap.recycle();
        } catch (Exception e) {
            return null;
        }

        if (bitmap == null) return null;
        return new NTAdditionTileMainInfo(bitmap);
    }

    public static NTAdditionTileMainInfo createEmpty() {
        return new NTAdditionTileMainInfo(null);
    }

    @Nullable
    public Bitmap getTileImage() {
        return mTileImage;
    }
}
