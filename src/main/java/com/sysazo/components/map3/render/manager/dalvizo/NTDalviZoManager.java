/*
 * Keeps one mesh loader per NTDalviZoTime value and attaches the loader for the chosen draw time
 * to the layer. On each updateCamera, when a condition is set and visible, the mesh codes from the
 * render context drive fetchDalviZoIfNeeded. That method takes cached results from the
 * INTDalviZoLoader or queues requests, and pushes each time's bytes into that time's loader. The
 * convert date read from results decides which cached entries match; when it changes, all caches
 * are cleared and the convert time listener is told. init must run before any cache clearing or
 * fetching, because it supplies the layer and the current loader.
 */
package com.sysazo.components.map3.render.manager.dalvizo;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTDalviZoLoader;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.NTDalviZoKey;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request.NTDalviZoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request.NTDalviZoRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import app.dalvizo.DalviZoLayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 紫外線レイヤー表示機能を管理するクラス.
 */
public class NTDalviZoManager extends NTAbstractGLManager {

    /** 各時刻のメッシュロード用ローダー */
    private final Map<NTMapDataType.NTDalviZoTime, NTNvHeapMeshLoader> mHeapMeshLoaderMap;
    /** 選択中のローダー */
    private NTNvHeapMeshLoader mCurrentHeapMeshLoader;
    /** ローダーのキャッシュ容量 */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /** 紫外線レイヤー取得Loader */
    private INTDalviZoLoader mDalviZoLoader;
    /** 紫外線レイヤー */
    private DalviZoLayer mDalviZoLayer;
    /** 描画条件 */
    private NTDalviZoCondition mCondition;
    /** 変換時刻リスナ */
    private NTDalviZoConvertTimeListener mDalviZoConvertTimeListener;

    /** 変換時刻文字列をDateに変換するフォーマッタ */
    private final SimpleDateFormat CONVERT_TIME_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
    /** フォーマットに用いるタイムゾーン */
    private static final TimeZone FORMAT_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

    /** 6:00指定時 */
    private final int morningConvertTime = 6;
    /** 18:00指定時 */
    private final int afternoonConvertTime = 18;

    /** 変換時刻 */
    private Date mConvertDate;
    /** 現在の描画時刻 */
    private NTMapDataType.NTDalviZoTime mCurrentDalviZoTime;
    /** 設定された描画時刻.<p>次回更新時に描画に反映する */
    private NTMapDataType.NTDalviZoTime mDrawDalviZoTime;

