/*
 * Keeps the rainfall grid layer supplied with mesh data for the visible area and the chosen time
 * series. It owns one NTNvHeapMeshLoader per NTRainfallTime value. On each updateCamera call it
 * finds the meshes to show, grows every loader to fit them, and looks up each uncached mesh in the
 * rainfall loader's cache, queuing a request on a miss and pushing every series of a hit into the
 * matching loader, before binding the requested series' loader to the layer. A condition object
 * supplies visibility, 3D, snow-edge and color settings, copied into the layer when it is set and
 * whenever it reports a change. init must run before a non-null setCondition or the first
 * updateCamera, since both use the layer and current loader it sets.
 */
package com.sysazo.components.map3.render.manager.rainfall;

import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTRainfallLoader;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.NTRainfallKey;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.request.NTRainfallMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.request.NTRainfallMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGridManager;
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

import map.render.rain.RainfallLayer;

public class NTRainfallManager extends NTAbstractGridManager {

    /**
     * デフォルトで保持するキャッシュ数.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * The constructor sets the formatter to this zone, so yyyyMMddHHmm convert-time strings are
     * parsed and formatted as Tokyo wall-clock time whatever the device's default zone is.
     */
    private final static TimeZone FORMAT_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

    // 格納用データ構造
    private NTRainfallCondition mCondition;
    /**
     * Series currently bound to the layer; null means nothing is bound or the drawn data was
     * cleared, which makes the next updateRainfall rebind the loader for mDrawRainfallTime.
     */
    private NTMapDataType.NTRainfallTime mCurrentRainfallTime;
    /**
     * Requested series; it takes effect only at the next updateRainfall, when it differs from
     * mCurrentRainfallTime.
     */
    private NTMapDataType.NTRainfallTime mDrawRainfallTime;

    /**
     * Holds one loader per NTRainfallTime value from construction until destroyCache empties it;
     * loadSuccessRainfall and updateRainfall look loaders up here.
     */
    private final Map<NTMapDataType.NTRainfallTime, NTNvHeapMeshLoader> mHeapMeshLoaderMap;
    /**
     * Always taken from the map; hasCache and resizeCache read it, so init must set it first.
     */
    private NTNvHeapMeshLoader mCurrentHeapMeshLoader;

