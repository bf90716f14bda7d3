/*
 * Wraps a native map palette object, held as a long handle, and exposes its settings to Java.
 * loadFromBuffer is the only way to build one. It creates the native object and loads the palette
 * buffer into it. It then optionally attaches concatenated symbol and marker images built around
 * native icon handles, and pushes their single-icon sizes back to native code. Each paint getter
 * wraps the native per-ID handle in a new Java object on every call. destroy releases the native
 * object, both images and every texture bitmap, and leaves the handle at 0.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.Map;

public class NTNvPalette implements INTNvPalette {

    private long mInstance = 0;
    private NTNvConcatImage mSymbolImage = null;
    private NTNvConcatImage mMarkImage = null;
    private Map<String, Bitmap> mTextureMap = null;

    static {
        // Both native libraries load when the class initializes, before any ndk method can run; if
        // a library is missing, UnsatisfiedLinkError is thrown.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private NTNvPalette() {
        // The native object exists before loading, so ndkLoadFromBuffer has a handle to fill.
        mInstance = ndkCreate();
    }

    //ネイティブバッファから生成.
    public static NTNvPalette loadFromBuffer(float aRatio, byte[] aBuffer, byte[] aSymbol, byte[] aMarker, Map<String, Bitmap> aMap) {
        NTNvPalette lPalette = new NTNvPalette();
        // On a failed load, the half-built native object is freed here and the caller gets null
        // rather than an empty palette.
        if (!lPalette.ndkLoadFromBuffer(lPalette.mInstance, aRatio, aBuffer)) {
            //失敗.
            lPalette.destroy();
            return null;
        }

        //成功.
        if (null != aSymbol) {
            // Each image pairs the raw image bytes with the icon table handle from the loaded
            // palette; a null array skips that image, and its getter then returns null.
            lPalette.mSymbolImage = new NTNvConcatImage(aSymbol, new NTNvPLIcon(lPalette.ndkGetSymbolIcon(lPalette.mInstance)));
        }
        if (null != aMarker) {
            lPalette.mMarkImage = new NTNvConcatImage(aMarker, new NTNvPLIcon(lPalette.ndkGetMarkIcon(lPalette.mInstance)));
        }
        //サイズ修正.
        if (null != lPalette.mSymbolImage && null != lPalette.mMarkImage) {
            // Sizes go to native code only when both images exist; with just one image, no size
            // update is made.
            lPalette.ndkModifyIconSize(lPalette.mInstance,
                    lPalette.mSymbolImage.getOneWidth(), lPalette.mSymbolImage.getOneHeight(),
                    lPalette.mMarkImage.getOneWidth(), lPalette.mMarkImage.getOneHeight());
        }

        //パレット割り当て.
        lPalette.mTextureMap = aMap;

        return lPalette;
    }

    //リソース解放.
    @Override
    public void destroy() {
        // The native memory is freed first and the handle zeroed, so getNative returns 0
        // afterwards; the fields are nulled so a second call skips the images and the map.
        ndkDestroy(mInstance);
        mInstance = 0;

        if (null != mSymbolImage) {
            mSymbolImage.destroy();
        }
        mSymbolImage = null;

        if (null != mMarkImage) {
            mMarkImage.destroy();
        }
        mMarkImage = null;

        if (null != mTextureMap) {
            // Every bitmap in the map is recycled, so none may be drawn after destroy.
            for (String key : mTextureMap.keySet()) {
                Bitmap lTex = mTextureMap.get(key);
                lTex.recycle();
            }
            mTextureMap.clear();
        }
        mTextureMap = null;
    }

    //パレットの取得.
    @Override
    public long getNative() {
        return mInstance;
    }

    @Override
    public String getSerial() {
        return Integer.toString(ndkGetSerialNo(mInstance));
    }

    //現在の状態を取得.
    @Override
    public int getMode() {
        return ndkGetMode(mInstance);
    }

    //現在の状態を設定.
    @Override
    public void setMode(int aMode) {
        ndkSetMode(mInstance, aMode);
    }

    //対応したパレット設定を取得.
    @Override
    public NTNvPaletteIconPaint getIconPaint(long aID) {
        // Each call wraps the native handle for aID in a new object; the paint getters below
        // follow the same pattern.
        return new NTNvPaletteIconPaint(ndkGetIconPaint(mInstance, aID));
    }

    @Override
    public NTNvPaletteMatPaint getMatPaint(long aID) {
        return new NTNvPaletteMatPaint(ndkGetMatPaint(mInstance, aID));
    }

    @Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(long aID) {
        return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, aID));
    }

    @Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(long aID, float aRatio, Typeface aFace) {
        // The wrapper scales its font size by aRatio and uses aFace instead of the default
        // typeface chosen from the bold and italic flags.
        return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, aID), aRatio, aFace);
    }

    @Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(long aID, float aRatio, Typeface aFace, float aLineWidth) {
        return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, aID), aRatio, aFace, aLineWidth);
    }

    @Override
    public NTNvPaletteMarkPaint getMarkPaint(long aID) {
        return new NTNvPaletteMarkPaint(ndkGetMarkPaint(mInstance, aID));
    }

    @Override
    public NTNvPalettePolylinePaint getPolylinePaint(long aID) {
        return new NTNvPalettePolylinePaint(ndkGetPolylinePaint(mInstance, aID));
    }

    @Override
    public NTNvConcatImage getSymbolImage() {
        return mSymbolImage;
    }

    @Override
    public NTNvConcatImage getMarkImage() {
        return mMarkImage;
    }

    @Override
    public Map<String, Bitmap> getTextureMap() {
        return mTextureMap;
    }

    @Override
    public int getLayer() {
        return ndkGetLayer(mInstance);
    }

    @Override
    public boolean updateLayer(int aFrom, float aLayer) {
        return ndkUpdateLayer(mInstance, aFrom, aLayer);
    }

    ///Native.
    private native long ndkCreate();
    private native boolean ndkDestroy(long aNative);
    private native boolean ndkLoadFromBuffer(long aNative, float aRatio, byte[] aBuffer);
    private native int ndkGetMode(long aNative);
    private native boolean ndkSetMode(long aNative, int aMode);
    private native int ndkGetSerialNo(long aNative);
    private native long ndkGetSymbolIcon(long aNative);
    private native long ndkGetMarkIcon(long aNative);
    private native boolean ndkModifyIconSize(long aNative,
                                             int aSymbolWidth, int aSymbolHeight,
                                             int aMarkerWidth, int aMarkerHeight);
    private native long ndkGetIconPaint(long aNative, long aID);
    private native long ndkGetMarkPaint(long aNative, long aID);
    private native long ndkGetMatPaint(long aNative, long aID);
    private native long ndkGetPolylinePaint(long aNative, long aID);
    private native long ndkGetAnnotationPaint(long aNative, long aID);
    private native int ndkGetLayer(long aNative);
    private native boolean ndkUpdateLayer(long aNative, int aFrom, float aLayer);
}
