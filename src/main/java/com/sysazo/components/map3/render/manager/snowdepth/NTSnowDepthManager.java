/*
 * Draws snow depth meshes: it fetches meta and per-mesh data from the loader and pushes the raw
 * bytes into one heap mesh loader per display time. The overlay layer is pointed at the loader for
 * the time chosen for drawing. Each camera update checks that the condition is visible, refreshes
 * the meta, grows every loader to the number of visible mesh keys, requests uncached meshes and
 * swaps the layer's loader if the draw time changed. A null mCurrentSnowDepthTime means the layer
 * was cleared, so the next visible update attaches the loader again. init must run before
 * setCondition or updateCamera, because both use the layer.
 */
package com.sysazo.components.map3.render.manager.snowdepth;

import android.graphics.Color;
import android.text.TextUtils;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTSnowDepthLevel;
import com.sysazo.components.map3.config.NTMapDataType.NTSnowDepthTime;
import com.sysazo.components.map3.options.access.loader.INTSnowDepthLoader;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.NTSnowDepthKey;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request.NTSnowDepthMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import snowdepth.SnowDepthOverlay;

public class NTSnowDepthManager extends NTAbstractGLManager {

    /**
     * Each per-time loader starts with room for one mesh, and resizeCache grows all of them
     * together.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * 変換時間フォーマッタ用のタイムゾーン.
     */
    private static final TimeZone FORMAT_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

    /**
     * 積雪深度の変換時間のDate変換インスタンス.<br>
     * あらかじめJSTのTimeZoneを設定しておく.
     */
    private final SimpleDateFormat CONVERT_TIME_DATE_FORMATTER;

    /**
     * 積雪深度表示用レイヤ
     */
    private SnowDepthOverlay mSnowDepthLayer;

    /**
     * MESHを扱うローダ.
     */
    private NTNvHeapMeshLoader mCurrentHeapMeshLoader;

    /**
     * Holds one loader for every NTSnowDepthTime value, filled in the constructor and emptied only
     * by destroyCache.
     */
    private final Map<NTSnowDepthTime, NTNvHeapMeshLoader> mHeapMeshLoaderMap;

    /**
     * 変換時間の変化を受け取るコールバック
     */
    private NTSnowDepthConvertTimeListener mSnowDepthConvertTimeListener;

    /**
     * 変換時間.
     */
    private Date mConvertDate;

    /**
     * 積雪深度の表示設定.
     */
    private NTSnowDepthCondition mCondition;

    /**
     * Latest meta result. It is null before the first fetch and after setCondition resets it.
     */
    private NTSnowDepthMetaRequestResult mMetaResult;

    /**
     * 実際に地図に設定されている積雪深度の表示時間.
     */
    private NTSnowDepthTime mCurrentSnowDepthTime;

    /**
     * The time the caller asked to draw. updateSnowDepth copies it into mCurrentSnowDepthTime when
     * it attaches that time's loader.
     */
    private NTSnowDepthTime mDrawSnowDepthTime;

    private INTSnowDepthLoader mSnowDepthLoader;

    public NTSnowDepthManager(MapManagerHost host, INTSnowDepthLoader loader) {
        super(host);
        // The pattern reads twelve digits (year, month, day, hour, minute) in the fixed zone, so
        // the same string always gives the same instant on any device.
        CONVERT_TIME_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        CONVERT_TIME_DATE_FORMATTER.setTimeZone(FORMAT_TIME_ZONE);

        mSnowDepthLoader = loader;
        // キャパ：1のローダを表示時間ごとに用意
        mHeapMeshLoaderMap = new EnumMap<>(NTSnowDepthTime.class);
        for (NTSnowDepthTime snowDepthTime : NTSnowDepthTime.values()) {
            mHeapMeshLoaderMap.put(snowDepthTime, new NTNvHeapMeshLoader(
                    DEFAULT_CACHE_CAPACITY));
        }
        // 時間情報等の初期化.
        mConvertDate = null;
        // A null current time with CURRENT_TIME as draw time makes the two differ, which forces
        // the loader to be attached on the first visible update.
        mCurrentSnowDepthTime = null;
        mDrawSnowDepthTime = NTSnowDepthTime.CURRENT_TIME;
    }

    @Override
    public void onStop() {
        clearCache();
        super.onStop();
    }

