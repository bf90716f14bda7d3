/*
 * Carries one annotation's draw data in public final fields set by the constructor: the text
 * bitmap, map location, bullet and force flags, origin, offset, and one int whose reading depends
 * on the city flag.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 注記1件分の描画情報. 文字列の画像と、その地図上の位置と配置.
 */
public class NTNvTextObject {

    public final Bitmap bitmap;
    public final NTGeoLocation location;
    public final boolean bullet;
    public final int origin;
    public final PointF offset;
    /** 市区町村名では文字の角度、それ以外では文字色 */
    public final int alignOrColor;
    /**
     * Decides which of the two meanings alignOrColor carries.
     */
    public final boolean city;
    public final boolean force;

    public NTNvTextObject(Bitmap bitmap, NTGeoLocation location, boolean bullet, int origin,
                          PointF offset, int alignOrColor, boolean city, boolean force) {
        this.bitmap = bitmap;
        this.location = location;
        this.bullet = bullet;
        this.origin = origin;
        this.offset = offset;
        this.alignOrColor = alignOrColor;
        this.city = city;
        this.force = force;
    }
}
