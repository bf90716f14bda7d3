/*
 * Draws administrative polygons identified by code strings. Callers register codes with their
 * styling in a request map. On each camera update, while the condition is visible, the manager
 * refreshes meta info from the loader and asks the loader for the binaries of codes that are
 * neither drawn nor pending. Cached binaries go to a single-thread executor, which builds the
 * figures and adds them to the layer manager. Three concurrent maps track the stages: requested,
 * binary awaiting creation, and drawn figure. A new meta serial or a new condition drops the drawn
 * figures, and changes are followed by invalidate.
 */
package com.sysazo.components.map3.render.manager.administrativepolygon;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.loader.INTAdministrativePolygonLoader;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.mapview.MapController;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

/**
 * 行政ポリゴンの登録等を行うクラス
 */
public class NTAdministrativePolygonManager extends NTAbstractGLManager {

    /**
     * 生成後にinvalidateを行うまでの行政ポリゴン生成数の閾値
     */
    private static final int MAX_POLYGON_CREATE = 4;

    /**
     * ポリゴン情報の取得リクエストを行うローダ
     */
    private INTAdministrativePolygonLoader mAdministrativePolygonLoader;

    /**
     * 登録リクエストを行う行政ポリゴンの一覧
     */
    private Map<String, NTAdministrativePolygonData> mPolygonRequestMap = new ConcurrentHashMap<>();

    /**
     * 作成対象となる行政ポリゴンの一覧
     */
    private Map<String, byte[]> mCreatingFigureMap = new ConcurrentHashMap<>();

    /**
     * 現在描画している行政ポリゴンの情報
     */
    private Map<String, NTAdministrativePolygonFigure> mPolygonFigureMap = new ConcurrentHashMap<>();

    /**
     * 取得済みのMetaResult
     */
    private NTAdministrativePolygonMetaRequestResult mMetaResult;

    /**
     * 行政ポリゴンの状態
     */
    private NTAdministrativePolygonCondition mCondition;

    /**
     * 行政ポリゴン生成時のExecutorService
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * 行政ポリゴン生成数のカウンタ
     */
    private int mCreateCounter = 0;

    /**
     * 現在イベント処理中か管理するフラグ
     */
    private boolean mIsBusy = false;

    /**
     * 行政ポリゴン生成時に通知するリスナ
     */
    private MapController.AdministrativePolygonListener mOnAdministrativePolygonListener;

    /**
     * 初期化を行う
     */
    public NTAdministrativePolygonManager(MapManagerHost managerHost, @NonNull INTAdministrativePolygonLoader loader) {
        super(managerHost);
        mAdministrativePolygonLoader = loader;
    }

    @Override
    public void init() {
    }

