/*
 * Draws a wind overlay on the GL map and keeps its data in step with the camera. Each camera
 * update checks the display condition and zoom, then works out the visible mesh names. For each
 * name it takes wind data from the loader's cache, or queues a request when the cache has none.
 * The byte data for each time value goes into that time's own heap mesh loader, and the layer's
 * speed and arrow loaders point at the loader for the selected time. mConvertDate,
 * mCurrentWindblowTime and mDrawWindblowTime are shared by the update path and the synchronized
 * setters; changing the condition, the convert date or the drawn time clears caches and
 * invalidates. init must run before anything that uses the layer or the current loader.
 */
package com.sysazo.components.map3.render.manager.windblow;

import android.graphics.Color;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTWindDirection;
import com.sysazo.components.map3.config.NTMapDataType.NTWindSpeedLevel;
import com.sysazo.components.map3.config.NTMapDataType.NTWindblowTime;
import com.sysazo.components.map3.options.access.loader.INTWindblowLoader;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.NTWindblowKey;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.request.NTWindblowMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.request.NTWindblowMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL11;

import app.wind.WindOverlay;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * Runs on the GL manager's lifecycle callbacks; updateCamera drives loading and display once per
 * camera update.
 */
public class NTWindblowManager extends NTAbstractGLManager {

    /**
     * Tells the layer's getGridValue whether to return the speed value or the direction value of a
     * grid cell.
     */
    public enum NTWindblowDataType {

        /** 風速. */
        SPEED,

        /** 風向. */
        DIRECTION,

    }

    /**
     * Called by loadSuccessConvertTime only when a newly parsed convert time differs from the one
     * held, after the new date has already been stored.
     */
    public interface NTWindblowConvertTimeListener {
        public void onChange(Date date);
    }

    /** タイムゾーン. */
    private static final TimeZone FORMAT_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");
    /** 変換時刻のフォーマッター. */
    private final SimpleDateFormat CONVERT_TIME_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHH", Locale.US);
    /** デフォルトの容量. */
    private static final int DEFAULT_CACHE_CAPACITY = 1;
    /** 風乱描画の最小表示ズームレベル. */
    private static final float SHOW_MIN_ZOOM_LEVEL = 10;

    /** データローダ. */
    private INTWindblowLoader mWindblowLoader;
    /** 風乱情報レイヤー. */
    private WindOverlay mWindblowLayer;
    /** ヒープメッシュローダーマップ. */
    private final Map<NTMapDataType.NTWindblowTime, NTNvHeapMeshLoader> mHeapMeshLoaderMap;
    /** 現在のヒープメッシュローダー. */
    private NTNvHeapMeshLoader mCurrentHeapMeshLoader;
    /** 取得する風乱データの最終変換日時. */
    private Date mConvertDate;
    /** 現在表示している風乱. */
    private NTMapDataType.NTWindblowTime mCurrentWindblowTime;
    /** 次回表示する風乱. */
    private NTMapDataType.NTWindblowTime mDrawWindblowTime;
    /** 現在描画格子フラグ. */
    private boolean mIsCurrentGridEnabled;
    /** 現在矢印アイコンフラグ. */
    private boolean mIsCurrentArrowEnabled;
    /** 風乱データを読み込み時にコールバックするリスナ. */
    private NTWindblowConvertTimeListener mWindblowConvertTimeListener;
    /** 風乱データの表示条件. */
    private NTWindblowCondition mCondition;

    /**
     * コンストラクタ.
     *
     * @param host 生成元ホスト
     * @param windblowLoader 風乱のローダ
     */
    public NTWindblowManager(
            final MapManagerHost host,
            final INTWindblowLoader windblowLoader) {
        super(host);
        // The formatter is per instance and reads ten-digit year-month-day-hour strings; both
        // parse calls depend on this zone being set before any update runs.
        CONVERT_TIME_DATE_FORMATTER.setTimeZone(FORMAT_TIME_ZONE);
        mWindblowLoader = windblowLoader;

        // Holds one loader per time value, each starting at capacity 1; resizeCache grows them all
        // together as more meshes become visible.
        mHeapMeshLoaderMap = new EnumMap<NTMapDataType.NTWindblowTime, NTNvHeapMeshLoader>(
                NTMapDataType.NTWindblowTime.class);
        for (final NTWindblowTime key : NTWindblowTime.values()) {
            mHeapMeshLoaderMap.put(
                    key,
                    new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY));
        }

