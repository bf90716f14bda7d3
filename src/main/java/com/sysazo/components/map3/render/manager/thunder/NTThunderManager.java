/*
 * Draws thunder mesh data on the map layer and keeps it in step with a display condition, a
 * convert date and a selected time type. On each camera update it checks the condition and fetches
 * or reuses meta data. Then, for every visible tile key, it takes data from the loader's caches or
 * queues a request, and pushes returned bytes into one heap mesh loader per time type. The layer
 * reads from the loader that matches the current time type, so switching type only rebinds the
 * layer. init must run before any cache clearing or camera update, because the layer and the
 * current loader are null until then.
 */
package com.sysazo.components.map3.render.manager.thunder;

import android.graphics.Color;
import android.text.TextUtils;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import map.thunder.ThunderLayer;

import com.sysazo.components.map3.config.NTMapDataType.NTThunderLevel;
import com.sysazo.components.map3.config.NTMapDataType.NTThunderTime;
import com.sysazo.components.map3.options.access.loader.INTThunderLoader;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.NTThunderKey;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.request.NTThunderMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.thunder.NTThunderCondition.NTOnThunderStatusChangeListener;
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

public class NTThunderManager extends NTAbstractGLManager {

    /**
     * 引き出し日付リスナー
     */
    public interface NTThunderConvertTimeListener {
        /**
         * Called from loadSuccessConvertTime only when the parsed convert time differs from the
         * held one, while the manager's lock is held.
         */
        void onChange(Date convertTime);
    }

    /** キャッシュ初期容量 */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /** 表示条件 */
    private NTThunderCondition mCondition;

    /** 雷データローダ */
    private INTThunderLoader mThunderLoader;

    /** メッシュローダのマップ */
    private final Map<NTThunderTime, NTNvHeapMeshLoader> mHeapMeshLoaderMap;

    /** 現在設定されているメッシュローダ */
    private NTNvHeapMeshLoader mCurrentHeapMeshLoader;

    /** 日時フォーマットのタイムゾーン */
    private static final TimeZone FORMAT_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

