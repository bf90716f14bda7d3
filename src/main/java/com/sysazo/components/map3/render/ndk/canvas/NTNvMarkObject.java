/*
 * Carries one mark's draw data: bitmap, icon position, map location, width and height. All are
 * public final fields set once in the constructor, though the Bitmap and Point objects they refer
 * to can still be modified.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 記号1件分の描画情報. 記号文字の画像、アイコン位置、地図上の位置と大きさ.
 */
public class NTNvMarkObject {

    public final Bitmap bitmap;
    public final Point iconPos;
    public final NTGeoLocation location;
    public final float width;
    public final float height;

    public NTNvMarkObject(Bitmap bitmap, Point iconPos, NTGeoLocation location, float width, float height) {
        this.bitmap = bitmap;
        this.iconPos = iconPos;
        this.location = location;
        this.width = width;
        this.height = height;
    }
}