        mConvertDate = null;
        mCurrentWindblowTime = null;
        // A null current time means nothing has been wired to the layer yet, so clearDrawCache has
        // nothing to clear until init or an update sets it.
        mDrawWindblowTime = NTWindblowTime.CURRENT_TIME;
        mIsCurrentGridEnabled = true;
        mIsCurrentArrowEnabled = true;
    }

    /**
     * 指定ポイントの風向きを返す.
     *
     * @param location 位置
     * @return 風向
     */
    public NTMapDataType.NTWindDirection getWindDirection(final NTGeoLocation location) {
        // Uses the same 2-or-3 scale mapping as updateWindblow, so the lookup reads the grid that
        // was loaded for that scale.
        final int scale = convertRequestScale(
                mMapGLContext.getMapContext().getGLCamera().getMeshScale());
        return NTWindDirection.get(mWindblowLayer.getGridValue(location, scale, NTWindblowDataType.DIRECTION));
    }

    /**
     * 指定ポイントの風速レベルを返す.
     *
     * @param location 位置
     * @return 風速レベル
     */
    public NTMapDataType.NTWindSpeedLevel getWindSpeedLevel(final NTGeoLocation location) {
        final int scale = convertRequestScale(
                mMapGLContext.getMapContext().getGLCamera().getMeshScale());
        return NTWindSpeedLevel.get(mWindblowLayer.getGridValue(location, scale, NTWindblowDataType.SPEED));
    }

    @Override
    public void init() {
        // Obtains the layer from the data source and wires both its speed and arrow parts to the
        // loader for the current time, marking that time as drawn.
        mWindblowLayer = mMapGLContext.getMapContext().getDataSource().getWindblowLayer();
        mCurrentWindblowTime = NTWindblowTime.CURRENT_TIME;
        mDrawWindblowTime = mCurrentWindblowTime;
        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawWindblowTime);
        mWindblowLayer.setSpeedMeshLoader(mCurrentHeapMeshLoader);
        mWindblowLayer.setArrowMeshLoader(mCurrentHeapMeshLoader);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops both the draw and data caches but keeps the loaders alive so they can refill after
        // a restart.
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        clearCache();
        // After clearing, each loader is destroyed and the map is emptied.
        destroyCache();
        super.onDestroy();
    }

    @Override
    public synchronized void updateCamera(final GL11 gl, final MapRenderContext mapRenderContext) {
        super.updateCamera(gl, mapRenderContext);
        // Runs under the manager lock, so fetching and loader switching cannot interleave with the
        // synchronized setters.
        updateWindblow(gl, mapRenderContext);
    }

    /**
     * 風乱データのキャッシュを削除する.
     */
    private void clearCache() {
        // The layer's draw cache is cleared first, which also resets the current time so the next
        // update rewires the loaders, and then the loaders' data is cleared.
        clearDrawCache();
        clearDataCache();
    }

    /**
     * 風乱データの各ヒープメッシュローダキャッシュを削除する.
     */
    private synchronized void clearDataCache() {
        for (final NTNvHeapMeshLoader mesh : mHeapMeshLoaderMap.values()) {
            mesh.clear();
        }
        mCurrentHeapMeshLoader.clear();
    }

    /**
     * 現在表示している風乱データの描画キャッシュを削除する.
     */
    private synchronized void clearDrawCache() {
        // Setting the current time to null makes it differ from mDrawWindblowTime, which forces
        // updateHeapMeshLoader to rewire the layer on the next visible update.
        if (mCurrentWindblowTime != null) {
            mWindblowLayer.clearAllCaches();
            mCurrentWindblowTime = null;
        }
    }

    private synchronized void destroyCache() {
        for (final NTNvHeapMeshLoader mesh : mHeapMeshLoaderMap.values()) {
            mesh.destroy();
        }
        mHeapMeshLoaderMap.clear();
    }

    /**
     * 風乱データ読み込み処理.
     *
     * @param gl GL
     * @param mapRenderContext 描画コンテキスト
     */
    private void updateWindblow(final GL11 gl, final MapRenderContext mapRenderContext) {
        final NTNvCamera camera = mapRenderContext.getGLCamera();
        final float zoomLevel = mapRenderContext.getGLCamera().getTileZoomLevel();
        // Any of these hides the overlay. For example, a tile zoom of 9.5 is below the minimum of
        // 10, so the draw cache is cleared even when the condition would allow it.
        if (mCondition == null
                || !mCondition.isVisible()
                || zoomLevel < SHOW_MIN_ZOOM_LEVEL
                || !mCondition.isValidZoom(zoomLevel)) {
            clearDrawCache();
            return;
        }

        if (!mCondition.isGridEnabled() && !mCondition.isArrowEnabled()) {
            clearDrawCache();
            return;
        }

        // When only one of grid or arrows is off, only that part's layer cache is dropped and the
        // other keeps drawing.
        if (!mCondition.isGridEnabled()) {
            mWindblowLayer.clearSpeedCache();
        }
        if (!mCondition.isArrowEnabled()) {
            mWindblowLayer.clearArrowCache();
        }

        final int scale = convertRequestScale(camera.getMeshScale());
        final NTNvGLCamera windblowCamera = mWindblowLayer.getCamera();
        // The layer's camera copies the map camera, then its scale is set from the zoom and the
        // 2-or-3 scale, so the mesh names it computes match the request scale.
        windblowCamera.set(camera);
        windblowCamera.setScaleInfoByTileZoomLevel(zoomLevel, scale);
        final String[] rectMeshArray = windblowCamera.calcDrawRectMeshArray();

        if (rectMeshArray == null || rectMeshArray.length == 0) {
            clearDrawCache();
            return;
        }
        final List<String> meshNameList = Arrays.asList(rectMeshArray);
        // Ensures each loader can hold at least as many meshes as are on screen; for example, 12
        // visible names against a capacity of 1 raises every loader to 12.
        resizeCache(meshNameList.size());
        fetchWindblowIfNeeded(meshNameList);
        updateHeapMeshLoader();
    }

    /**
     * 現在描画している風乱時間を元に、対応するヒープメッシュローダを設定する.
     */
    private void updateHeapMeshLoader() {
        // Rewires when the selected time changed, or after clearDrawCache reset the current time
        // to null.
        if (mCurrentWindblowTime != mDrawWindblowTime) {
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawWindblowTime);
            if (mCondition.isGridEnabled()) {
                mWindblowLayer.setSpeedMeshLoader(mCurrentHeapMeshLoader);
            }
            if (mCondition.isArrowEnabled()) {
                mWindblowLayer.setArrowMeshLoader(mCurrentHeapMeshLoader);
            }
            mCurrentWindblowTime = mDrawWindblowTime;
        }

        // When the grid goes from off to on, the speed loader is set again, because the block
        // above only wires the parts enabled at the moment the time changes.
        if (!mIsCurrentGridEnabled && mCondition.isGridEnabled()) {
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawWindblowTime);
            mWindblowLayer.setSpeedMeshLoader(mCurrentHeapMeshLoader);
        }
        mIsCurrentGridEnabled = mCondition.isGridEnabled();

        if (!mIsCurrentArrowEnabled && mCondition.isArrowEnabled()) {
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawWindblowTime);
            mWindblowLayer.setArrowMeshLoader(mCurrentHeapMeshLoader);
        }
        mIsCurrentArrowEnabled = mCondition.isArrowEnabled();
    }

    /**
     * ヒープメッシュを一括でキャパシティアップする.
     *
     * @param heapSize キャパシティ
     */
    private void resizeCache(final int heapSize) {
        // Only the current loader's capacity is checked; this holds because every loader is raised
        // together, so they always share one capacity.
        if (mCurrentHeapMeshLoader.getCapacity() < heapSize) {
            for (final NTNvHeapMeshLoader meshLoader : mHeapMeshLoaderMap.values()) {
                meshLoader.jumpUpCapacity(heapSize);
            }
        }
    }

    /**
     * メッシュ名リストから該当する各種データがキャッシュされているかチェックする.
     * 存在しなければoptionローダにリクエストを追加し、取得する.
     *
     * @param meshNameList メッシュ名のリスト
     */
    private void fetchWindblowIfNeeded(final List<String> meshNameList) {
        for (final String meshName : meshNameList) {
            // A mesh counts as cached when the loader for the displayed time holds it; data for
            // other times is only pushed alongside it.
            if (hasCache(meshName)) {
                continue;
            }

            final NTWindblowMainRequestParam mainParam = new NTWindblowMainRequestParam(meshName, new NTWindblowKey());
            final NTWindblowMainRequestResult mainResult = getWindblowMainRequestResult(mainParam);

            // On a cache hit the data is pushed at once; on a miss the request is queued, and a
            // later update finds the result in the loader's cache.
            if (mainResult != null) {
                final String convertTime = mainResult.getMainInfo().getConvertTime();
                loadSuccessConvertTime(convertTime);
                loadSuccessWindblow(mainResult.getRequestParam().getMeshName(), mainResult.getMainInfo().getWindblowData());
            } else {
                mWindblowLoader.addMainRequestQueue(mainParam);
            }
        }
    }

    /**
     * 風乱のキャッシュデータを取得する.
     *
     * @param param パラメタ
     * @return キャッシュデータ
     */
    private NTWindblowMainRequestResult getWindblowMainRequestResult(final NTWindblowMainRequestParam param) {
        // Tries a direct cache lookup first and falls back only when a convert date is already
        // known.
        final NTWindblowMainRequestResult requestResult = mWindblowLoader.getMainCacheData(param);
        if (requestResult != null) {
            return requestResult;
        }

        // The fallback repeats the lookup for the same mesh with a fresh key and accepts the
        // result only if its parsed convert time equals mConvertDate. A parse failure or a
        // mismatch returns null, which leads the caller to queue a request.
        if (mConvertDate != null) {
            final NTWindblowMainRequestResult convertAll = mWindblowLoader.getMainCacheData(
                    new NTWindblowMainRequestParam(param.getMeshName(), new NTWindblowKey()));
            if (convertAll != null) {
                try {
                    final Date convertTime = CONVERT_TIME_DATE_FORMATTER.parse(convertAll.getMainInfo().getConvertTime());
                    if (mConvertDate.equals(convertTime)) {
                        return convertAll;
                    }
                } catch (Exception e) {
                    // エラーに関しては気にしない.
                }
            }
        }
        return null;
    }

    /**
     * データ取得に成功した際に変換時刻を保持しておく.
     *
     * @param convertTime 変換時刻
     */
    private synchronized void loadSuccessConvertTime(final String convertTime) {
        try {
            final Date date = CONVERT_TIME_DATE_FORMATTER.parse(convertTime);
            // Only a changed or first convert time calls setConvertDate, which clears all caches.
            // Meshes pushed earlier in the same fetch pass are dropped and fetched again on later
            // updates, while the current mesh is pushed right after this returns.
            if (mConvertDate == null || date.compareTo(mConvertDate) != 0) {
                setConvertDate(date);
                if (mWindblowConvertTimeListener != null) {
                    mWindblowConvertTimeListener.onChange(date);
                }
            }
        } catch (ParseException e) {
        }
    }

    /**
     * データ取得に成功したは風乱をプッシュする.
     *
     * @param meshName 保存メッシュ
     * @param windblowData 風乱データ
     */
    private void loadSuccessWindblow(final String meshName,
            final Map<NTWindblowTime, byte[]> windblowData) {
        for (Entry<NTWindblowTime, byte[]> entry : windblowData.entrySet()) {
            final NTWindblowTime timeType = entry.getKey();
            final byte[] imageBin = entry.getValue();
            // Each time's bytes go to that time's loader under the same mesh name, so switching
            // the drawn time needs no new fetch.
            mHeapMeshLoaderMap.get(timeType).push(meshName, imageBin);
        }
    }

    /**
     * メッシュデータの有無をチェックする.
     *
     * @param meshName メッシュ名
     * @return データを保有しているか
     */
    private boolean hasCache(final String meshName) {
        return mCurrentHeapMeshLoader.hasCache(meshName);
    }

    private int convertRequestScale(final int scale) {
        // Collapses the mesh scale into two request scales: 1 or 2 gives 2, and 3 or more gives 3.
        return scale <= 2 ? 2 : 3;
    }

    /**
     * Passing the same instance again changes nothing; otherwise the old condition's listener is
     * removed so it no longer drives this manager.
     */
    public synchronized void setCondition(final NTWindblowCondition condition) {
        if (mCondition == condition) {
            return;
        }

        if (mCondition != null) {
            mCondition.setStatusChangeListener(null);
        }

        mCondition = condition;
        if (condition != null) {
            // On a status change, caches are cleared only when a reload is needed. Colours, arrow
            // images, arrow size and cull strength are then applied to the layer again, and a
            // redraw is requested.
            condition.setStatusChangeListener(new NTWindblowCondition.NTOnWindblowStatusChangeListener() {
                @Override
                public void onChangeStatus(final boolean needsReload) {
                    if (needsReload) {
                        clearCache();
                    }

                    for (final Entry<NTWindSpeedLevel, Integer> entry : condition.getColorMap().entrySet()) {
                        final Integer color = entry.getValue();
                        mWindblowLayer.setSpeedColor(entry.getKey().getLevel(),
                                Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
                    }

                    // -100: デフォルト画像を使用, -1: 非表示
                    Integer defaultImage = mCondition.getDefaultArrowImage();
                    // A default of -100 or -1 leaves no default image, so levels that ask for the
                    // default get null.
                    if (defaultImage == -100 || defaultImage == -1) {
                        defaultImage = null;
                    }
                    for (final Entry<NTWindSpeedLevel, Integer> entry : condition.getArrowImageMap().entrySet()) {
                        final Integer image = entry.getValue();
                        // Per level, -100 uses the default (possibly null), -1 hides the arrow
                        // with null, and any other value is passed to the layer as is.
                        if (image == -100) {
                            mWindblowLayer.setLevelValue(entry.getKey(), defaultImage);
                        } else if (image == -1) {
                            mWindblowLayer.setLevelValue(entry.getKey(), null);
                        } else {
                            mWindblowLayer.setLevelValue(entry.getKey(), image);
                        }
                    }
                    mWindblowLayer.setArrowSize(condition.getArrowWidth(), condition.getArrowHeight());
                    mWindblowLayer.setCullStrength(condition.getArrowCullStrength());
                    invalidate();
                }
            });
            // Applies the new condition's colours and arrow settings right away instead of waiting
            // for its first status change.
            for (final Entry<NTWindSpeedLevel, Integer> entry : condition.getColorMap().entrySet()) {
                final Integer color = entry.getValue();
                mWindblowLayer.setSpeedColor(entry.getKey().getLevel(),
                        Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            }

            // -100: デフォルト画像を使用, -1: 非表示
            Integer defaultImage = mCondition.getDefaultArrowImage();
            if (defaultImage == -100 || defaultImage == -1) {
                defaultImage = null;
            }
            for (final Entry<NTWindSpeedLevel, Integer> entry : condition.getArrowImageMap().entrySet()) {
                final Integer image = entry.getValue();
                if (image == -100) {
                    mWindblowLayer.setLevelValue(entry.getKey(), defaultImage);
                } else if (image == -1) {
                    mWindblowLayer.setLevelValue(entry.getKey(), null);
                } else {
                    mWindblowLayer.setLevelValue(entry.getKey(), image);
                }
            }
            mWindblowLayer.setArrowSize(condition.getArrowWidth(), condition.getArrowHeight());
            mWindblowLayer.setCullStrength(condition.getArrowCullStrength());
        }
        // Runs for any change, including clearing to null, so nothing drawn under the old
        // condition stays on screen.
        clearCache();
        invalidate();
    }

    public void setWindblowConvertTimeListener(final NTWindblowConvertTimeListener listener) {
        mWindblowConvertTimeListener = listener;
    }

    /**
     * 取得する風乱データの変換日時を設定する.
     *
     * @param convertDate 変換日時
     */
    public void setConvertDate(final Date convertDate) {
        // Cached data may come from another convert time, so everything is cleared; the fallback
        // in getWindblowMainRequestResult matches cached results against this date.
        mConvertDate = convertDate;
        clearCache();
        invalidate();
    }

    /**
     * 風乱表示時間の設定.
     *
     * @param forecastTime 設定する風乱表示時間の種類
     */
    public void setDrawWindblowTime(final NTWindblowTime forecastTime) {
        // Clearing the draw cache resets the current time, so the next update rewires the layer to
        // the loader for the new time.
        clearDrawCache();
        mDrawWindblowTime = forecastTime;
        invalidate();
    }

    /**
     * 現在管理している変換日時を取得する.
     *
     * @return 変換日時
     */
    public Date getConvertDate() {
        return mConvertDate;
    }

    /**
     * 現在、描画対象としている風乱時間の取得.
     *
     * @return 風乱時間の種類
     */
    public NTWindblowTime getDrawWindblowTime() {
        return mDrawWindblowTime;
    }

    public synchronized void clearCondition() {
        // With no condition, each following update clears the draw cache and returns before
        // fetching.
        setCondition(null);
    }
}
