/*
 * Wraps a native palette created from another palette's native handle and exposes its lookups and
 * per-key overrides to Java. The constructor needs the wrapped palette's handle, and every later
 * native call goes through the wrapper's own handle in mInstance. Paint getters wrap the handles
 * the native side returns, while symbol and mark images and the texture map come straight from the
 * wrapped palette. The set, remove and clear methods keep per-key override paints on the native
 * side, and destroy tears down the wrapped palette and then the native wrapper.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.sysazo.components.map3.render.manager.palette.type.NTPalettePolygonPaint;

import java.util.Map;

public class NTNvPaletteWrapper implements INTNvPalette {

    static {
        // Runs once when the class is initialised, so both libraries are loaded before any native
        // method here is called; NvShared is loaded before NvRenderer.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Handle of the native wrapper created in the constructor; every native call receives it, and
     * destroy resets it to 0.
     */
    private long mInstance = 0;
    /**
     * Palette whose native handle seeded this wrapper; image and texture lookups are delegated to
     * it, and destroy also destroys it.
     */
    private INTNvPalette mWrappedPalette;

    private native boolean ndkDestroy(long palette);
    private native long ndkCreate(long palette);
    private native long ndkGetPolylinePaint(long palette, long key);
    private native long ndkGetAnnotationPaint(long palette, long key);
    private native long ndkGetMarkPaint(long palette, long key);
    private native long ndkGetMatPaint(long palette, long key);
    private native long ndkGetIconPaint(long palette, long key);
    private native long ndkGetSymbolIcon(long palette);
    private native long ndkGetMarkIcon(long palette);
    private native long ndkGetBackgroundColor();
    private native long ndkGetBackgroundPaint(long palette);
    private native long ndkGetWaterColor(long palette);
    private native long ndkGetWaterPaint();
    private native long ndkGetNtjCode(long palette, String str);
    private native int ndkGetMode(long palette);
    private native boolean ndkSetMode(long palette, int mode);
    private native int ndkGetSerialNo(long palette);
    private native boolean ndkUpdateLayer(long palette, int roadLevel, float scale);
    private native int ndkGetLayer(long palette);
    private native boolean ndkLoadFromBuffer(long palette, float dpi, byte[] buffer);

    private native long ndkSetModifyPolylinePaint(long palette, long key, long paint);
    private native long ndkSetModifyMatPaint(long palette, long key, long paint);
    private native long ndkSetModifyIconPaint(long palette, long key, long paint);
    private native long ndkSetModifyMarkPaint(long palette, long key, long paint);
    private native boolean ndkSetModifyPolygonPaint(long palette, long key, long paint);
    private native long ndkSetModifyAnnotationPaint(long palette, long key, long paint);
    private native long ndkSetModifyWaterPaint();
    private native long ndkSetModifyBackgroundPaint(long palette, long paint);
    private native long ndkSetModifyBackgroundColor(long palette, long color);
    private native long ndkSetModifyWaterColor(long palette, long color);

    private native long ndkRemoveModifyPolylinePaint(long palette, long key);
    private native long ndkRemoveModifyMatPaint(long palette, long key);
    private native long ndkRemoveModifyIconPaint(long palette, long key);
    private native long ndkRemoveModifyMarkPaint(long palette, long key);
    private native long ndkRemoveModifyPolygonPaint(long palette, long key);
    private native long ndkRemoveModifyAnnotationPaint(long palette, long key);
    private native long ndkRemoveModifyWaterPaint();
    private native long ndkRemoveModifyBackgroundPaint(long palette);
    private native long ndkRemoveModifyBackgroundColor(long palette);
    private native long ndkRemoveModifyWaterColor(long palette);

    private native long ndkClearModifyPolylinePaint(long palette);
    private native long ndkClearModifyMatPaint(long palette);
    private native long ndkClearModifyIconPaint(long palette);
    private native long ndkClearModifyMarkPaint(long palette);
    private native long ndkClearModifyPolygonPaint(long palette);
    private native long ndkClearModifyAnnotationPaint(long palette);

    public NTNvPaletteWrapper(INTNvPalette wrappedPalette) {
        // The native wrapper is built from the wrapped palette's handle, so the wrapped palette
        // must already hold a live native instance.
        mInstance = ndkCreate(wrappedPalette.getNative());
        mWrappedPalette = wrappedPalette;
    }

    @Override
    public void destroy() {
        // The wrapped palette is destroyed before the native wrapper that was created from its
        // handle. Both references are then cleared, so getNative returns 0 and the delegating
        // methods have no palette to call.
        mWrappedPalette.destroy();
        mWrappedPalette = null;
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    @Override
    public NTNvPalettePolylinePaint getPolylinePaint(long key) {
        // Each getter asks the native palette for the paint under key and wraps the returned
        // handle in a new Java paint object on every call; nothing is cached here.
        return new NTNvPalettePolylinePaint(ndkGetPolylinePaint(mInstance, key));
    }

    @Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(long key) {
        return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, key));
    }

    @Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(long key, float scale, Typeface typeface) {
        // The annotation overloads share one native lookup and differ only in the scale, typeface
        // and line spacing handed to the paint object.
        return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, key), scale, typeface);
    }

    @Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(long key, float scale, Typeface typeface, float lineSpace) {
        return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, key), scale, typeface, lineSpace);
    }

    @Override
    public NTNvPaletteMarkPaint getMarkPaint(long key) {
        return new NTNvPaletteMarkPaint(ndkGetMarkPaint(mInstance, key));
    }

    @Override
    public NTNvPaletteMatPaint getMatPaint(long key) {
        return new NTNvPaletteMatPaint(ndkGetMatPaint(mInstance, key));
    }

    @Override
    public NTNvPaletteIconPaint getIconPaint(long key) {
        return new NTNvPaletteIconPaint(ndkGetIconPaint(mInstance, key));
    }

    public NTNvPalettePolygonPaint getBackgroundPaint() {
        // Takes no key because the native palette is asked for a single background paint.
        return new NTNvPalettePolygonPaint(ndkGetBackgroundPaint(mInstance));
    }

    @Override
    public NTNvConcatImage getSymbolImage() {
        // Images are served by the wrapped palette, not by the native wrapper.
        return mWrappedPalette.getSymbolImage();
    }

    @Override
    public NTNvConcatImage getMarkImage() {
        return mWrappedPalette.getMarkImage();
    }

    @Override
    public long getNative() {
        // Returns the wrapper's own handle, not the wrapped palette's, so native code handed this
        // palette works through the override layer.
        return mInstance;
    }

    @Override
    public int getMode() {
        return ndkGetMode(mInstance);
    }

    @Override
    public void setMode(int mode) {
        // The native boolean that reports whether the mode was set is dropped.
        ndkSetMode(mInstance, mode);
    }

    @Override
    public String getSerial() {
        // The native serial is an int returned as its decimal text; for example, 42 becomes "42".
        int serial = ndkGetSerialNo(mInstance);
        return Integer.toString(serial);
    }

    @Override
    public boolean updateLayer(int availableLevel, float layerCoef) {
        // availableLevel is passed as the native road-level argument and layerCoef as its scale
        // argument, and the native boolean is returned unchanged.
        return ndkUpdateLayer(mInstance, availableLevel, layerCoef);
    }

    @Override
    public int getLayer() {
        return ndkGetLayer(mInstance);
    }

    @Override
    public Map<String, Bitmap> getTextureMap() {
        return mWrappedPalette.getTextureMap();
    }

    public void setModifyPolylinePaint(long key, long paint) {
        // Each setter stores an override for key using a paint handle the caller already holds,
        // and the native return value is ignored. The remove methods below drop one override by
        // key, and the clear methods drop all overrides of one paint kind.
        ndkSetModifyPolylinePaint(mInstance, key, paint);
    }

    public void setModifyMatPaint(long key, long paint) {
        ndkSetModifyMatPaint(mInstance, key, paint);
    }

    public void setModifyIconPaint(long key, long paint) {
        ndkSetModifyIconPaint(mInstance, key, paint);
    }

    public void setModifyMarkPaint(long key, long paint) {
        ndkSetModifyMarkPaint(mInstance, key, paint);
    }

    public void setModifyBackgroundPaint(long paint) {
        ndkSetModifyBackgroundPaint(mInstance, paint);
    }

    public void setModifyAnnotationPaint(long key, long paint) {
        ndkSetModifyAnnotationPaint(mInstance, key, paint);
    }

    public void setModifyPolygonPaint(String tag, NTPalettePolygonPaint palettePaint) {
        // Polygon overrides are addressed by a string tag, which the native palette turns into the
        // numeric key used by the polygon calls.
        long key = ndkGetNtjCode(mInstance, tag);

        // An invisible paint is still stored, with a 0 handle, so an override entry exists for
        // this key with no paint attached.
        if (!palettePaint.isVisible()) {
            ndkSetModifyPolygonPaint(mInstance, key, 0);
            return;
        }
        // A visible paint is converted into a native polygon paint that carries only its fill
        // color, edge color and edge width.
        NTNvPalettePolygonPaint polygonPaint = new NTNvPalettePolygonPaint();
        polygonPaint.setPolygonColor(palettePaint.getColor());
        polygonPaint.setPolygonEdge(palettePaint.getEdgeColor(), palettePaint.getEdgeWidth());

        ndkSetModifyPolygonPaint(mInstance, key, polygonPaint.getNative());
    }

    public void setModifyBackgroundColor(long color) {
        ndkSetModifyBackgroundColor(mInstance, color);
    }

    public void setModifyWaterColor(long color) {
        ndkSetModifyWaterColor(mInstance, color);
    }

    public void removePolylinePaint(long key) {
        ndkRemoveModifyPolylinePaint(mInstance, key);
    }

    public void removeMatPaint(long key) {
        ndkRemoveModifyMatPaint(mInstance, key);
    }

    public void removeIconPaint(long key) {
        ndkRemoveModifyIconPaint(mInstance, key);
    }

    public void removeMarkPaint(long key) {
        ndkRemoveModifyMarkPaint(mInstance, key);
    }

    public void removeAnnotationPaint(long key) {
        ndkRemoveModifyAnnotationPaint(mInstance, key);
    }

    public void removeBackgroundColor() {
        ndkRemoveModifyBackgroundColor(mInstance);
    }

    public void removeWaterColor() {
        ndkRemoveModifyWaterColor(mInstance);
    }

    public void removeBackgroundPaint() {
            ndkRemoveModifyBackgroundPaint(mInstance);
    }

    public void clearPolylinePaint() {
        ndkClearModifyPolylinePaint(mInstance);
    }

    public void clearMatPaint() {
        ndkClearModifyMatPaint(mInstance);
    }

    public void clearIconPaint() {
        ndkClearModifyIconPaint(mInstance);
    }

    public void clearMarkPaint() {
        ndkClearModifyMarkPaint(mInstance);
    }

    public void clearAnnotationPaint() {
        ndkClearModifyAnnotationPaint(mInstance);
    }

    public void clearPolygonPaint() {
        ndkClearModifyPolygonPaint(mInstance);
    }

    public void removeModifyPolygonPaint(String tag) {
        // Uses the same tag-to-key conversion as setModifyPolygonPaint, so a tag removes the
        // override that was set under it.
        long key = ndkGetNtjCode(mInstance, tag);
        ndkRemoveModifyPolygonPaint(mInstance, key);
    }
}
