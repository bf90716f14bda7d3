/*
 * Prepares tile bitmaps on one background HandlerThread. postMapTileImage queues one job per tile
 * not already pending, and each job builds either a map tile through the load helper or a
 * satellite tile from the satellite loader. A job hands a finished bitmap to the listener, or asks
 * for a redraw when data has not arrived yet. mPostedTiles, guarded by this object's lock, records
 * pending tiles so repeated frames do not queue the same tile twice; each job removes its tile
 * when it ends. init must run before posting, because posts are dropped while there is no handler.
 * clearCache, onPause and onDestroy drop queued jobs and the pending set, and most other methods
 * forward settings to the load helper.
 */
package com.sysazo.components.map3.render.manager.maptile;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTMapDrawPriority;
import com.sysazo.components.map3.config.NTMapDataType.NTMapMode;
import com.sysazo.components.map3.options.access.loader.INTMapSatelliteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapRequestKey;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.NTMapSatelliteMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMetaRequestResult;
import com.sysazo.components.map3.render.manager.maptile.type.NTMapTileLoadData;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.type.TileCoord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 地図タイル・衛星タイルの画像を作業スレッドで用意する. 出来た画像はリスナーに渡す.
 * 地図データの揃っていないタイルは何もせず, マネージャーが次の描画で改めて要求する.
 */
public class NTMapTileLoaderHandler {

    /**
     * onLoadMapTile and onUpdate are called from the worker thread, not from the caller's thread.
     */
    public interface NTOnMapTileLoaderHandlerEventListener {
        /** タイル画像が出来た(作業スレッドから) */
        void onLoadMapTile(NTMapTileLoadData data);

        /** 版・著作権が変わった */
        void onUpdateSpec();

        /**
         * Answered for the load helper through the listener set up in the constructor.
         */
        INTNvPalette getPalette(NTMapRegion region);

        /** 再描画が必要 */
        void onUpdate();
    }

    private final NTMapTileLoadHelper mLoadHelper;
    @Nullable
    private final INTMapSatelliteLoader mSatelliteLoader;
    private NTOnMapTileLoaderHandlerEventListener mListener;
    /**
     * Both are null before init and after onDestroy, and every post checks mHandler.
     */
    private HandlerThread mThread;
    private Handler mHandler;
    /** 作業中・作業待ちのタイル */
    private final Set<TileCoord> mPostedTiles = new HashSet<>();
    /**
     * Written only by checkSatelliteMeta on the worker thread; createCopyright reads it once into
     * a local.
     */
    private NTMapSatelliteMetaInfo mSatelliteMetaInfo;

    public NTMapTileLoaderHandler(NTMapTileLoadHelper loadHelper, @Nullable INTMapSatelliteLoader satelliteLoader) {
        mLoadHelper = loadHelper;
        mSatelliteLoader = satelliteLoader;
        // The bridge reads mListener at call time, so a listener set after construction still
        // receives the helper's events.
        mLoadHelper.setListener(new NTMapTileLoadHelper.NTMapTileLoadHelperListener() {
            @Override
            public INTNvPalette getPalette(NTMapRegion region) {
                return mListener != null ? mListener.getPalette(region) : null;
            }

            @Override
            public void onUpdateSpec() {
                if (mListener != null) {
                    mListener.onUpdateSpec();
                }
            }
        });
    }

    public void setListener(NTOnMapTileLoaderHandlerEventListener listener) {
        mListener = listener;
    }