    /**
     * 地図が破棄されたとき
     */
    @Override
    public synchronized void onDestroy() {
        clearCache();
        destroyCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 積雪深度の表示設定をセットします。
     */
    public synchronized void setCondition(NTSnowDepthCondition condition) {
        // Setting the same instance again returns early, so the meta and caches are kept.
        if (mCondition == condition) {
            return;
        }

        if (mCondition != null) {
            // Detaching the old condition stops its later changes from reaching this manager.
            mCondition.setStatusChangeListener(null);
        }

        mCondition = condition;
        if (mCondition != null) {
            // On each change, the listener clears caches only if asked, reapplies the 3D flag and
            // every level color to the layer, then redraws.
            mCondition.setStatusChangeListener(new NTSnowDepthCondition.NTOnSnowDepthStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isClearCache) {
                    if (isClearCache) {
                        clearCache();
                    }
                    mSnowDepthLayer.setThreeD(mCondition.is3D());
                    // Each ARGB int is split into its components with android Color, and getLevel
                    // gives the layer's level index.
                    for (Map.Entry<NTMapDataType.NTSnowDepthLevel, Integer> colorData : condition.getColorMap().entrySet()) {
                        int color = colorData.getValue();
                        mSnowDepthLayer.setColor(colorData.getKey().getLevel(), Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
                    }
                    invalidate();
                }
            });
            // The current state is applied right away, because changes made before attaching
            // produced no notification here.
            mSnowDepthLayer.setThreeD(mCondition.is3D());
            for (Map.Entry<NTSnowDepthLevel, Integer> colorData : condition.getColorMap().entrySet()) {
                int color = colorData.getValue();
                mSnowDepthLayer.setColor(colorData.getKey().getLevel(), Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            }
        }

        // Dropping the meta makes the next update fetch it again, and any convert time it carries
        // then goes to loadSuccessConvertTime.
        mMetaResult = null;
        // キャッシュをクリアします。
        clearCache();
        invalidate();
    }

    /**
     * 積雪深度の表示設定をクリアします。
     */
    public synchronized void clearCondition() {
        setCondition(null);
    }

    /**
     * 表示したい時間の積雪情報をセットします。<br>
     * コールバックから渡される積雪深度時間から取得して使用してください。
     */
    public synchronized void setConvertDate(Date time) {
        // A null time is allowed. Later mesh requests then use a null key string, and caches are
        // cleared so meshes are fetched for the new key.
        mConvertDate = time;
        // キャッシュをクリアします。
        clearCache();
        invalidate();
    }

    /**
     * Set current time of snow depth.
     *
     * @param snowDepthTime 雪深の表示時間.
     */
    public synchronized void setDrawSnowDepthTime(final NTSnowDepthTime snowDepthTime) {
        // Clearing the draw cache nulls mCurrentSnowDepthTime, so the next visible update attaches
        // the loader for the new time. Per-time data is kept.
        clearDrawCache();
        mDrawSnowDepthTime = snowDepthTime;
        invalidate();
    }

    @Override
    public void init() {
        // Layer初期化.
        mSnowDepthLayer = mMapGLContext.getMapRenderer().getDataSource().getSnowDepthLayer();
        // init sets both times to CURRENT_TIME and attaches that loader directly, so the first
        // update needs no swap.
        mCurrentSnowDepthTime = NTSnowDepthTime.CURRENT_TIME;
        mDrawSnowDepthTime = mCurrentSnowDepthTime;
        // ロード現在中のmeshデータから描画したい積雪情報を設定.
        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawSnowDepthTime);
        mSnowDepthLayer.setMeshLoader(mCurrentHeapMeshLoader);
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        super.updateCamera(gl, renderContext);
        //	アップデートリストの更新(画面に積雪情報を載せる)
        updateSnowDepth(gl, renderContext);
    }

    // -------------------------------------------------------------------------
    // Update snow depth.
    // -------------------------------------------------------------------------