    /**
     * コンストラクタ.
     *
     * @param host マップマネージャホスト
     * @param loader 紫外線情報Loader
     */
    public NTDalviZoManager(MapManagerHost host, INTDalviZoLoader loader) {
        super(host);
        // Formatting and parsing of convert time strings both use this zone, so mConvertDate
        // compares equal to any parsed time that names the same wall-clock minute.
        CONVERT_TIME_DATE_FORMATTER.setTimeZone(FORMAT_TIME_ZONE);
        mDalviZoLoader = loader;
        mHeapMeshLoaderMap = new EnumMap<>(NTMapDataType.NTDalviZoTime.class);
        // Every enum value, NONE included, gets its own loader; init relies on this when it looks
        // up the loader for NONE.
        for (NTMapDataType.NTDalviZoTime time : NTMapDataType.NTDalviZoTime.values()) {
            mHeapMeshLoaderMap.put(time, new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY));
        }
        mConvertDate = null;
        // null means nothing has been drawn. This differs from init's NONE, and clearDrawCache
        // returns early on null.
        mCurrentDalviZoTime = null;
        // NONE means no draw time has been chosen yet, and updateDalviZo does not swap loaders
        // while it is NONE.
        mDrawDalviZoTime = NTMapDataType.NTDalviZoTime.NONE;
    }

    /**
     * Clears the minutes, seconds and milliseconds, moves to 06:00, then shifts by plusDate days.
     * For example, 18:00 with plusDate 1 gives 06:00 on the next day.
     */
    private Date calcDate(final int plusDate, final Calendar cal) {
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.HOUR_OF_DAY, morningConvertTime);
        cal.add(Calendar.DATE, plusDate);
        return cal.getTime();
    }

    /**
     * キャッシュを初期化する.
     */
    private void clearCache() {
        // Clears the draw cache first, then the data cache. Both steps dereference the layer and
        // the current loader, so init must have run.
        clearDrawCache();
        clearDataCache();
    }

    /**
     * データ用キャッシュを初期化する.
     */
    private synchronized void clearDataCache() {
        for (NTNvHeapMeshLoader loader : mHeapMeshLoaderMap.values()) {
            loader.clear();
        }
        // Cleared again because it may not be among the map's values after destroyCache has
        // emptied the map.
        mCurrentHeapMeshLoader.clear();
    }

    /**
     * 描画用キャッシュを初期化する.
     */
    private synchronized void clearDrawCache() {
        // With nothing drawn there is no layer cache to clear. Setting null afterwards makes the
        // next updateDalviZo see a time mismatch and reattach a loader.
        if (mCurrentDalviZoTime == null) {
            return;
        }
        mDalviZoLayer.clearCache();
        mCurrentDalviZoTime = null;
    }

    /**
     * キャッシュを破棄する.
     */
    private synchronized void destroyCache() {
        for (NTNvHeapMeshLoader loader : mHeapMeshLoaderMap.values()) {
            loader.destroy();
        }
        // After this, lookups in the map return null. onDestroy therefore calls clearCache first,
        // while the loaders can still be iterated.
        mHeapMeshLoaderMap.clear();
    }

    /**
     * 必要なら紫外線情報を取得する.
     *
     * @param meshCodes 対象メッシュコードリスト
     */
    private void fetchDalviZoIfNeeded(final List<String> meshCodes) {
        for (String meshCode : meshCodes) {
            // Looks only at the loader currently attached, so a mesh is refetched whenever that
            // loader lacks it.
            if (hasCache(meshCode)) {
                continue;
            }

            // 変換時刻を設定してキャッシュを参照.
            String convertTime = null;
            if (mConvertDate != null) {
                // Without a known convert date the key carries a null convert time.
                convertTime = CONVERT_TIME_DATE_FORMATTER.format(mConvertDate);
            }
            final NTDalviZoMainRequestParam mainRequestParam = new NTDalviZoMainRequestParam(meshCode, new NTDalviZoKey(convertTime));
            final NTDalviZoRequestResult requestResult = getDalviZoRequestResult(mainRequestParam);
            if (requestResult != null) {
                // The convert time is applied before the data is pushed. A changed convert time
                // clears every loader through setConvertDate, and this order keeps that clear from
                // wiping the mesh just received.
                loadSuccessConvertTime(requestResult.getMainInfo().getConvertTime());
                loadSuccessDalviZo(requestResult.getRequestParam().getMeshName(), requestResult.getMainInfo().getDalviZoData());
            } else {
                // キャッシュ無ければリクエストキューに積む.
                mDalviZoLoader.addMainRequestQueue(mainRequestParam);
            }
        }
    }

    /**
     * 指定メッシュの指定時間指定変換時刻のデータをキャッシュから取得する.<p>
     * 一致するデータが無い場合、最新の変換時刻データを確認し、時間が一致するかを検査する.
     *
     * @param requestParam 取得対象パラメータ
     * @return 条件一致するデータ
     */
    private NTDalviZoRequestResult getDalviZoRequestResult(final NTDalviZoMainRequestParam requestParam) {
        // An exact match on mesh and convert time is accepted at once.
        final NTDalviZoRequestResult cache = mDalviZoLoader.getMainCacheData(requestParam);
        if (cache != null) {
            return cache;
        }

        if (mConvertDate != null) {
            // Falls back to the entry whose key has no convert time. It is accepted only if its
            // parsed convert time equals mConvertDate, so stale data for another convert time is
            // never returned.
            final NTDalviZoMainRequestParam latestRequestParam = new NTDalviZoMainRequestParam(requestParam.getMeshName(), new NTDalviZoKey());

            final NTDalviZoRequestResult latestCache = mDalviZoLoader.getMainCacheData(latestRequestParam);
            if (latestCache != null) {
                try {
                    Date latestConvertDate = CONVERT_TIME_DATE_FORMATTER.parse(latestCache.getMainInfo().getConvertTime());
                    if (mConvertDate.equals(latestConvertDate)) {
                        return latestCache;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return null;
    }

    /**
     * 取得した変換時刻を設定する.
     *
     * @param convertTime 変換時刻
     */
    private synchronized void loadSuccessConvertTime(String convertTime) {
        try {
            Date convertDate = CONVERT_TIME_DATE_FORMATTER.parse(convertTime);
            // Acts only on the first convert time or on one that differs. Repeated equal times
            // cause no clearing and no notification.
            if (mConvertDate == null || convertDate.compareTo(mConvertDate) != 0) {
                setConvertDate(convertDate);
                if (mDalviZoConvertTimeListener != null) {
                    // Runs while this manager's lock is held. mConvertDate is already set here, so
                    // getDrawableDalviZoDate has a value to work from.
                    mDalviZoConvertTimeListener.onChange(convertDate, getDrawableDalviZoDate());
                }
            }
        } catch (ParseException e) {
            // ignore
        }
    }

    /**
     * 紫外線情報を設定する.
     *
     * @param meshCode メッシュコード
     * @param dalviZoMap 時刻ごとの紫外線情報データ
     */
    private void loadSuccessDalviZo(final String meshCode, final Map<NTMapDataType.NTDalviZoTime, byte[]> dalviZoMap) {
        Set<Map.Entry<NTMapDataType.NTDalviZoTime, byte[]>> dalviZo = dalviZoMap.entrySet();
        for (Map.Entry<NTMapDataType.NTDalviZoTime, byte[]> dalviZoInfo : dalviZo) {
            final NTMapDataType.NTDalviZoTime dalviZoTime = dalviZoInfo.getKey();
            final byte[] dalviZoData = dalviZoInfo.getValue();
            // Assumes every time key in the result has a loader. This holds from construction
            // until destroyCache empties the map.
            mHeapMeshLoaderMap.get(dalviZoTime).push(meshCode, dalviZoData);
        }
    }

    /**
     * キャッシュの容量を設定する.
     *
     * @param capacity 容量指定
     */
    private void resizeCache(int capacity) {
        // Only grows, and is measured against the current loader. For example, with capacity 1 and
        // 9 mesh codes, every loader jumps to 9; a later call with 4 codes changes nothing.
        if (mCurrentHeapMeshLoader.getCapacity() < capacity) {
            for (NTNvHeapMeshLoader loader : mHeapMeshLoaderMap.values()) {
                loader.jumpUpCapacity(capacity);
            }
        }
    }

    /**
     * 描画時刻に応じたレイヤーデータの更新.
     *
     * @param gl GLオブジェクト
     * @param mapContext 現在のレンダリングコンテキスト
     */
    private void updateDalviZo(GL11 gl, MapRenderContext mapContext) {
        // Hidden or without a condition, the drawn data is dropped but the fetched data is kept.
        if (mCondition == null || !mCondition.isVisible()) {
            clearDrawCache();
            return;
        }

        String[] updateKeys = mapContext.getUpdateKeys();
        if (updateKeys == null || updateKeys.length == 0) {
            clearDrawCache();
            return;
        }
        final List<String> meshCodeList = Arrays.asList(updateKeys);
        resizeCache(meshCodeList.size());

        // 必要ならデータを取得する.
        fetchDalviZoIfNeeded(meshCodeList);

        // No swap when the requested time is already attached or when no time has been requested
        // (NONE). After init both fields are NONE, so nothing is swapped until setDrawDalviZoTime
        // is called.
        if (mCurrentDalviZoTime == mDrawDalviZoTime || mDrawDalviZoTime == NTMapDataType.NTDalviZoTime.NONE) {
            return;
        }
        // 描画に使うローダーを差し替え
        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawDalviZoTime);
        mDalviZoLayer.setMeshLoader(mCurrentHeapMeshLoader);
        // Recording the attached time stops the swap from repeating on every camera update.
        mCurrentDalviZoTime = mDrawDalviZoTime;
    }

    /**
     * 紫外線レイヤー描画条件のクリアを行う.
     */
    public synchronized void clearCondition() {
        // Goes through setCondition, so the old listener is detached and the caches are cleared.
        setCondition(null);
    }

    /**
     * 描画可能な日付を取得する.
     *
     * @return 描画可能な紫外線情報の日付
     */
    public Date getDrawableDalviZoDate() {
        final Calendar cal = Calendar.getInstance(FORMAT_TIME_ZONE);
        // Requires mConvertDate to be set. The only caller in this class invokes it right after a
        // convert date has been stored.
        cal.setTime(mConvertDate);
        // Only the hour is checked. A 06:xx convert time gives 06:00 the same day, an 18:xx one
        // gives 06:00 the next day, and any other hour returns mConvertDate unchanged.
        if (cal.get(Calendar.HOUR_OF_DAY) == morningConvertTime) {
            return calcDate(0, cal);
        } else if (cal.get(Calendar.HOUR_OF_DAY) == afternoonConvertTime) {
            return calcDate(1, cal);
        }
        return mConvertDate;
    }

    @Override
    public void init() {
        mDalviZoLayer = mMapGLContext.getMapContext().getDataSource().getDalviZoLayer();
        // Setting both fields to NONE makes them equal, so updateDalviZo does no swap until a draw
        // time is requested.
        mCurrentDalviZoTime = NTMapDataType.NTDalviZoTime.NONE;
        mDrawDalviZoTime = NTMapDataType.NTDalviZoTime.NONE;
        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mCurrentDalviZoTime);
        mDalviZoLayer.setMeshLoader(mCurrentHeapMeshLoader);
    }

    @Override
    public synchronized void onDestroy() {
        // Caches are cleared before destroyCache empties the loader map, because clearDataCache
        // iterates that map.
        clearCache();
        destroyCache();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Only the contents are cleared; the loaders stay in the map for reuse after a stop.
        clearCache();
        super.onStop();
    }

    /**
     * 紫外線レイヤーの描画条件を設定する.<br>
     * 紫外線レイヤーの表示/非表示、レベルごとの描画色の設定.<br>
     *
     * @param condition 描画条件
     */
    public synchronized void setCondition(final NTDalviZoCondition condition) {
        // Setting the same instance again does nothing, so its caches are not cleared.
        if (mCondition == condition) {// same object
            return;
        }
        if (mCondition != null) {
            // Detaching stops a replaced condition from still triggering redraws here.
            mCondition.setStatusChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            mCondition.setStatusChangeListener(new NTDalviZoCondition.NTOnDalviZoStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean forceClearFlag) {
                    if (forceClearFlag) {
                        // In the shown code conditions always notify with false, so this clear
                        // does not run from them.
                        clearCache();
                    }
                    // Uses the captured parameter, which is the same object as mCondition while
                    // this listener stays attached.
                    mDalviZoLayer.setColors(condition.getColorMap());
                    invalidate();
                }
            });
            for (final Map.Entry<NTMapDataType.NTDalviZoLevel, Integer> entry : mCondition.getColorMap().entrySet()) {
                final Integer color = entry.getValue();
                // The existing colors are pushed once at attach time. For example, argb(178, 88,
                // 172, 234) becomes setColor(level, 178, 88, 172, 234).
                mDalviZoLayer.setColor(entry.getKey().getLevel(), Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            }
        }
        // Runs even when the condition is cleared to null, so no data from the old condition
        // remains.
        clearCache();
        invalidate();
    }

    /**
     * 紫外線情報変換時刻を設定する.
     *
     * @param convertDate 紫外線情報変換時刻
     */
    public void setConvertDate(final Date convertDate) {
        mConvertDate = convertDate;
        // Data cached under the previous convert time is dropped, so later fetches match the new
        // one.
        clearCache();
        invalidate();
    }

    /**
     * 表示用の紫外線情報時刻を設定する.<p>
     * 表示更新は次回のカメラ更新以降で行う.
     *
     * @param dalviZoTime 描画時刻
     */
    public void setDrawDalviZoTime(final NTMapDataType.NTDalviZoTime dalviZoTime) {
        // Resetting mCurrentDalviZoTime to null forces the next camera update to swap the loader,
        // even when the same time is chosen again.
        clearDrawCache();
        // Applied in updateDalviZo, which runs from updateCamera.
        mDrawDalviZoTime = dalviZoTime;
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext mapContext) {
        super.updateCamera(gl, mapContext);
        // The layer is updated after the base class's camera update, under this manager's lock.
        updateDalviZo(gl, mapContext);
    }

    private boolean hasCache(final String meshCode) {
        // Uses the attached loader, which is the NONE loader until a draw time has been applied.
        return mCurrentHeapMeshLoader.hasCache(meshCode);
    }

    /**
     * 変換時刻を取得する.
     *
     * @return 変換時刻
     */
    public Date getConvertDate() {
        return mConvertDate;
    }

    /**
     * 表示の紫外線情報時刻を取得する.
     *
     * @return 設定した描画時刻
     */
    public NTMapDataType.NTDalviZoTime getDrawUltravioletRaysTime() {
        // Returns the requested time, which may not be attached yet until the next camera update.
        return mDrawDalviZoTime;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 変換時刻リスナを設定する.
     *
     * @param listener リスナ
     */
    public void setDalviZoConvertTimeListener(final NTDalviZoConvertTimeListener listener) {
        mDalviZoConvertTimeListener = listener;
    }

    /**
     * onChange is called with the new convert date and the date derived from it by
     * getDrawableDalviZoDate.
     */
    public interface NTDalviZoConvertTimeListener {
        /**
         * 変換時刻変更通知.
         *
         * @param changedDate 変換時刻
         * @param drawableDate 描画可能な紫外線情報の日付
         */
        void onChange(final Date changedDate, final Date drawableDate);
    }

}
