/*
 * Wraps a native RS6 route object, addressed by a native pointer, and exposes its focus, target,
 * traffic, road-alert and vertex-data settings. Paint selectors come in four double-buffered
 * groups: synchronized setters only store a pending list and call update(), and render, holding
 * the same lock and a GL11 handle, swaps each changed group into the native route before drawing.
 * Lists are compared by reference, so only a new list object counts as a change. Preloading is
 * delegated to a RouteMeshTask built from the native route pointer, which destroy tears down.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoadAlertPaintSelector;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6Route;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6TrafficPaintSelector;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class NTRs6Route extends NTAbstractRoute {

    /**
     * 標高・傾斜などのデータ種別
     */
    public enum NTRs6VertexDataType {
        /** データなし */
        NONE(0),
        /** 標高 */
        ALTITUDE(1),
        /** 傾斜 */
        SLOPE(2);

        int dataTypeValue;

        NTRs6VertexDataType(final int dataTypeValue) {
            this.dataTypeValue = dataTypeValue;
        }

        /**
         * Linear scan over values(); returns null for any int without a match, e.g. 3, so callers
         * such as getVertexDataType can receive null.
         */
        public static NTRs6VertexDataType convert(final int value) {
            for (NTRs6VertexDataType type : values()) {
                if (value == type.dataTypeValue) {
                    return type;
                }
            }
            return null;
        }

        public int getDataTypeValue() {
            return dataTypeValue;
        }
    }

    /**
     * 道路詳細描画で表示できるアラートの種類.
     */
    public enum NTRs6RoadAlertType {
        /** 進入禁止 */
        RESTRICTED(1),
        /** 道路幅 */
        WIDTH(2),
        /** 道路高さ */
        HEIGHT(4),
        /** 急カーブ */
        TURN_ANGLE(8);

        /**
         * Each value is a distinct power of two, so several types can be OR-ed into one mask in
         * setShowRoadAlertTypeList.
         */
        public final int value;

        NTRs6RoadAlertType(int value) {
            this.value = value;
        }
    }

    /**
     * Created in the constructor and set to null by destroy(), so the preload setters below must
     * only be called before destroy().
     */
    private RouteMeshTask mPreloadTask;

    /**
     * Pending selector lists written by the setters; render compares each with its current
     * counterpart and installs it when the reference differs.
     */
    private List<NTNvRs6RoutePaintSelector> mNextRouteSelectorList;
    private List<NTNvRs6RoutePaintSelector> mNextUnFocusedSubRouteSelectorList;
    private List<NTNvRs6TrafficPaintSelector> mNextTrafficSelectorList;
    private List<NTNvRs6RoadAlertPaintSelector> mNextRoadAlertSelectorList;
    /**
     * Lists currently registered with the native route; they start null so the first render
     * installs any non-null pending list, and the dispose helpers reset them to null after
     * destroying their selectors.
     */
    private List<NTNvRs6RoutePaintSelector> mCurrentRouteSelectorList;
    private List<NTNvRs6RoutePaintSelector> mCurrentUnFocusedSubRouteSelectorList;
    private List<NTNvRs6TrafficPaintSelector> mCurrentTrafficSelectorList;
    private List<NTNvRs6RoadAlertPaintSelector> mCurrentRoadAlertSelectorList;

    public NTRs6Route(Context context, long routePointer) {
        this(context, routePointer, null, null);
    }

    public NTRs6Route(Context context, long routePointer, List<NTNvRs6RoutePaintSelector> paintList) {
        this(context, routePointer, paintList, null);
    }

    public NTRs6Route(Context context, final long routePointer,
                      List<NTNvRs6RoutePaintSelector> paintList,
                      List<NTNvRs6TrafficPaintSelector> trafficPaintSelector) {
        this(context, routePointer, paintList, trafficPaintSelector, null);
    }

    public NTRs6Route(Context context, final long routePointer,
                      List<NTNvRs6RoutePaintSelector> paintList,
                      List<NTNvRs6TrafficPaintSelector> trafficPaintSelector,
                      List<NTNvRs6RoutePaintSelector> unFocusedsubPaintList) {
        // Passes null paint creators to the base class; RS6 drawing uses the selector lists
        // instead.
        super(context, new NTNvRs6Route(routePointer), null);
        // Screen density scales the default route paint, e.g. 2.0 on an xhdpi screen.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Only the route group gets a default; the unfocused-sub-route and traffic groups stay
        // null unless given, and the road-alert group always starts null until its setter is
        // called.
        mNextRouteSelectorList = paintList != null ? paintList : new NTRs6RouteDefaultPaint(scale);
        mNextUnFocusedSubRouteSelectorList = unFocusedsubPaintList != null ? unFocusedsubPaintList : null;
        mNextTrafficSelectorList = trafficPaintSelector != null ? trafficPaintSelector : null;
        // Must run after super has stored the NTNvRs6Route, because the task is built from that
        // route's pointer.
        mPreloadTask = new RouteMeshTask(getNvRoute().getRs6RoutePointer());
    }

    @Override
    protected NTNvRs6Route getNvRoute() {
        // The cast holds because the constructor hands the base class an NTNvRs6Route.
        return (NTNvRs6Route) super.getNvRoute();
    }

    @Override
    RoutePreloadTask getPreloadTask() {
        return mPreloadTask;
    }

    /**
     * プリロード時のインデックス範囲を設定する.
     * @param startIndex メッシュの取得開始インデックス
     * @param count 取得数
     */
    @Override
    public void setPreloadParameter(int startIndex, int count) {
        mPreloadTask.setPreloadParameter(startIndex, count);
    }

    /**
     * プリロード時の経路番号と経路内番号を設定する.
     * @param routeIndex 経路番号
     * @param subIndex 経路内番号
     */
    @Override
    public void setStartPreloadIndex(int routeIndex, int subIndex) {
        mPreloadTask.setTile(routeIndex, subIndex);
    }

    @Override
    public void setPreloadEnable(boolean isEnabled) {
        mPreloadTask.setPreloadEnabled(isEnabled);
    }

    /**
     * 経路線描画用のPaintSelectorを登録.
     * @param paintList 経路描画用PaintSelectorのリスト
     */
    public synchronized void setCustomPaintSelectorList(List<NTNvRs6RoutePaintSelector> paintList) {
        // Stores the list only; the native swap and the destruction of the old selectors happen in
        // the next render, and passing null empties the route group there.
        mNextRouteSelectorList = paintList;
        update();
    }

    public synchronized void setUnFocusedSubPaintSelectorList(List<NTNvRs6RoutePaintSelector> unFocusedSubPaintList) {
        mNextUnFocusedSubRouteSelectorList = unFocusedSubPaintList;
        update();
    }

    /**
     * トラフィック情報描画用のPaintSelectorを登録.
     * @param paintList トラフィック情報描画用PaintSelectorのリスト
     */
    public synchronized void setTrafficPaintSelectorList(List<NTNvRs6TrafficPaintSelector> paintList) {
        mNextTrafficSelectorList = paintList;
        update();
    }

    /**
     * 道路アラート情報描画用のPaintSelectorを登録.
     * @param paintList アラート描画用PaintSelectorのリスト
     */
    public synchronized void setRoadAlertPaintSelectorList(List<NTNvRs6RoadAlertPaintSelector> paintList) {
        mNextRoadAlertSelectorList = paintList;
        update();
    }

    /**
     * 強調表示する経路IDリストを設定する.
     * @param routeIdList routeIdのリスト
     */
    public void setFocusedSubRouteIndex(List<Integer> routeIdList) {
        // The focus, target, alert and traffic setters forward to the native route and then call
        // update() so a redraw picks up the change.
        getNvRoute().setFocusedSubRouteIndex(routeIdList);
        update();
    }

    /**
     * 強調表示する経路IDを追加する.
     * @param index 追加するroute_id
     */
    public void addFocusedSubRouteIndex(int index) {
        getNvRoute().addFocusedSubRouteIndex(index);
        update();
    }

    /**
     * 強調表示する経路IDを削除する.
     * @param index 削除するroute_id
     */
    public void removeFocusedSubRouteIndex(int index) {
        getNvRoute().removeFocusedSubRouteIndex(index);
        update();
    }

    /**
     * 強調表示設定を解除する.
     */
    public void clearFocusedSubRouteIndex() {
        getNvRoute().clearFocusedSubRouteIndex();
        update();
    }

    /**
     * 選択された経路番号・経路内番号のルートを表示する.
     * @param routeIndex 経路番号
     * @param subIndex 経路内番号
     */
    public void setTargetIndex(int routeIndex, int subIndex) {
        getNvRoute().setTarget(routeIndex, subIndex);
        update();
    }

    /**
     * 各頂点のデータ種別を設定する.
     * @param type データ種別
     */
    public void setVertexDataType(final NTRs6VertexDataType type) {
        // Sends the enum's integer (NONE 0, ALTITUDE 1, SLOPE 2); a null type throws
        // NullPointerException, and no update() is requested here.
        getNvRoute().setVertexDataType(type.getDataTypeValue());
    }

    /**
     * 地点から経路までの最短距離を計算する.
     * @param location 探索位置
     * @return 最短距離の計算結果
     */
    public NTRs6RouteShortestDistanceResult calcDistanceFromPointToRoute(final NTGeoLocation location) {
        return getNvRoute().calcDistanceFromPointToRoute(location);
    }

    /**
     * 道路アラート情報の表示・非表示を設定する.
     * @param isVisible 表示する時はtrue、非表示にする時はfalse.
     */
    public void setRoadAlertEnabled(boolean isVisible) {
        getNvRoute().setRoadAlertEnabled(isVisible);
        update();
    }

    /**
     * トラフィック情報の表示・非表示を設定する.
     * @param isVisible 表示する時はtrue、非表示にする時はfalse.
     */
    public void setTrafficEnabled(boolean isVisible) {
        getNvRoute().setTrafficEnabled(isVisible);
        update();
    }

    /**
     * 道路アラート描画で表示する種類をセットする.
     * @param typeList 表示する種類のリスト
     * @see NTRs6RoadAlertType
     */
    public void setShowRoadAlertTypeList(final List<NTRs6RoadAlertType> typeList) {
        // Builds a bit mask by OR-ing each type's value, e.g. [WIDTH, TURN_ANGLE] gives 2 | 8 =
        // 10; a null or empty list gives 0 and duplicates change nothing.
        int flag = 0;
        if (typeList != null) {
            for (NTRs6RoadAlertType type : typeList) {
                flag |= type.value;
            }
        }
        getNvRoute().setRoadAlertTypeMask(flag);
        update();
    }

    /**
     * RoadAlert の表示ステートを取得する.
     * @return true: 表示有効 / false: 表示無効
     */
    public boolean isRoadAlertEnabled() {
        return getNvRoute().isRoadAlertEnabled();
    }

    /**
     * トラフィックの表示ステートを取得する.
     * @return true: 表示有効 / false: 表示無効
     */
    public boolean isTrafficEnabled() {
        return getNvRoute().isTrafficEnabled();
    }

    public long getRoutePointer() {
        return getNvRoute().getRoutePointer();
    }

    public NTRs6VertexDataType getVertexDataType() {
        // Returns null if the native side reports an integer other than 0, 1 or 2.
        return NTRs6VertexDataType.convert(getNvRoute().getVertexDataType());
    }

    @Override
    public synchronized void render(GL11 gl, NTNvCamera camera, NTFloorData floorData) {
        // Reference comparisons: handing back the same list object, even after changing its
        // contents, is not seen as a change.
        boolean routePaintSelectorChanged = mCurrentRouteSelectorList != mNextRouteSelectorList;
        boolean unFocusedsubRoutePaintSelectorChanged = mCurrentUnFocusedSubRouteSelectorList != mNextUnFocusedSubRouteSelectorList;
        boolean trafficPaintSelectorChanged = mCurrentTrafficSelectorList != mNextTrafficSelectorList;
        boolean roadAlertPaintSelectorChanged = mCurrentRoadAlertSelectorList != mNextRoadAlertSelectorList;

        // For each changed group the native route drops its selectors first, then the old Java
        // selectors are destroyed with this GL, and only then is the pending list adopted and
        // registered item by item; a null pending list leaves the group empty.
        if (routePaintSelectorChanged) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearRoutePaintSelector();
            disposeRoutePaintSelector(gl);
            mCurrentRouteSelectorList = mNextRouteSelectorList;
            if (mCurrentRouteSelectorList != null) {
                for (NTNvRs6RoutePaintSelector selector : mCurrentRouteSelectorList) {
                    nvRoute.addRoutePaintSelector(selector);
                }
            }
        }
        if (unFocusedsubRoutePaintSelectorChanged) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearUnFocusSubRoutePaintSelector();
            disposeUnFocusedSubRoutePaintSelector(gl);
            mCurrentUnFocusedSubRouteSelectorList = mNextUnFocusedSubRouteSelectorList;
            if (mCurrentUnFocusedSubRouteSelectorList != null) {
                for (NTNvRs6RoutePaintSelector selector : mCurrentUnFocusedSubRouteSelectorList) {
                    nvRoute.addUnFocusSubRoutePaintSelector(selector);
                }
            }
        }
        if (trafficPaintSelectorChanged) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearTrafficPaintSelector();
            disposeTrafficPaintSelector(gl);
            mCurrentTrafficSelectorList = mNextTrafficSelectorList;
            if (mCurrentTrafficSelectorList != null) {
                for (NTNvRs6TrafficPaintSelector selector : mCurrentTrafficSelectorList) {
                    nvRoute.addTrafficPaintSelector(selector);
                }
            }
        }
        if (roadAlertPaintSelectorChanged) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearRoadAlertPaintSelector();
            disposeRoadAlertPaintSelector(gl);
            mCurrentRoadAlertSelectorList = mNextRoadAlertSelectorList;
            if (mCurrentRoadAlertSelectorList != null) {
                for (NTNvRs6RoadAlertPaintSelector selector : mCurrentRoadAlertSelectorList) {
                    nvRoute.addRoadAlertPaintSelector(selector);
                }
            }
        }
        // floorData must be non-null; indoor data is pushed to the native route, otherwise any
        // earlier floor data is cleared before drawing.
        if (floorData.isIndoor()) {
            getNvRoute().setFloorData(floorData);
        } else {
            getNvRoute().clearFloorData();
        }
        // Same native object as getNvRoute(), drawn after all selector swaps so this frame uses
        // the new paints.
        super.getNvRoute().render(camera);
    }

    @Override
    public synchronized void dispose(GL11 gl) {
        // Destroys the installed selectors of all four groups and nulls the current lists but
        // keeps the pending ones, so a later render reinstalls the pending lists.
        super.dispose(gl);
        disposeRoutePaintSelector(gl);
        disposeUnFocusedSubRoutePaintSelector(gl);
        disposeTrafficPaintSelector(gl);
        disposeRoadAlertPaintSelector(gl);
    }

    @Override
    public synchronized void destroy() {
        // Runs dispose without a GL context, so each selector's destroy receives null; clearing
        // the pending lists afterwards means no later render reinstalls anything.
        dispose(null);
        if (mNextRouteSelectorList != null) {
            mNextRouteSelectorList = null;
        }
        if (mNextUnFocusedSubRouteSelectorList != null) {
            mNextUnFocusedSubRouteSelectorList = null;
        }
        if (mNextTrafficSelectorList != null) {
            mNextTrafficSelectorList = null;
        }
        if (mNextRoadAlertSelectorList != null) {
            mNextRoadAlertSelectorList = null;
        }
        if (mPreloadTask != null) {
            // Releases the task's scanner before dropping the task.
            mPreloadTask.destroyScanner();
            mPreloadTask = null;
        }
        super.destroy();
    }

    @Override
    protected void onUnload() {
        // After the base unload, calls onLoad on every selector in the four current lists; null
        // groups are skipped.
        super.onUnload();
        if (mCurrentRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentRouteSelectorList) {
                selector.onLoad();
            }
        }
        if (mCurrentUnFocusedSubRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentUnFocusedSubRouteSelectorList) {
                selector.onLoad();
            }
        }
        if (mCurrentTrafficSelectorList != null) {
            for (NTNvRs6TrafficPaintSelector selector : mCurrentTrafficSelectorList) {
                selector.onLoad();
            }
        }
        if (mCurrentRoadAlertSelectorList != null) {
            for (NTNvRs6RoadAlertPaintSelector selector : mCurrentRoadAlertSelectorList) {
                selector.onLoad();
            }
        }
    }

    /**
     * Same pattern in all four dispose helpers: destroy each selector in the current list, then
     * null the list so render treats any pending list as changed.
     */
    private void disposeRoutePaintSelector(GL11 gl) {
        if (mCurrentRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentRouteSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentRouteSelectorList = null;
    }

    private void disposeUnFocusedSubRoutePaintSelector(GL11 gl) {
        if (mCurrentUnFocusedSubRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentUnFocusedSubRouteSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentUnFocusedSubRouteSelectorList = null;
    }

    private void disposeTrafficPaintSelector(GL11 gl) {
        if (mCurrentTrafficSelectorList != null) {
            for (NTNvRs6TrafficPaintSelector selector : mCurrentTrafficSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentTrafficSelectorList = null;
    }

    private void disposeRoadAlertPaintSelector(GL11 gl) {
        if (mCurrentRoadAlertSelectorList != null) {
            for (NTNvRs6RoadAlertPaintSelector selector : mCurrentRoadAlertSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentRoadAlertSelectorList = null;
    }
}