    private void updateSnowDepth(GL11 gl, MapRenderContext renderContext) {
        // Every early exit clears the layer's draw data and nulls the current time, so drawing
        // later resumes by attaching the loader again.
        if (mCondition == null || !mCondition.isVisible()) {
            clearDrawCache();
            return;
        }

        // Mesh requests are only made once a valid meta exists, because its convert time becomes
        // the request key.
        fetchMetaRequestIfNeeded();
        if (mMetaResult == null || !mMetaResult.getMetaInfo().isValid()) {
            clearDrawCache();
            return;
        }
        // The render context's update keys are used as mesh names.
        String[] keys = renderContext.getUpdateKeys();
        if (keys == null || keys.length == 0) {
            clearDrawCache();
            return;
        }
        List<String> meshNames = Arrays.asList(keys);
        // 事前にMESHデータキャッシュ数の妥当性を確認して情報キャッシュ(渡ってきた配列数以上の情報をストア出来るように).
        resizeCache(meshNames.size());
        // 積雪情報追加リクエスト
        fetchSnowDepthIfNeeded(meshNames);
        // ロード完了しているmeshデータから描画したい積雪情報を設定.
        // 値change
        if (mCurrentSnowDepthTime != mDrawSnowDepthTime) {
            // The swap happens after fetching, so the newly attached loader already has this
            // frame's cache hits pushed into it.
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawSnowDepthTime);
            mSnowDepthLayer.setMeshLoader(mCurrentHeapMeshLoader);
            mCurrentSnowDepthTime = mDrawSnowDepthTime;
        }
    }

    private void resizeCache(int meshSize) {
        // Only the current loader's capacity is checked, because all loaders are grown together.
        // For example, with capacity 1 and nine keys, every loader is asked to grow to 9.
        if (mCurrentHeapMeshLoader.getCapacity() >= meshSize) {
            return;
        }
        for (NTNvHeapMeshLoader currentHeapMeshLoader : mHeapMeshLoaderMap.values()) {
            currentHeapMeshLoader.jumpUpCapacity(meshSize);
        }
    }

    // -------------------------------------------------------------------------
    // Fetch meta.
    // -------------------------------------------------------------------------

    private void fetchMetaRequestIfNeeded() {
        // No fetch happens while the loader reports the cached meta's convert time as the latest
        // one.
        if (mMetaResult != null && mSnowDepthLoader.isLatestMeta(mMetaResult.getMetaInfo().getConvertTime())) {
            return;
        }
        final NTSnowDepthMetaRequestParam metaRequestParam = new NTSnowDepthMetaRequestParam();
        NTSnowDepthMetaRequestResult metaResult = mSnowDepthLoader.getMetaCacheData(metaRequestParam);
        if (metaResult != null) {
            // A result replaces the stored meta only when its convert time differs
            // (TextUtils.equals tolerates nulls), so the listener fires once per new time.
            if (mMetaResult == null || !TextUtils.equals(
                metaResult.getMetaInfo().getConvertTime(),
                mMetaResult.getMetaInfo().getConvertTime())) {
                mMetaResult = metaResult;
                // 新しいデータをもらえた時のみリスナー発動.
                loadSuccessConvertTime(mMetaResult.getMetaInfo().getConvertTime());
            }
        } else {
            // リクエストキューに追加.
            mSnowDepthLoader.addMetaRequestQueue(metaRequestParam);
        }
    }

    /**
     * Parses the convert time and ignores it if it equals mConvertDate. Otherwise setConvertDate
     * clears every cache and the listener gets the new date. An unparsable string leaves all state
     * unchanged.
     */
    private synchronized void loadSuccessConvertTime(String convertTime) {
        try {
            Date date = CONVERT_TIME_DATE_FORMATTER.parse(convertTime);
            if (mConvertDate != null && date.compareTo(mConvertDate) == 0) {
                return;
            }
            setConvertDate(date);
            if (mSnowDepthConvertTimeListener != null) {
                mSnowDepthConvertTimeListener.onChange(date);
            }
        } catch (ParseException e) {
            // DO NOTHING.
        }
    }

    // -------------------------------------------------------------------------
    // Fetch snow depth.
    // -------------------------------------------------------------------------

    private void fetchSnowDepthIfNeeded(List<String> meshNames) {
        for (String meshName : meshNames) {
            // Only the loader for the currently attached time is checked, so a mesh is requested
            // again only when that loader lacks it.
            if (hasCache(meshName)) {
                continue;
            }
            // 積雪情報のリクエストパラメータ.
            final String convertTimeString = mConvertDate != null
                ? CONVERT_TIME_DATE_FORMATTER.format(mConvertDate) : null;
            // The key carries the formatted convert date, or null when no date is set.
            final NTSnowDepthMainRequestParam snowDepthMainRequestParam = new NTSnowDepthMainRequestParam(meshName, new NTSnowDepthKey(convertTimeString));
            final NTSnowDepthMainRequestResult snowDepthMainRequestResult = getSnowDepthMainRequestResult(snowDepthMainRequestParam);
            if (snowDepthMainRequestResult != null) {
                // Stored under the mesh name that the result itself carries.
                loadSuccessSnowDepth(
                    snowDepthMainRequestResult.getRequestParam().getMeshName(),
                    snowDepthMainRequestResult.getMainInfo().getSnowDepthData());
            } else {
                mSnowDepthLoader.addMainRequestQueue(snowDepthMainRequestParam);
            }
        }
    }

    private boolean hasCache(String meshName) {
        return mCurrentHeapMeshLoader.hasCache(meshName);
    }

    /**
     * One response holds bytes for several display times, and each time's bytes go to that time's
     * own loader.
     */
    private void loadSuccessSnowDepth(String meshName, Map<NTSnowDepthTime, byte[]> snowDepthDataMap) {
        for (Map.Entry<NTSnowDepthTime, byte[]> entry : snowDepthDataMap.entrySet()) {
            NTSnowDepthTime key = entry.getKey();
            byte[] value = entry.getValue();
            mHeapMeshLoaderMap.get(key).push(meshName, value);
        }
    }

    /**
     * First looks up the exact convert-time key. On a miss with a date set, it tries the keyless
     * entry for the latest data. That entry is returned only if its convert time equals
     * mConvertDate. Otherwise mConvertDate moves to that time, all caches are cleared and null is
     * returned. The caller then queues the original parameter, and the convert time listener is
     * not called on this path.
     */
    private NTSnowDepthMainRequestResult getSnowDepthMainRequestResult(NTSnowDepthMainRequestParam snowDepthMainRequestParam) {
        NTSnowDepthMainRequestResult changeDateResult =
            mSnowDepthLoader.getMainCacheData(snowDepthMainRequestParam);
        if (changeDateResult != null) {
            return changeDateResult;
        }
        if (mConvertDate != null) {
            // 最新のデータのキーでキャッシュを取得する
            final NTSnowDepthMainRequestParam requestParam = new NTSnowDepthMainRequestParam(snowDepthMainRequestParam.getMeshName(), new NTSnowDepthKey());
            NTSnowDepthMainRequestResult hitResultForRealtime = mSnowDepthLoader.getMainCacheData(requestParam);
            if (hitResultForRealtime != null) {
                try {
                    // 最新のデータの変換時間を取得
                    Date realTimeConvertDate = CONVERT_TIME_DATE_FORMATTER.parse(hitResultForRealtime.getMainInfo().getConvertTime());
                    // Date.equals compares the exact millisecond instant parsed from both strings.
                    if (mConvertDate.equals(realTimeConvertDate)) {
                        // 変換時間が一致する場合のみreturn
                        return hitResultForRealtime;
                    }
                    // 同じデータではないため、変換時間を更新。
                    setConvertDate(realTimeConvertDate);
                } catch (Exception e) {
                    // DO NOTHING.
                }
            }
        }

        return null;
    }

    /**
     * 地図が破棄されたとき
     */
    private synchronized void destroyCache() {
        // Each loader is destroyed and the map emptied. Only onDestroy calls this, after
        // clearCache has run.
        for (NTNvHeapMeshLoader mapMeshLoader : mHeapMeshLoaderMap.values()) {
            mapMeshLoader.destroy();
        }
        mHeapMeshLoaderMap.clear();
    }

    private synchronized void clearDataCache() {
        for (NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
            heapMeshLoader.clear();
        }
        mCurrentHeapMeshLoader.clear();
    }

    private synchronized void clearDrawCache() {
        // A null current time means the layer is already cleared, which avoids clearing it again
        // on every hidden frame.
        if (mCurrentSnowDepthTime == null) {
            return;
        }
        mSnowDepthLayer.clearDataCache();
        mCurrentSnowDepthTime = null;
    }

    private void clearCache() {
        // The layer's draw data is cleared before the loaders' data.
        clearDrawCache();
        clearDataCache();
    }

    public Date getConvertDate() {
        // Returns the convert time currently used to key mesh requests, or null if none is set.
        return mConvertDate;
    }

    public NTSnowDepthTime getDrawSnowDepthTime() {
        return mDrawSnowDepthTime;
    }

    public void setSnowDepthConvertTimeListener(NTSnowDepthConvertTimeListener snowDepthConvertTimeListener) {
        mSnowDepthConvertTimeListener = snowDepthConvertTimeListener;
    }

    /**
     * 積雪深時間のコールバック
     */
    public interface NTSnowDepthConvertTimeListener {
        /**
         * Receives the parsed date whenever a new meta convert time replaces mConvertDate.
         */
        void onChange(Date date);
    }

}