    @Override
    public synchronized void onDestroy() {
        // Shutting down first makes createPolygonFigure skip any later submission; the figures and
        // requests are then dropped before the base teardown.
        mExecutor.shutdown();
        mIsBusy = false;
        removeAllAdministrativePolygonFigure();
        clearPolygonRequestMap();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Resets the batch counter and drops the drawn figures but keeps the request map, so
        // registered codes are rebuilt from the loader on a later camera update.
        mCreateCounter = 0;
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void updateCamera(GL11 gl , MapRenderContext context) {
        // Each camera update drives the whole fetch-and-create pipeline; the method is
        // synchronized with the add and remove methods.
        updateAdministrativePolygon();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 行政ポリゴンのリスナを設定する
     *
     * @param listener 対象のリスナ
     */
    public void setAdministrativePolygonListener(MapController.AdministrativePolygonListener listener) {
        mOnAdministrativePolygonListener = listener;
    }

    /**
     * 行政ポリゴン表示の設定を行う
     *
     * @param condition 行政ポリゴンの状態設定
     */
    public void setAdministrativePolygonCondition(NTAdministrativePolygonCondition condition) {
        if (condition == null) return;
        if (mCondition != null) {
            // Detaches the old condition so that its later setVisible calls no longer reach this
            // manager.
            mCondition.setStatusChangeListener(null);
        }
        mCondition = condition;
        mCondition.setStatusChangeListener(new NTAdministrativePolygonCondition.NTOnAdministrativePolygonStatusChangeListener() {
            @Override
            public void onChangeStatus(boolean isUpdateMap) {
                // setVisible always passes true, so visibility is pushed to every drawn figure
                // before the redraw.
                if (isUpdateMap) setPolygonFigureVisible(mCondition.isVisible());
                invalidate();
            }
        });
        // Switching conditions clears all drawn figures and all registered codes, so codes must be
        // registered again after setting a condition.
        refreshCondition();
    }

    //region Public method

    /**
     * 行政ポリゴンコードを指定し、行政ポリゴンを地図上に描画する
     *
     * @param administrativeCode   登録したい行政ポリゴンのコード
     */
    public synchronized void addAdministrativePolygon(String administrativeCode, NTAdministrativePolygonData data) {
        // A null data falls back to the condition's styling; this needs
        // setAdministrativePolygonCondition to have been called first.
        if (data== null){
            data = new NTAdministrativePolygonData(
                    mCondition.getPolygonColor(), mCondition.getPolylineColor(), mCondition.getPolylineWidth(), mCondition.getZoomRange());
        }
        // Re-registering a code discards its drawn figure, so the figure is rebuilt with the new
        // styling on the next update.
        if (mPolygonRequestMap.containsKey(administrativeCode)) {
            removeAdministrativePolygonFigure(administrativeCode);
            mPolygonRequestMap.remove(administrativeCode);
        }
        mPolygonRequestMap.put(administrativeCode, data);
        invalidate();
    }

    /**
     * 行政ポリゴンコードのSetを指定し、行政ポリゴンを地図上に描画する
     *
     * @param administrativeCodeSet   登録したい行政ポリゴンのコードのSet
     */
    public synchronized void addAdministrativePolygonSet(Set<String> administrativeCodeSet) {
        // A single data instance, built from the condition's current styling, is shared by every
        // code in the set.
        NTAdministrativePolygonData data = new NTAdministrativePolygonData(
                mCondition.getPolygonColor(), mCondition.getPolylineColor(), mCondition.getPolylineWidth(), mCondition.getZoomRange());
        for (String administrativeCode : administrativeCodeSet) {
            if (mPolygonRequestMap.containsKey(administrativeCode)) {
                removeAdministrativePolygonFigure(administrativeCode);
                mPolygonRequestMap.remove(administrativeCode);
            }
            mPolygonRequestMap.put(administrativeCode, data);
        }
        invalidate();
    }

    /**
     * 行政ポリゴンコードを登録リストから削除する
     *
     * @param administrativeCode 登録を解除したい行政ポリゴンのコード
     */
    public synchronized void removeAdministrativePolygon(String administrativeCode) {
        removeAdministrativePolygonFigure(administrativeCode);
        mPolygonRequestMap.remove(administrativeCode);
        invalidate();
    }

    /**
     * 登録されている行政ポリゴンをすべて解除する
     */
    public synchronized void removeAllAdministrativePolygon() {
        removeAllAdministrativePolygonFigure();
        clearPolygonRequestMap();
        invalidate();
    }

    /**
     * 行政コードのSetを取得する
     */
    public synchronized Set<String> getAddedAdministrativeCodeSet() {
        // Returns a new set, so callers can change it without touching the registrations.
        Set<String> administrativeCodeSet = new LinkedHashSet<>();
        for (Map.Entry<String, NTAdministrativePolygonData> entry : mPolygonRequestMap.entrySet()) {
            administrativeCodeSet.add(entry.getKey());
        }
        return administrativeCodeSet;
    }

    /**
     * 行政ポリゴンが描画されている場合GeoRectを取得する
     *
     * @param administrativeCode 取得する行政ポリゴンのコード
     */
    public NTGeoRect getAdministrativeGeoRect(String administrativeCode) {
        // Only drawn figures have bounds; a code that is still loading gives null.
        NTAdministrativePolygonFigure figure = mPolygonFigureMap.get(administrativeCode);
        if (figure == null) return null;
        NTGeoRect rect = figure.getGeoRect();
        // Returns a new rect built from the figure's min and max locations, not the figure's own
        // object.
        return new NTGeoRect(rect.getMinLocation(), rect.getMaxLocation());
    }

    //endregion Public method

    //region Private method

    /**
     * 行政ポリゴンを再描画する
     */
    private void updateAdministrativePolygon() {
        // While there is no condition or it is hidden, nothing is fetched or built, and registered
        // codes wait.
        if (mCondition == null) return;
        if (!mCondition.isVisible()) return;
        fetchMetaRequestIfNeeded();
        List<String> targetCodeList = new ArrayList<>();
        for (Map.Entry<String, NTAdministrativePolygonData> entry : mPolygonRequestMap.entrySet()) {
            String code = entry.getKey();
            // Skips codes already drawn or whose binary is waiting, so each remaining code is
            // asked for at most once per pass.
            if (mPolygonFigureMap.containsKey(code) || mCreatingFigureMap.containsKey(code)) continue;
            targetCodeList.add(code);
        }
        fetchMainRequestIfNeeded(targetCodeList);
        createPolygonFigure();
    }

    /**
     * メタ情報の取得リクエストを行う
     */
    private void fetchMetaRequestIfNeeded() {
        if (mMetaResult != null) {
            // The current meta is kept while the loader reports its serial as the latest;
            // otherwise a fetch is made with that serial.
            if (mAdministrativePolygonLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial())) return;
        }

        NTAdministrativePolygonMetaRequestParam param = (mMetaResult == null)
                ? new NTAdministrativePolygonMetaRequestParam()
                : new NTAdministrativePolygonMetaRequestParam(mMetaResult.getMetaInfo().getSerial());
        // A cached result with a different serial replaces the meta and drops the drawn figures so
        // they rebuild; a miss queues a request, and the next update retries.
        NTAdministrativePolygonMetaRequestResult result = mAdministrativePolygonLoader.getMetaCacheData(param);
        if (result != null) {
            if (mMetaResult == null
                    || !mMetaResult.getMetaInfo().getSerial().equals(result.getMetaInfo().getSerial())) {
                mMetaResult = result;
                clearCache();
                invalidate();
            }
        } else {
            mAdministrativePolygonLoader.addMetaRequestQueue(param);
        }
    }

    /**
     * ポリゴンデータの取得リクエストを行う
     *
     * @param administrativeCodeList 行政コード
     */
    private void fetchMainRequestIfNeeded(List<String> administrativeCodeList) {
        for (String code : administrativeCodeList) {
            NTAdministrativePolygonMainRequestParam param = new NTAdministrativePolygonMainRequestParam(code);
            NTAdministrativePolygonMainRequestResult result = mAdministrativePolygonLoader.getMainCacheData(param);
            if (result != null) {
                // Keyed by the code carried in the result's request param.
                mCreatingFigureMap.put(result.getRequestParam().getCode(), result.getMainInfo().getPolygonData());
            } else {
                // On a cache miss the code stays out of both maps, so the next camera update asks
                // again.
                mAdministrativePolygonLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * 行政ポリゴンの描画を生成する
     */
    private synchronized void createPolygonFigure() {
        if (mIsBusy) return;
        // After onDestroy the executor takes no more work, so nothing is submitted.
        if (mExecutor.isShutdown()) return;

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread and holds the lock on mCreatingFigureMap while it
                // iterates.
                synchronized (mCreatingFigureMap) {
                    for (Map.Entry<String, byte[]> entry : mCreatingFigureMap.entrySet()) {
                        NTAdministrativePolygonFigure figure = createBinaryPolygon(entry);
                        if (figure != null) {
                            // A new figure takes the condition's visibility at the moment it is
                            // created.
                            figure.setVisible(mCondition.isVisible());
                            addFigureLayer(figure);
                            String code = entry.getKey();
                            mPolygonFigureMap.put(code, figure);
                            if (mOnAdministrativePolygonListener != null) {
                                NTAdministrativePolygonData data = mPolygonRequestMap.get(code);
                                // The listener receives the code and the data registered for it
                                // when the figure was built.
                                mOnAdministrativePolygonListener.onPolygonClick(code, data);
                            }
                        }
                        // The entry is removed even when no figure was built; if the code is still
                        // registered, a later update fetches it again.
                        mCreatingFigureMap.remove(entry.getKey());
                        mCreateCounter++;
                        // The counter keeps its value across tasks. Starting from 0, the fifth
                        // creation makes it 5, and 5 > 4 triggers invalidate and stops the loop,
                        // so the remaining entries wait for the next createPolygonFigure.
                        if (mCreateCounter > MAX_POLYGON_CREATE) {
                            invalidate();
                            mCreateCounter = 0;
                            break;
                        }
                    }
                }
                mIsBusy = false;
            }
        });
    }

    /**
     * 指定したBinaryをもとに行政ポリゴンを表すFigureを生成する
     *
     * @param binaryEntry 行政コードのKeyとBinaryのMap
     * @return 生成した行政ポリゴン
     */
    private NTAdministrativePolygonFigure createBinaryPolygon(Map.Entry<String, byte[]> binaryEntry) {
        String code = binaryEntry.getKey();
        byte[] binary = binaryEntry.getValue();
        // An empty binary yields no figure.
        if (binary.length <= 0) return null;
        NTAdministrativePolygonData data = mPolygonRequestMap.get(code);
        // A code that was unregistered while its binary was pending yields null.
        if (data == null) return null;
        return new NTAdministrativePolygonFigure(mMapGLContext, code, binary, data);
    }

    /**
     * 指定した行政ポリゴンのFigureを削除する
     *
     * @param administrativeCode 行政コード
     */
    private void removeAdministrativePolygonFigure(String administrativeCode) {
        NTAdministrativePolygonFigure figure = mPolygonFigureMap.get(administrativeCode);
        if (figure != null) {
            // The figure is removed from the layer before its GL polygon is destroyed.
            removeFigureLayer(figure);
            figure.destroy();
            mPolygonFigureMap.remove(administrativeCode);
        }
    }

    /**
     * 登録されている行政ポリゴンのFigureをすべて削除する
     */
    private void removeAllAdministrativePolygonFigure() {
        // Walks the registered codes; the callers clear the request map only after this loop.
        for (Map.Entry<String, NTAdministrativePolygonData> entry : mPolygonRequestMap.entrySet()) {
            removeAdministrativePolygonFigure(entry.getKey());
        }
    }

    /**
     * 登録されている行政ポリゴンの表示設定を行う
     *
     * @param isVisible 表示設定
     */
    private void setPolygonFigureVisible(boolean isVisible) {
        synchronized (mPolygonFigureMap) {
            for (Map.Entry<String, NTAdministrativePolygonFigure> entry : mPolygonFigureMap.entrySet()) {
                entry.getValue().setVisible(isVisible);
            }
        }
    }

    private synchronized void clearCache() {
        // Drops only the figures; the request map keeps its codes so they are rebuilt.
        removeAllAdministrativePolygonFigure();
    }

    private synchronized void refreshCondition() {
        clearCache();
        clearPolygonRequestMap();
        invalidate();
    }

    private void addFigureLayer(NTAdministrativePolygonFigure figure) {
        // Adds the figure to the layer manager reached through the map GL context.
        mMapGLContext.getMapContext().getDataSource().getLayerManager().addFigure(figure);
    }

    private void removeFigureLayer(NTAdministrativePolygonFigure figure) {
        mMapGLContext.getMapContext().getDataSource().getLayerManager().removeFigure(figure);
    }

    private void clearPolygonRequestMap() {
        mPolygonRequestMap.clear();
    }
    //endregion Private method

}