    /** 作業スレッドを始める */
    public synchronized void init() {
        // A second call keeps the running thread.
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread("NTMapTileLoader");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * タイル画像の作成を頼む. 作業中のタイルは重ねて頼まない.
     */
    public synchronized void postMapTileImage(final long requestId, Set<TileCoord> tiles, final NTMapRequestKey key, final NTMapMode mode) {
        // Before init or after onDestroy the request is dropped and no tile is marked pending.
        if (mHandler == null) {
            return;
        }
        final List<TileCoord> posts = new ArrayList<>();
        for (TileCoord tile : tiles) {
            // add returns false for a tile already pending. For example, with tiles {A, B} and A
            // still queued, only B is posted.
            if (mPostedTiles.add(tile)) {
                posts.add(tile);
            }
        }
        for (final TileCoord tile : posts) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mode, key and requestId are captured at post time, so a later mode change
                    // does not affect jobs already queued.
                    final Bitmap bitmap = mode == NTMapMode.SATELLITE ? loadSatelliteBitmap(tile) : mLoadHelper.createTileBitmap(tile, key);
                    // The tile is removed under the lock, because caller threads change the set
                    // too. Removing it before the callback lets a redraw caused by onUpdate post
                    // the same tile again.
                    synchronized (NTMapTileLoaderHandler.this) {
                        mPostedTiles.remove(tile);
                    }
                    // requestId goes back with the bitmap so the listener can tell which request
                    // the tile answers.
                    if (bitmap != null && mListener != null) {
                        mListener.onLoadMapTile(new NTMapTileLoadData(requestId, tile, bitmap));
                    } else if (mListener != null) {
                        // data is still on its way: ask for another frame
                        mListener.onUpdate();
                    }
                }
            });
        }
    }

    /**
     * 描画エンジンが直接使うメッシュの地図データを頼む.
     */
    public synchronized void postMapMeshData(final Collection<String> meshes, final NTMapRequestKey key) {
        if (mHandler == null) {
            return;
        }
        // The meshes are copied so that changes the caller makes to its collection afterwards do
        // not reach the queued job.
        final List<String> copy = new ArrayList<>(meshes);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Mesh jobs are not deduplicated like tiles; a miss asks for a redraw so the
                // meshes are requested again.
                if (!mLoadHelper.loadMeshes(copy, key) && mListener != null) {
                    mListener.onUpdate();
                }
            }
        });
    }

    @Nullable
    private Bitmap loadSatelliteBitmap(TileCoord tile) {
        if (mSatelliteLoader == null) {
            return null;
        }
        // Meta is checked first so a new satellite version is noticed before the tile lookup.
        checkSatelliteMeta();
        final NTMapSatelliteMainRequestParam param = new NTMapSatelliteMainRequestParam(tile);
        final NTMapSatelliteMainRequestResult result = mSatelliteLoader.getMainCacheData(param);
        // On a miss the request is queued and null returned, which makes the job ask for a redraw.
        if (result == null) {
            mSatelliteLoader.addMainRequestQueue(param);
            return null;
        }
        // When the image reports no config, the copy is made as ARGB_8888.
        final Bitmap image = result.getMainInfo().getSatelliteImage();
        // the manager recycles the bitmap it receives, so it gets its own copy
        return image != null ? image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false) : null;
    }

    private void checkSatelliteMeta() {
        // The held serial is checked against the loader; with no meta yet the lookup always runs.
        if (mSatelliteMetaInfo != null && mSatelliteLoader.isLatestMeta(mSatelliteMetaInfo.getSerial())) {
            return;
        }
        // The serial already known is passed along, or null before any meta has arrived.
        final NTMapSatelliteMetaRequestParam param = new NTMapSatelliteMetaRequestParam(
                mSatelliteMetaInfo != null ? mSatelliteMetaInfo.getSerial() : null);
        final NTMapSatelliteMetaRequestResult result = mSatelliteLoader.getMetaCacheData(param);
        if (result == null) {
            mSatelliteLoader.addMetaRequestQueue(param);
        } else if (!result.getMetaInfo().equals(mSatelliteMetaInfo)) {
            mSatelliteMetaInfo = result.getMetaInfo();
            if (mListener != null) {
                mListener.onUpdateSpec();
            }
        }
    }

    /** 地図の著作権表記 */
    public Set<String> createCopyright(int level, NTGeoLocation location, NTMapMode mode) {
        if (mode == NTMapMode.SATELLITE) {
            final Set<String> copyrights = new LinkedHashSet<>();
            final NTMapSatelliteMetaInfo metaInfo = mSatelliteMetaInfo;
            if (metaInfo != null && metaInfo.getCopyright().get(String.valueOf(level)) != null) {
                copyrights.addAll(metaInfo.getCopyright().get(String.valueOf(level)));
            }
            return copyrights;
        }
        return mLoadHelper.createCopyright(level);
    }

    public boolean hasSatelliteLoader() {
        return mSatelliteLoader != null;
    }

    public synchronized void clearCache() {
        if (mHandler != null) {
            // Drops queued jobs and clears the pending set, so tiles can be posted again; the
            // helper's mesh and renderer caches are cleared too.
            mHandler.removeCallbacksAndMessages(null);
        }
        mPostedTiles.clear();
        mLoadHelper.clearCache();
    }

    public synchronized void onPause() {
        // Unlike clearCache, this keeps the helper's loaded data, so work resumes with a warm
        // cache.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mPostedTiles.clear();
    }

    public synchronized void onDestroy() {
        // onPause empties the queue first, so quitSafely has no queued job left to run.
        onPause();
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
        // Helper destroy is synchronized on the helper, so it waits for a map tile or mesh job
        // that is already inside the helper.
        mLoadHelper.destroy();
    }

    /** @return 変わった場合は true */
    public boolean setMaxScale(int level) {
        return mLoadHelper.setMaxScale(level);
    }

    /** @return 変わった場合は true */
    public boolean clearMaxScale() {
        // NO_MAX_SCALE marks no limit; false when none was set.
        return mLoadHelper.setMaxScale(NTMapTileLoadHelper.NO_MAX_SCALE);
    }

    public int getMaxScale() {
        return mLoadHelper.getMaxScale();
    }

    /** @return 変わった場合は true */
    public boolean setLocalMode(boolean isLocalMode) {
        return mLoadHelper.setLocalMode(isLocalMode);
    }

    public void setMapDrawPriority(NTMapDrawPriority priority) {
        mLoadHelper.setDrawPriority(priority);
    }

    public void setAdjustableDashIntervals(float[] intervals) {
        mLoadHelper.setAdjustableDashIntervals(intervals);
    }

    /** 描画するタイル数に合わせて地図データのキャッシュを広げる(タイルごとに数メッシュ) */
    public void jumpUpVFormatCache(Set<TileCoord> drawTiles) {
        // Reserves four meshes per tile: 30 draw tiles ask for a capacity of at least 120, and the
        // cache never shrinks.
        mLoadHelper.jumpUpCapacity(drawTiles.size() * 4);
    }

    public NTNvHeapMeshLoader getMeshLoader() {
        return mLoadHelper.getMeshLoader();
    }
}
