/*
 * Defines what a renderer palette exposes: its native handle and serial string, and a mode and
 * layer that are read directly or changed through setMode and updateLayer. It also covers the
 * concatenated symbol and mark images, paint objects looked up by style ID, and a map of texture
 * bitmaps. Implementations release everything they hold in destroy.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.Map;

/**
 * パレット制御インタフェース.
 */
public interface INTNvPalette {

    public abstract long getNative();

    public abstract String getSerial();

    public abstract int getMode();

    public abstract void setMode(int mode);

    public abstract int getLayer();

    public abstract boolean updateLayer(int layer, float zoom);

    public abstract NTNvConcatImage getSymbolImage();

    public abstract NTNvConcatImage getMarkImage();

    public abstract NTNvPaletteIconPaint getIconPaint(long styleID);

    public abstract NTNvPaletteMatPaint getMatPaint(long styleID);

    public abstract NTNvPaletteMarkPaint getMarkPaint(long styleID);

    public abstract NTNvPalettePolylinePaint getPolylinePaint(long styleID);

    public abstract NTNvPaletteAnnotationPaint getAnnotationPaint(long styleID);

    public abstract NTNvPaletteAnnotationPaint getAnnotationPaint(long styleID, float fontSize, Typeface typeface);

    public abstract NTNvPaletteAnnotationPaint getAnnotationPaint(long styleID, float fontSize, Typeface typeface, float typefaceScale);

    public abstract Map<String, Bitmap> getTextureMap();

    public abstract void destroy();

}
