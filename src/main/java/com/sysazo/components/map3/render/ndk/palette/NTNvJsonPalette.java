/*
 * Builds a renderer palette from JSON bytes held by a native palette object, and wraps its
 * per-style paints in Java objects. loadFromJson is the only way to create one. It creates the
 * native instance and loads the JSON with a scale factor. It then optionally decodes symbol and
 * mark sprite sheets, using grid layouts read from the native palette, and sends their cell sizes
 * back to native code. Serial, mode and layer live natively, while the two concat images and the
 * texture map are held here and released by destroy together with the native handle.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.Map;

/**
 * パレット制御クラス.
 */
public class NTNvJsonPalette implements INTNvPalette {

	static {
        // Only the two renderer libraries are loaded for this class.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
	}

	/**
	 * Native handle. Every native call below receives it, and destroy resets it to 0.
	 */
	private long mInstance = 0;

	private NTNvConcatImage mSymbolImage = null;
	private NTNvConcatImage mMarkImage = null;
	/**
	 * This is the caller's map, not a copy. destroy recycles every bitmap in it and then clears
	 * it.
	 */
	private Map<String, Bitmap> mTextureMap = null;

	/**
	 * コンストラクタ.
	 */
	private NTNvJsonPalette() {
		// Private, so instances can only come from loadFromJson.
		mInstance = ndkCreate();
	}

	/**
	 * JSONバッファからパレットを生成する.
	 *
	 * @param scaleFactor スケール
	 * @param jsonData パレットデータ
     * @param symbolData シンボル
     * @param markData マークデータ
     * @param textureMap テクスチャマップ
     * @return パレットオブジェクト
     */
	public static NTNvJsonPalette loadFromJson(
            final float scaleFactor,
            final byte[] jsonData,
            final byte[] symbolData,
            final byte[] markData,
            final Map<String, Bitmap> textureMap) {
	    NTNvJsonPalette jsonPalette = new NTNvJsonPalette();

	    // JSONコンストラクト
        if (!jsonPalette.ndkLoadFromBuffer(jsonPalette.getNative(), scaleFactor, jsonData)) {
            jsonPalette.destroy();
            return null;
        }

        // シンボル情報の生成
        if (symbolData != null) {
            // The icon descriptor is read from the native palette after the JSON load and gives
            // the grid layout used to slice symbolData.
            final NTNvPLIcon symbolIcon = new NTNvPLIcon(jsonPalette.ndkGetSymbolIcon(jsonPalette.getNative()));
            jsonPalette.mSymbolImage = new NTNvConcatImage(symbolData, symbolIcon);
        }
        // マーク情報の生成
        if (markData != null) {
            // Same steps as for symbols, using the native mark icon descriptor to slice markData.
            final NTNvPLIcon markIcon = new NTNvPLIcon(jsonPalette.ndkGetMarkIcon(jsonPalette.getNative()));
            jsonPalette.mMarkImage = new NTNvConcatImage(markData, markIcon);
        }
        // アイコンサイズの補正
        if (jsonPalette.mSymbolImage != null && jsonPalette.mMarkImage != null) {
            // Runs only when both images were built. If either byte array is null, no cell sizes
            // are sent to native code.
            jsonPalette.ndkModifyIconSize(jsonPalette.mInstance,
                    jsonPalette.mSymbolImage.getOneWidth(), jsonPalette.mSymbolImage.getOneHeight(),
                    jsonPalette.mMarkImage.getOneWidth(), jsonPalette.mMarkImage.getOneHeight());
        }
        // テクスチャマップ
        jsonPalette.mTextureMap = textureMap;

        return jsonPalette;
    }

	@Override
    public long getNative() {
		return mInstance;
	}

	@Override
    public void destroy() {
		// The native object is released first, then the Java-side images and textures.
		ndkDestroy(mInstance);
		mInstance = 0;

		if (mSymbolImage != null) mSymbolImage.destroy();
		mSymbolImage = null;
		if (mMarkImage != null) mMarkImage.destroy();
		mMarkImage = null;

		if (mTextureMap != null) {
            // Each bitmap is recycled and the map is then cleared. Because the map is the caller's
            // own object, the caller also sees it empty afterwards.
            for (String key : mTextureMap.keySet()) {
                Bitmap pattern = mTextureMap.get(key);
                pattern.recycle();
            }
            mTextureMap.clear();
        }
		mTextureMap = null;
	}