    /** 雷の取得日時のフォーマッタ */
    private final SimpleDateFormat CONVERT_TIME_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);

    /** 引き出し日付 */
    private Date mConvertDate;

    /** 現在指定されている雷時間タイプ */
    private NTThunderTime mCurrentThunderTime;

    /** 表示雷時間 */
    private NTThunderTime mDrawThunderTime;

    /** メタリクエスト結果 */
    private NTThunderMetaRequestResult mMetaResult;

    /** 雷描画 */
    private ThunderLayer mThunderLayer;

    /** 引き出し日付リスナー */
    private NTThunderConvertTimeListener mThunderConvertTimeListener;

    /**
     * コンストラクタ
     *
     * @param manager   {@link MapManagerHost}
     * @param loadCache {@link INTThunderLoader}
     */
    public NTThunderManager(final MapManagerHost manager, final INTThunderLoader loadCache) {
        super(manager);
        // Formatting and parsing both use Tokyo time, so a twelve-digit year, month, day, hour and
        // minute string maps to the same Date both ways.
        CONVERT_TIME_DATE_FORMATTER.setTimeZone(FORMAT_TIME_ZONE);
        mThunderLoader = loadCache;
        // An EnumMap with an entry for every time type; each loader starts at capacity one and is
        // grown later by resizeCache.
        mHeapMeshLoaderMap = new EnumMap<NTThunderTime, NTNvHeapMeshLoader>(NTThunderTime.class);
        for (final NTThunderTime type : NTThunderTime.values()) {
            mHeapMeshLoaderMap.put(type, new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY));
        }
        // A null convert date means the latest data is requested. A null current type marks the
        // layer as not yet bound, while the draw type starts at the current time.
        mConvertDate = null;
        mCurrentThunderTime = null;
        mDrawThunderTime = NTThunderTime.CURRENT_TIME;
    }

    /**
     * キャッシュの削除
     */
    private void clearCache() {
        // Empties the layer's drawn thunder and every per-type loader, so the next camera update
        // refetches all visible tiles.
        clearDrawCache();
        clearDataCache();
    }

    /**
     * データ(取得した雷)キャッシュの削除
     */
    private synchronized void clearDataCache() {
        for (final NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
            heapMeshLoader.clear();
        }
        // The current loader is also one of the map's values; this call requires init to have set
        // it.
        mCurrentHeapMeshLoader.clear();
    }

    /**
     * 描画データキャッシュの削除
     */
    private synchronized void clearDrawCache() {
        // A null current type means the layer is already cleared or not yet bound. Setting it to
        // null afterwards makes updateThunder see a mismatch with the draw type and rebind the
        // layer to that type's loader.
        if (mCurrentThunderTime != null) {
            mThunderLayer.clearThunderCache();
            mCurrentThunderTime = null;
        }
    }

    /**
     * キャッシュの破棄
     */
    private synchronized void destroyCache() {
        for (final NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
            heapMeshLoader.destroy();
        }
        // After this the map is empty, so any later lookup by time type returns null.
        mHeapMeshLoaderMap.clear();
    }

    /**
     * 表示条件を削除
     */
    public synchronized void clearCondition() {
        // Goes through setCondition, which detaches the old listener, resets meta and clears
        // caches.
        setCondition(null);
    }

    @Override
    public void init() {
        // 描画系インスタンスを保持
        mThunderLayer = mMapGLContext.getMapContext().getDataSource().getThunderLayer();

        // 現在の雷時間タイプに関連するローダと共有
        mCurrentThunderTime = NTThunderTime.CURRENT_TIME;
        mDrawThunderTime = NTThunderTime.CURRENT_TIME;
        // Binding the current-time loader here means the first updateThunder sees matching types
        // and does not rebind.
        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mCurrentThunderTime);
        mThunderLayer.setMeshLoader(mCurrentHeapMeshLoader);
    }

    @Override
    public synchronized void onDestroy() {
        // Caches are cleared while the loaders still exist, then the loaders are destroyed.
        clearCache();
        destroyCache();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stopping releases all cached thunder; tiles are fetched again on later camera updates.
        clearCache();
        super.onStop();
    }

    /**
     * 表示情報の登録
     * @param thunderCondition 表示設定値
     */
    public synchronized void setCondition(final NTThunderCondition thunderCondition) {
        // Passing the same instance, including null twice, returns early and leaves the caches
        // intact.
        if (mCondition == thunderCondition) {
            return;
        }
        if (mCondition != null) {
            // Detach the old condition so its later status changes no longer reach this manager.
            mCondition.setStatusChangeListener(null);
        }
        mCondition = thunderCondition;

        // 表示情報をThunderLayerに設定
        if (mCondition != null) {
            // The listener reapplies 3D mode and colours on every status change, and clears caches
            // first only when a rebuild is requested.
            mCondition.setStatusChangeListener(new NTOnThunderStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean requestRebuild) {
                    if (requestRebuild) {
                        clearCache();
                    }
                    mThunderLayer.setThreeDimensional(mCondition.is3D());
                    for (final Entry<NTThunderLevel, Integer> entry : thunderCondition.getColorMap().entrySet()) {
                        final Integer color = entry.getValue();
                        // Each colour is a packed ARGB int split into channels; for example
                        // 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
                        final int alpha = Color.alpha(color);
                        final int red = Color.red(color);
                        final int green = Color.green(color);
                        final int blue = Color.blue(color);
                        mThunderLayer.setColor(entry.getKey().getLevel(), alpha, red, green, blue);
                    }
                    invalidate();
                }
            });

            // Apply the new settings at once rather than waiting for the first status change.
            mThunderLayer.setThreeDimensional(mCondition.is3D());
            for (final Entry<NTThunderLevel, Integer> entry : thunderCondition.getColorMap().entrySet()) {
                final Integer color = entry.getValue();
                final int alpha = Color.alpha(color);
                final int red = Color.red(color);
                final int green = Color.green(color);
                final int blue = Color.blue(color);
                mThunderLayer.setColor(entry.getKey().getLevel(), alpha, red, green, blue);
            }
        }
        // Dropping the meta forces a fresh meta lookup on the next camera update.
        mMetaResult = null;
        clearCache();
        invalidate();
    }

    /**
     * 表示する雷の"引き出し日付"を設定する
     *
     * @param convertDate 引き出し日付
     */
    public void setConvertDate(final Date convertDate) {
        // Both caches are dropped because every cached tile belongs to the previous date. The
        // fetch path also calls this when cached data carries a different date.
        mConvertDate = convertDate;
        clearCache();
        invalidate();
    }

    /**
     * 雷時間を設定
     *
     * @param thunderTime 表示時間
     */
    public void setDrawThunderTime(final NTThunderTime thunderTime) {
        // Only the draw cache is cleared: each time type keeps its own loader, so data already
        // held for the new type is reused once updateThunder rebinds the layer to it.
        clearDrawCache();
        mDrawThunderTime = thunderTime;
        invalidate();
    }

    @Override
    public synchronized void updateCamera(final GL11 gl, final MapRenderContext renderContext) {
        // Runs under the manager lock, so the synchronized clearing methods and setCondition
        // cannot interleave with a frame's fetch.
        super.updateCamera(gl, renderContext);
        updateThunder(gl, renderContext);
    }

    /**
     * 渡されたmeshnameが雷キャッシュに存在するか判定
     *
     * @param meshName メッシュネーム
     */
    private boolean hasCache(final String meshName) {
        // During the frame that switches type, this still checks the previous type's loader,
        // because the rebind happens after fetching.
        return mCurrentHeapMeshLoader.hasCache(meshName);
    }

    /**
     * 引き出し日付を取得する.
     *
     * @return 現在の引き出し日付
     */
    public Date getConvertDate() {
        return mConvertDate;
    }

    /**
     * 表示雷時間を取得する
     *
     * @return 表示雷時間
     */
    public NTThunderTime getDrawThunderTime() {
        return mDrawThunderTime;
    }

    /**
     * 雷描画を更新する
     * @param gl {@link GL11}
     * @param renderContext {@link MapRenderContext}
     */
    private void updateThunder(final GL11 gl, final MapRenderContext renderContext) {
        // 表示しない場合にキャッシュをクリア
        if (mCondition == null || !mCondition.isVisible()) {
            // With no condition, or an invisible one, drop what is drawn but keep the fetched
            // data.
            clearDrawCache();
            return;
        }
        // 必要であればメタをフェッチ
        fetchMetaRequestIfNeeded();
        // 取得できていないか、メタが無効なら表示できない
        if (mMetaResult == null || !mMetaResult.getMetaInfo().isValid()) {
            // Tiles are not fetched until valid meta is held.
            clearDrawCache();
            return;
        }
        // 表示範囲のタイルキーが無ければ表示できない
        final String[] updateKeys = renderContext.getUpdateKeys();
        // With no visible tile keys there is nothing to draw.
        if (updateKeys == null || updateKeys.length == 0) {
            clearDrawCache();
            return;
        }
        // 必要であれば雷をフェッチ
        final List<String> keyList = Arrays.asList(updateKeys);
        // Grows every loader to at least the number of visible keys before fetching them.
        resizeCache(keyList.size());
        fetchThunderIfNeeded(keyList);

        // 時間タイプが切り替わっていたら表示タイプを切り替え
        if (mCurrentThunderTime != mDrawThunderTime) {
            mCurrentThunderTime = mDrawThunderTime;
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mCurrentThunderTime);
            mThunderLayer.setMeshLoader(mCurrentHeapMeshLoader);
        }
    }

    /**
     * 雷キャッシュの容量を必要であれば増やす
     * @param requireSize 描画に必要な容量
     */
    private void resizeCache(final int requireSize) {
        // Only the current loader's capacity is checked, but all loaders grow together and stay
        // the same size. For example, capacity 1 with 12 visible keys raises each loader to 12.
        // Capacity never shrinks here.
        final int currentSize = mCurrentHeapMeshLoader.getCapacity();
        if (currentSize < requireSize) {
            for (final NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
                heapMeshLoader.jumpUpCapacity(requireSize);
            }
        }
    }

    /**
     * メタリクエストが必要な場合実行
     */
    private void fetchMetaRequestIfNeeded() {
        // 保持しているメタが最新なら
        if (mMetaResult != null && mThunderLoader.isLatestMeta(mMetaResult.getMetaInfo().getConvertTime())) {
            // 何もしない
            return;
        }
        // メタリクエストのパラメータを用意
        final NTThunderMetaRequestParam metaRequestParam = new NTThunderMetaRequestParam();
        // まずはキャッシュに登録されたデータが無いかチェック
        final NTThunderMetaRequestResult cacheMetaResult = mThunderLoader.getMetaCacheData(metaRequestParam);
        // Cached meta with the same convert time as the held meta leaves the held one in place;
        // otherwise the cached meta replaces it. Only when no cached meta exists is a request
        // queued, and the lookup repeats on later frames.
        if (cacheMetaResult != null) {
            // 表示済のメタと一致する場合
            if (mMetaResult != null && TextUtils.equals(mMetaResult.getMetaInfo().getConvertTime(), cacheMetaResult.getMetaInfo().getConvertTime())) {
                // 何もしない
                return;
            }
            mMetaResult = cacheMetaResult;
            return;
        }
        // ローダにデータ無いならリクエストをオーダー
        mThunderLoader.addMetaRequestQueue(metaRequestParam);
    }

    /**
     * 必要であれば雷をフェッチ
     *
     * @param keyList 描画に必要なキーのリスト
     */
    private void fetchThunderIfNeeded(final List<String> keyList) {
        // Each key is handled on its own: cached tiles are skipped, cache hits are pushed straight
        // into the loaders, and misses are queued.
        for (final String meshName : keyList) {
            // すでにキャッシュがある場合はスキップ
            if (hasCache(meshName)) {
                continue;
            }
            // メインAPIのパラメータを用意
            final String convertTime;
            // The convert time is worked out again for every key, because loadSuccessConvertTime
            // and getThunderMainRequestResult can change mConvertDate during this loop.
            if (mConvertDate != null) {
                // 引き出し日付があれば変換
                convertTime = CONVERT_TIME_DATE_FORMATTER.format(mConvertDate);
            } else {
                // 引き出し日時がnullの場合は最新の雷を取得する
                convertTime = null;
            }
            // A null convert time in the key asks for the latest data.
            final NTThunderKey requestKey = new NTThunderKey(convertTime);
            final NTThunderMainRequestParam mainRequestParam = new NTThunderMainRequestParam(meshName, requestKey);
            final NTThunderMainRequestResult mainRequestResult = getThunderMainRequestResult(mainRequestParam);
            if (mainRequestResult != null) {
                // 取得できた場合は結果を反映
                loadSuccessConvertTime(mainRequestResult.getMainInfo().getConvertTime());
                loadSuccessThunder(mainRequestResult.getRequestParam().getMeshName(), mainRequestResult.getMainInfo().getThunderData());
                continue;
            }
            // 雷のリクエストをオーダー
            mThunderLoader.addMainRequestQueue(mainRequestParam);
        }
    }

    /**
     * 雷ローダに登録されたデータを取得する.
     *
     * @param requestParam リクエストパラメータ
     * @return リクエスト結果
     */
    private NTThunderMainRequestResult getThunderMainRequestResult(final NTThunderMainRequestParam requestParam) {

        // リクエストと引き出し日付が同じデータがある場合は、そのまま返す.
        final NTThunderMainRequestResult mainCacheData = mThunderLoader.getMainCacheData(requestParam);
        // An exact match on tile and convert date is returned directly.
        if (mainCacheData != null) {
            return mainCacheData;
        }

        // 引き出し日付がある場合は、引き出し日付をnullにしたリクエストでデータを取得する.
        // 最新のデータの引き出し日付と、表示中のデータの引き出し日付が同じ場合はデータを返す.
        if (mConvertDate != null) {
            // A key with no convert date addresses the latest data cached for this tile.
            final NTThunderKey noConvertDateThunderKey = new NTThunderKey();
            final NTThunderMainRequestParam subRequestParam = new NTThunderMainRequestParam(requestParam.getMeshName(), noConvertDateThunderKey);
            final NTThunderMainRequestResult subMainRequestData = mThunderLoader.getMainCacheData(subRequestParam);
            if (subMainRequestData != null) {
                try {
                    // If the latest data's parsed date equals the held date, that entry is reused.
                    // Otherwise the held date moves to the latest one, which clears all caches,
                    // and null is returned. Any parse or other exception also yields null.
                    final Date convertTime = CONVERT_TIME_DATE_FORMATTER.parse(subMainRequestData.getMainInfo().getConvertTime());

                    // 一致する場合はデータを返す.
                    if (mConvertDate.equals(convertTime)) {
                        return subMainRequestData;
                    }

                    // 異なる場合は、保持している引き出し日付を更新.
                    setConvertDate(convertTime);
                } catch (Exception e) {
                    // 例外の場合はnullを返す.
                }
            }
        }
        // No usable cached data, so the caller queues a main request.
        return null;
    }

    /**
     * 雷に必要な取得日時を設定する
     *
     * @param convertTime 引き出し日時
     */
    private synchronized void loadSuccessConvertTime(final String convertTime) {
        try {
            final Date dateTime = CONVERT_TIME_DATE_FORMATTER.parse(convertTime);
            // Only a changed date resets the caches and notifies the listener; an equal date
            // leaves everything untouched.
            if (mConvertDate == null || dateTime.compareTo(mConvertDate) != 0) {
                // 引き出し日付を更新
                setConvertDate(dateTime);
                // リスナーが設定されていれば通知
                if (mThunderConvertTimeListener != null) {
                    // Runs on the thread performing the camera update, with the manager lock held.
                    mThunderConvertTimeListener.onChange(dateTime);
                }
            }
        } catch (final ParseException e) {
            // DO NOTHING
        }
    }

    /**
     * メッシュネームと雷データを時間タイプごとのメッシュローダに渡す
     *
     * @param meshName    メッシュネーム
     * @param thunderData 雷データ
     */
    private void loadSuccessThunder(final String meshName, final Map<NTThunderTime, byte[]> thunderData) {
        // Each time type in the result goes to its own loader, so one response fills data for
        // every type it contains.
        for (final Entry<NTThunderTime, byte[]> entry : thunderData.entrySet()) {
            NTThunderTime thunderTime = entry.getKey();
            final byte[] data = entry.getValue();
            mHeapMeshLoaderMap.get(thunderTime).push(meshName, data);
        }
    }

    @Override
    public void onPause() {
        // No extra work on pause; caches are kept until stop or destroy.
        super.onPause();
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setThunderConvertTimeListener(final NTThunderConvertTimeListener convertTimeListener) {
        mThunderConvertTimeListener = convertTimeListener;
    }
}
