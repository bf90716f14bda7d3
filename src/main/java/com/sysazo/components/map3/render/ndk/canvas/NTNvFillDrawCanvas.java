/*
 * Fills paths and rectangles on a given Canvas with one reused Paint. Its source is either a solid
 * colour or a repeating bitmap texture looked up by name. setFillColor clears the texture shader
 * and setTexture installs one, so whichever ran last decides how later fills look.
 */
package com.sysazo.components.map3.render.ndk.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import java.util.HashMap;
import java.util.Map;

/**
 * 塗りつぶし描画を行うクラス
 */
class NTNvFillDrawCanvas {

    private final Paint mPaint = new Paint();

    /**
     * Holds a copy of the entries passed to setTextureMap, not the caller's map itself.
     */
    private final Map<String, Bitmap> mTextureMap = new HashMap<String, Bitmap>();

    public NTNvFillDrawCanvas() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(false);
    }

    public boolean fillRect(Canvas canvas, float x1, float y1, float x2, float y2) {
        if (canvas == null) {
            return false;
        }
        // DST_OVER puts the rectangle behind pixels already drawn, so fillRect acts as a
        // background. Switching back to SRC_OVER afterwards keeps fillPath drawing on top.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawRect(x1, y1, x2, y2, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return true;
    }

    public boolean setFillColor(int color) {
        // The shader is cleared because a shader, when set, takes the place of the paint colour.
        mPaint.setShader(null);
        mPaint.setColor(color);
        return true;
    }

    public synchronized boolean setTexture(String tex) {
        if (mTextureMap.containsKey(tex)) {
            final BitmapShader shader = new BitmapShader(mTextureMap.get(tex), Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            // Full alpha keeps the texture opaque even if the last fill colour was translucent.
            mPaint.setAlpha(255);
            mPaint.setShader(shader);
            return true;
        } else {
            return false;
        }
    }

    public synchronized void setTextureMap(Map<String, Bitmap> textures) {
        // Replaces the whole set: names missing from the new map make setTexture return false.
        mTextureMap.clear();
        mTextureMap.putAll(textures);
    }

    public void setAntiAlias(boolean aa) {
    }

    public boolean fillPath(Canvas canvas, Path path) {
        if (canvas == null) {
            return false;
        }
        canvas.drawPath(path, mPaint);
        return true;
    }

}