	@Override
    public String getSerial() {
		// The native serial number is returned as a decimal string, so 12 becomes "12".
		return Integer.toString(ndkGetSerialNo(mInstance));
	}

	@Override
    public int getMode() {
		return ndkGetMode(mInstance);
	}

	@Override
    public int getLayer() {
		return ndkGetLayer(mInstance);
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
    public void setMode(final int newMode) {
		ndkSetMode(mInstance, newMode);
	}

	@Override
    public boolean updateLayer(final int type, final float zoom) {
		// Passes the layer type and zoom to native code and returns its result unchanged.
		return ndkUpdateLayer(mInstance, type, zoom);
	}

	@Override
    public NTNvPaletteIconPaint getIconPaint(final long styleID) {
		// Each call wraps the native paint handle for the style ID in a new Java object. Nothing
		// is cached here.
		return new NTNvPaletteIconPaint(ndkGetIconPaint(mInstance, styleID));
	}

	@Override
    public NTNvPaletteMatPaint getMatPaint(final long styleID) {
		return new NTNvPaletteMatPaint(ndkGetMatPaint(mInstance, styleID));
	}

	@Override
    public NTNvPaletteMarkPaint getMarkPaint(final long styleID) {
		return new NTNvPaletteMarkPaint(ndkGetMarkPaint(mInstance, styleID));
	}

	@Override
    public NTNvPalettePolylinePaint getPolylinePaint(final long styleID) {
		return new NTNvPalettePolylinePaint(ndkGetPolylinePaint(mInstance, styleID));
	}

	@Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(final long styleID) {
		return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, styleID));
	}

	@Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(
	        final long styleID, final float fontSize, final Typeface typeface) {
		// Uses the same native paint as the one-argument form and also gives the font size and
		// typeface to the wrapper.
		return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, styleID), fontSize, typeface);
	}

	@Override
    public NTNvPaletteAnnotationPaint getAnnotationPaint(
            final long styleID, final float fontSize, final Typeface typeface, final float typefaceScale) {
        // Same as the three-argument form, with typefaceScale also passed to the wrapper.
        return new NTNvPaletteAnnotationPaint(ndkGetAnnotationPaint(mInstance, styleID), fontSize, typeface, typefaceScale);
    }

	@Override
    public Map<String, Bitmap> getTextureMap() {
		// Returns the held map itself. After destroy this returns null.
		return mTextureMap;
	}

	//----------------------------------------------------------------------

	// native
    
    private native long ndkCreate();
    
    private native boolean ndkDestroy(final long instance);
    
    /**
     * The raw JSON bytes are passed together with the scale factor.
     */
    private native boolean ndkLoadFromBuffer(final long instance,
                                             final float scaleFactor,
                                             final byte[] data);
        
    private native boolean ndkModifyIconSize(final long instance,
                                             final int symbolIconWidth,
                                             final int symbolIconHeight,
                                             final int markIconWidth,
                                             final int markIconHeight);
        
    private native int ndkGetSerialNo(final long instance);
    
    private native int ndkGetMode(final long instance);
    
    private native boolean ndkSetMode(final long instance, final int mode);
    
    private native long ndkGetIconPaint(final long instance, final long styleID);
    
    private native long ndkGetMatPaint(final long instance, final long styleID);
    
    private native long ndkGetMarkPaint(final long instance, final long styleID);
    
    private native long ndkGetPolylinePaint(final long instance, final long styleID);
    
    private native long ndkGetAnnotationPaint(final long instance, final long styleID);
    
    private native int ndkGetLayer(final long instance);
    
    private native boolean ndkUpdateLayer(final long instance, final int layer, final float zoom);
    
    /**
     * Returns the handle that loadFromJson passes to the NTNvPLIcon constructor for the symbol
     * sheet.
     */
    private native long ndkGetSymbolIcon(final long instance);
    
    private native long ndkGetMarkIcon(final long instance);

}