    /**
     * SimpleDateFormat keeps mutable state; every use shown runs under this instance's lock,
     * through updateCamera or the synchronized loadSuccessConvertTime.
     */
    private final SimpleDateFormat CONVERT_TIME_DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);

    private RainfallLayer mRainfallLayer;

    // データローダー
    private INTRainfallLoader mRainfallLoader;
    /**
     * Data time of the shown rainfall, part of every request key; null asks for data with no time
     * in the key.
     */
    private Date mConvertDate;
    /**
     * A Boolean: null behaves like false for colors and is passed as-is into each NTRainfallKey;
     * the layer picks up a change only on the next setCondition or status change.
     */
    private Boolean mIsDetail;

    private NTRainfallConvertTimeListener mRainfallConvertTimeListener;

    /**
     * コンストラクタ.
     *
     * @param context       コンテキスト
     * @param rainfallLoader ローダ
     */
    public NTRainfallManager(MapManagerHost context, INTRainfallLoader rainfallLoader) {
        super(context, NTMapDataType.NTGridDataType.RAINFALL);
        // Needed before any parse or format, otherwise the device's default zone would be used.
        CONVERT_TIME_DATE_FORMATTER.setTimeZone(FORMAT_TIME_ZONE);

        // ローダー設定
        mRainfallLoader = rainfallLoader;

        // 格納データ構造初期化
        mHeapMeshLoaderMap = new EnumMap<>(NTMapDataType.NTRainfallTime.class);
        for (NTMapDataType.NTRainfallTime rainfallTime : NTMapDataType.NTRainfallTime.values()) {
            // Each loader starts with room for one mesh; resizeCache grows them all once more
            // meshes are visible.
            mHeapMeshLoaderMap.put(rainfallTime, new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY));
        }

        // 時刻指定時のコンバートの日付指定
        mConvertDate = null;
        // 現在の表示している時系列データ種類を取得
        mCurrentRainfallTime = null;
        // 表示する時系列の選択(デフォルトは現在表示)
        mDrawRainfallTime = NTMapDataType.NTRainfallTime.CURRENT_TIME;
    }

    /**
     * キャッシュを全てクリアする.
     */
    private void clearCache() {
        clearDrawCache();
        clearDataCache();
    }

    /**
     * データのキャッシュを全てクリアする.
     */
    private synchronized void clearDataCache() {
        for (NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
            heapMeshLoader.clear();
        }
        if (mCurrentHeapMeshLoader != null) {
            mCurrentHeapMeshLoader.clear();
        }
    }

    /**
     * 描画データのキャッシュをクリアする.
     */
    private synchronized void clearDrawCache() {
        // From construction until init this is null, so clearing before init never touches the
        // still-null mRainfallLayer.
        if (mCurrentRainfallTime != null) {
            mRainfallLayer.clearDataCache();
            // Forces updateRainfall to rebind the loader for mDrawRainfallTime on the next frame.
            mCurrentRainfallTime = null;
        }
    }

    /**
     * キャッシュを破棄する.
     */
    private synchronized void destroyCache() {
        for (NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
            heapMeshLoader.destroy();
        }
        // Only onDestroy calls this, after clearCache; afterwards map lookups return null.
        mHeapMeshLoaderMap.clear();
    }

    /**
     * メッシュ名から雨雲データを保持しているかを判定する.
     *
     * @param meshName メッシュ名
     * @return 雨雲データを保持しているか<br>
     * true：保持データあり<br>
     * false：保持データなし
     */
    private boolean hasCache(String meshName) {
        // Checks only the bound series' loader.
        return mCurrentHeapMeshLoader.hasCache(meshName);
    }

    /**
     * 条件を設定する.
     *
     * @param condition 条件
     */
    public synchronized void setCondition(NTRainfallCondition condition) {
        // Same instance: nothing to do, which also avoids clearing the cache.
        if (mCondition == condition) {
            return;
        }
        if (mCondition != null) {
            // Detach the old condition so its later status changes no longer reach this manager.
            mCondition.setStatusChangeListener(null);
        }
        mCondition = condition;
        if (mCondition != null) {
            // Each reported change reapplies the settings below; clear=true first drops all cached
            // data so visible meshes are fetched again.
            mCondition.setStatusChangeListener(new NTRainfallCondition.NTOnRainfallStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean clear) {
                    if (clear) {
                        clearCache();
                    }
                    mRainfallLayer.setSwitch3D(mCondition.is3D());
                    mRainfallLayer.setSnowEdge(mCondition.isSnowEdge());
                    // Boolean.TRUE.equals treats a null mIsDetail as false.
                    mRainfallLayer.setDetail(Boolean.TRUE.equals(mIsDetail));
                    if(Boolean.TRUE.equals(mIsDetail)){
                        // Detail mode uses the detail color table and returns early, skipping the
                        // level colors; layer color slots are keyed by each level's getLevel
                        // value.
                        for(Map.Entry<NTMapDataType.NTRainfallDetailLevel,Integer> entry : condition.getDetailColor().entrySet()){
                            int color = entry.getValue();
                            // The Color helpers unpack an ARGB int, e.g. 0x80FF0000 gives alpha
                            // 128, red 255, green 0, blue 0.
                            mRainfallLayer.setColor(entry.getKey().getLevel(),
                                    Color.alpha(color),
                                    Color.red(color),
                                    Color.green(color),
                                    Color.blue(color));
                        }
                        invalidate();
                        return;
                    }
                    for (Map.Entry<NTMapDataType.NTRainfallLevel, Integer> entry : condition.getColorMap().entrySet()) {
                        int color = entry.getValue();
                        mRainfallLayer.setColor(entry.getKey().getLevel(),
                                Color.alpha(color),
                                Color.red(color),
                                Color.green(color),
                                Color.blue(color));
                    }
                    invalidate();

                }
            });
            // Apply the new condition right away, as the listener does, so the layer matches
            // before any status change.
            mRainfallLayer.setSwitch3D(mCondition.is3D());
            mRainfallLayer.setSnowEdge(mCondition.isSnowEdge());
            mRainfallLayer.setDetail(Boolean.TRUE.equals(mIsDetail));
            if(Boolean.TRUE.equals(mIsDetail)){
                for(Map.Entry<NTMapDataType.NTRainfallDetailLevel,Integer> entry : condition.getDetailColor().entrySet()){
                    int color = entry.getValue();
                    mRainfallLayer.setColor(entry.getKey().getLevel(),
                            Color.alpha(color),
                            Color.red(color),
                            Color.green(color),
                            Color.blue(color));
                }
                // The detail branch clears and invalidates itself because it returns before the
                // shared lines at the end.
                clearCache();
                invalidate();
                return;
            }
            for (Map.Entry<NTMapDataType.NTRainfallLevel, Integer> entry : condition.getColorMap().entrySet()) {
                int color = entry.getValue();
                mRainfallLayer.setColor(entry.getKey().getLevel(),
                        Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
            }
        }
        // Reached for a null condition and after level colors; clearing makes every visible mesh
        // load again under the new settings, and invalidate asks for a redraw.
        clearCache();
        invalidate();
    }

    /**
     * 条件をクリアする.
     */
    public synchronized void clearCondition() {
        // Detaches the listener and clears caches; the layer keeps its last settings, and
        // updateRainfall then draws nothing because mCondition is null.
        setCondition(null);
    }

    /**
     * 描画時に呼ばれる.
     *
     * @param gl     描画用GL
     * @param cxt 描画コンテキスト
     */
    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext cxt) {
        super.updateCamera(gl, cxt);
        // Runs under this instance's lock, so fetching and rebinding cannot interleave with the
        // synchronized setters.
        updateRainfall(gl, cxt);
    }

    /**
     * 地図ビジビリティの変更時に呼ばれる.<br>
     * 現在表示中かつ非表示に変更された時.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 地図切り替え時に呼ばれる.
     */
    @Override
    public void init() {
        // レイヤ取得
        mRainfallLayer = mMapGLContext.getMapContext().getDataSource().getRainfallLayer();
        // 現在の表示状態
        mCurrentRainfallTime = NTMapDataType.NTRainfallTime.CURRENT_TIME;
        // 今回の表示したい要求状態
        mDrawRainfallTime = NTMapDataType.NTRainfallTime.CURRENT_TIME;
        // デフォルトのキャッシュを構築
        mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawRainfallTime);
        // Binding here gives hasCache and resizeCache a loader before the first frame;
        // mCurrentRainfallTime already matches, so updateRainfall does not rebind it.
        mRainfallLayer.setMeshLoader(mCurrentHeapMeshLoader);
        // 明示的にセットする
        mRainfallLayer.setBaseDatum(mMapGLContext.getMapContext().getDatum());
    }

    /**
     * Renderer停止時に呼ばれる.
     */
    @Override
    public void onStop() {
        // Drops drawn and loaded data but keeps the loaders in the map.
        clearCache();
        super.onStop();
    }

    /**
     * Renderer破棄時に呼ばれる.
     */
    @Override
    public synchronized void onDestroy() {
        clearCache();
        // After clearing, every loader is destroyed and the map emptied.
        destroyCache();
        super.onDestroy();
    }

    /**
     * 現在時系列データを描画する必要がある場合に呼ばれる.
     *
     * @param gl GL
     * @param cxt 描画コンテキスト
     */
    private void updateRainfall(GL11 gl, MapRenderContext cxt) {
        // 条件が無いか非表示の場合何もしない
        if (mCondition == null || !mCondition.isVisible()) {
            // Hidden or no condition: only the drawn data is dropped, so loaded meshes remain for
            // when it is shown again.
            clearDrawCache();
            return;
        }
        // 表示するメッシュを取得する.
        String[] displayMesh = getDisplayMesh(cxt);
        // メッシュ取得なしの場合は何もしない
        if (displayMesh == null || displayMesh.length == 0) {
            clearDrawCache();
            return;
        }
        // キャッシュサイズの調整
        List<String> displayMeshList = Arrays.asList(displayMesh);
        // Grown before fetching so every visible mesh fits; e.g. 9 visible meshes at capacity 1
        // grow every loader to 9.
        resizeCache(displayMeshList.size());
        // データの問い合わせ
        fetchRainfallIfNeeded(displayMeshList);
        // 時系列データの変更
        if (mCurrentRainfallTime != mDrawRainfallTime) {
            // Rebinding after the fetch means meshes pushed this frame are already in the newly
            // bound loader, since one reply fills every series.
            mCurrentHeapMeshLoader = mHeapMeshLoaderMap.get(mDrawRainfallTime);
            mRainfallLayer.setMeshLoader(mCurrentHeapMeshLoader);
            mCurrentRainfallTime = mDrawRainfallTime;
        }

    }

    /**
     * 変換日付を設定.
     *
     * @param convertDate 変換を行う日付
     */
    public synchronized void setConvertDate(Date convertDate) {
        // The date is part of each request key, so any change discards all cached meshes; null
        // returns to undated requests.
        this.mConvertDate = convertDate;
        clearCache();
        invalidate();
    }

    /**
     * 描画する時系列データを設定.
     *
     * @param rainfallTime 時系列データの種類
     */
    public synchronized void setDrawRainfallTime(NTMapDataType.NTRainfallTime rainfallTime) {
        // Only the draw side is cleared; loaded data for every series stays.
        clearDrawCache();
        this.mDrawRainfallTime = rainfallTime;
        invalidate();
    }

    /**
     * 取得したデータの時刻の情報を設定する.
     *
     * @param convertTime 時刻情報
     */
    private synchronized void loadSuccessConvertTime(String convertTime) {
        // An unparsable string is ignored and leaves the current date unchanged.
        try {
            Date newDate = CONVERT_TIME_DATE_FORMATTER.parse(convertTime);
            // 現在の日付が無いか異なる日付の場合は上書き
            if (mConvertDate == null || newDate.compareTo(mConvertDate) != 0) {
                // setConvertDate clears all caches; the listener is told only when the date
                // differs from the held one, so two replies with the same time notify once.
                setConvertDate(newDate);
                if(mRainfallConvertTimeListener != null){
                    mRainfallConvertTimeListener.onChange(newDate);
                }
            }
        } catch (ParseException e) {
            // do nothing.
        }
    }

    /**
     * 取得を成功した時系列データを登録する.
     *
     * @param meshName        メッシュ名
     * @param rainfallMapData データマップ
     */
    private void loadSuccessRainfall(String meshName,
                                     Map<NTMapDataType.NTRainfallTime, byte[]> rainfallMapData) {
        for (Map.Entry<NTMapDataType.NTRainfallTime, byte[]> entry : rainfallMapData.entrySet()) {
            NTMapDataType.NTRainfallTime rainfallTime = entry.getKey();
            byte[] data = entry.getValue();
            // One reply carries several series; each goes to its own loader under the same mesh
            // name.
            mHeapMeshLoaderMap.get(rainfallTime).push(meshName, data);
        }
    }

    /**
     * キャッシュのサイズ変更.
     *
     * @param neededCapacity メッシュ数
     */
    private void resizeCache(int neededCapacity) {
        // Only grows, never shrinks; reading the current loader alone works because all loaders
        // are grown together here.
        if (mCurrentHeapMeshLoader.getCapacity() < neededCapacity) {
            for (NTNvHeapMeshLoader heapMeshLoader : mHeapMeshLoaderMap.values()) {
                heapMeshLoader.jumpUpCapacity(neededCapacity);
            }
        }
    }

    /**
     * 雨雲データの取得.
     *
     * @param displayMesh 表示する必要があるメッシュの配列
     */
    private void fetchRainfallIfNeeded(List<String> displayMesh) {
        for (String meshName : displayMesh) {
            //　キャッシュ済みの場合はスキップ
            if (hasCache(meshName)) {
                continue;
            }

            String convertTime = null;
            if (mConvertDate != null) {
                // Formatted per mesh, so if a hit earlier in this loop changed the date, later
                // meshes are requested under the new key.
                convertTime = CONVERT_TIME_DATE_FORMATTER.format(mConvertDate);
            }
            NTRainfallMainRequestParam requestParam = new NTRainfallMainRequestParam(meshName,
                    new NTRainfallKey(convertTime,mIsDetail));
            NTRainfallMainRequestResult mainRequestResult = getRainfallMainRequestResult(
                    requestParam
            );
            // On a miss the request is queued, and the mesh stays uncached. Each later frame looks
            // it up in the cache again and queues it again until a result appears. On a hit the
            // key it was found under is queued, so the loader keeps it while the mesh is shown.
            if (mainRequestResult != null) {
                // The convert time is handled before the data is pushed: if it changes the date,
                // setConvertDate clears every cache first, so this mesh's data survives while
                // meshes already handled in this loop are fetched again on later frames.
                mRainfallLoader.addMainRequestQueue(mainRequestResult.getRequestParam());
                // 時刻データの更新
                loadSuccessConvertTime(mainRequestResult.getMainInfo().getConvertTime());
                // 雨雲の登録
                loadSuccessRainfall(
                        mainRequestResult.getRequestParam().getMeshName(),
                        mainRequestResult.getMainInfo().getRainfallData());
            } else {
                // データを問い合わせ
                mRainfallLoader.addMainRequestQueue(requestParam);
            }
        }
    }

    /**
     * 雨雲関連の情報を取得.
     *
     * @param requestParam 要求パラメータ
     * @return 結果
     */
    private NTRainfallMainRequestResult getRainfallMainRequestResult(NTRainfallMainRequestParam requestParam) {
        // Exact key first: this mesh with the current date string (or none) and the detail flag.
        NTRainfallMainRequestResult result = mRainfallLoader.getMainCacheData(requestParam);
        if (result != null) {
            return result;
        }
        // 日付指定の場合最新のデータから取得
        if (mConvertDate != null) {
            // 日付指定なしのデータを取得
            NTRainfallMainRequestParam newRequestParam = new NTRainfallMainRequestParam(
                    requestParam.getMeshName(),
                    new NTRainfallKey()
            );
            // With a date set, the entry under the no-argument key may already be that date's
            // data, e.g. the latest reply whose convert time equals mConvertDate.
            NTRainfallMainRequestResult newResult = mRainfallLoader.getMainCacheData(newRequestParam);
            if (newResult != null) {
                try {
                    Date date = CONVERT_TIME_DATE_FORMATTER.parse(
                            newResult.getMainInfo().getConvertTime()
                    );
                    // 指定日付と一致する場合はこれを返す
                    if (mConvertDate.equals(date)) {
                        return newResult;
                    }
                } catch (Exception e) {
                    // do nothing.
                }
            }
        }
        return null;
    }

    /**
     * 現在処理中の変換日付を取得
     *
     * @return 変換日付
     */
    public Date getConvertDate() {
        // Null until a date is set or received.
        return mConvertDate;
    }

    /**
     * 現在処理中の時系列データ種類を取得.
     *
     * @return 時系列データ種類
     */
    public NTMapDataType.NTRainfallTime getDrawRainfallTime() {
        return mDrawRainfallTime;
    }


    public void setRainfallConvertTimeListener(NTRainfallConvertTimeListener listener){
        // Called from loadSuccessConvertTime inside updateCamera, with the newly parsed date.
        this.mRainfallConvertTimeListener = listener;
    }

    public interface NTRainfallConvertTimeListener {
        void onChange(Date date);
    }

    public void setRainfallIsDetail(Boolean isDetail){
        // Keys built from the next frame carry this value; meshes already cached under the old
        // value are not refetched until the cache is cleared.
        mIsDetail = isDetail;
    }
}
