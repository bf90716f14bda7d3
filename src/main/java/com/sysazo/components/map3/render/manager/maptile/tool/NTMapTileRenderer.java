/*
 * Renders one map tile into an Android bitmap. It points the native renderer's camera at the tile,
 * stacks four fixed layers under the root layer, and draws them onto a canvas that wraps a new
 * bitmap. Colours and textures come from a palette that the renderer requests through a callback,
 * which asks the listener for the palette of a map region. Methods that touch the renderer are
 * synchronized on this object, so tile creation, cache clearing, loader changes and destroy run
 * one at a time.
 */
package com.sysazo.components.map3.render.manager.maptile.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.pool.TextBitmapFactory;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvPaletteCallback;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;
import com.sysazo.components.map3.render.ndk.canvas.NTNvDrawCanvas;
import com.sysazo.components.map3.render.ndk.layer.NTNvBackgroundLayer;
import com.sysazo.components.map3.render.ndk.layer.NTNvMeshLineLayer;
import com.sysazo.components.map3.render.ndk.layer.NTNvShapeLayer;
import com.sysazo.components.map3.render.ndk.layer.NTNvWaterShapeLayer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.type.TileCoord;

public class NTMapTileRenderer {

    private NTNvRenderer mRenderer = new NTNvRenderer();
    private NTNvBackgroundLayer mBackgroundLayer;
    private NTNvShapeLayer mShapeLayer;
    private NTNvWaterShapeLayer mWaterShapeLayer;
    private NTNvMeshLineLayer mMeshLineLayer;
    private NTNvDrawCanvas mDrawCanvas;
    private NTNvPaletteCallback mPaletteProvider;
    private INTNvPalette mPalette;
    private NTMapTileRendererListener mListener;
    /**
     * Width and height in pixels of every bitmap that createTileBitmap returns; the camera gets
     * the same value.
     */
    private int mTileSize;

    public NTMapTileRenderer(int tileSize) {
        mRenderer.getCamera().setTileSize(tileSize);
        mBackgroundLayer = new NTNvBackgroundLayer();
        mShapeLayer = new NTNvShapeLayer();
        mWaterShapeLayer = new NTNvWaterShapeLayer();
        mMeshLineLayer = new NTNvMeshLineLayer();
        mDrawCanvas = new NTNvDrawCanvas();
        mPaletteProvider = new NTNvPaletteCallback();
        mPaletteProvider.setCallback(new NTNvPaletteCallback.NTNvPaletteProviderCallback() {
            @Override
            public INTNvPalette getPalette(NTMapRegion region, int level, float zoom) {
                // Without a listener no palette is supplied, and the renderer receives null.
                if (mListener == null) return null;
                final INTNvPalette palette = mListener.getPalette(region);
                if (palette == null) return null;
                // The canvas takes this palette's texture map before the palette is returned, so
                // drawing uses the textures of the palette that was just updated for this level
                // and zoom.
                mDrawCanvas.setTextureMap(palette.getTextureMap());
                palette.updateLayer(level, zoom);
                return palette;
            }
        });
        mRenderer.setPaletteCallback(mPaletteProvider);
        mTileSize = tileSize;
    }

    public synchronized void clearCache() {
        mRenderer.clearCache();
    }

    public synchronized void setAdjustableDashIntervals(float[] intervals) {
        mDrawCanvas.setAdjustableDashIntervals(intervals);
    }

    public synchronized void setMeshLoader(INTNvMeshLoader meshLoader) {
        mRenderer.setLoader(meshLoader);
    }

    public synchronized Bitmap createTileBitmap(TileCoord tile, int scaleLevel, NTDatum datum) {
        // Positions the camera on the tile at the requested scale level and datum. If preLoad then
        // reports false, the method returns null before any bitmap is allocated.
        mRenderer.getCamera().setConditionByTile(tile.getX(), tile.getY(), tile.getZoom(), scaleLevel, datum);
        if (!mRenderer.preLoad()) {
            return null;
        }
        // The root layer is emptied and the same four layer objects are added again on each call,
        // so repeated calls start from the same layer list.
        mRenderer.getRootLayer().clear();

        mRenderer.getRootLayer().add(mBackgroundLayer);
        mRenderer.getRootLayer().add(mWaterShapeLayer);

        mRenderer.getRootLayer().add(mMeshLineLayer);

        mRenderer.getRootLayer().add(mShapeLayer);

        final Bitmap bitmap = Bitmap.createBitmap(mTileSize, mTileSize, TextBitmapFactory.config);
        mDrawCanvas.setCanvas(new Canvas(bitmap));
        // When drawing fails, the bitmap made for this call is recycled here, so a caller only
        // ever receives a bitmap that drew.
        if (!mRenderer.draw(mDrawCanvas)) {
            bitmap.recycle();
            return null;
        }

        return bitmap;
    }

    public synchronized void destroy() {
        mPalette = null;
        mBackgroundLayer.destroy();
        mShapeLayer.destroy();
        mWaterShapeLayer.destroy();
        mMeshLineLayer.destroy();
        mDrawCanvas.destroy();
        mRenderer.destroy();
        mPaletteProvider.destroy();
    }

    public interface NTMapTileRendererListener {
        INTNvPalette getPalette(NTMapRegion region);
    }

    public void setListener(NTMapTileRendererListener listener) {
        mListener = listener;
    }

}
