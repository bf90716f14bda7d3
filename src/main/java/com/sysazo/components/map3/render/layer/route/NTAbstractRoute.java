/*
 * Base for a drawable route that wraps a native route object, the stroke painters that draw it,
 * and a small touch state machine. Painter changes are recorded by setRoutePainter and applied
 * inside render, where the GL handle is available to destroy the old painters. touchEvent receives
 * each touch together with the route's bounds. A touch down on a clickable route moves it from
 * NORMAL to PRESSED, and a later touch up or long press returns it to NORMAL and calls the click
 * listener. Most setters finish with update, which notifies the RouteListener attached through
 * onAttach.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoute;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/**
 * ルートの抽象クラスです。
 */
public abstract class NTAbstractRoute {

    /**
     * Route reduction in density-independent units; the constructor scales it to pixels by display
     * density.
     */
    public static final float ROUTE_MANHATTAN_PIXEL = 3.F;

    /**
     * NORMAL when idle, PRESSED between an accepted touch down and the following up, long press or
     * cancel.
     */
    private NTTouchState mState;

    /**
     * タッチ状態
     */
    public enum NTTouchState {
        NORMAL, PRESSED
    }

    /**
     * Native route holding the geometry, visibility, priority and vertex limits; the getters below
     * read from it.
     */
    private final NTNvRoute mRoute;
    /**
     * mCreatorList is the painter list in use and mNextCreatorList the requested one; render
     * rebuilds the painters whenever the two references differ.
     */
    private List<NTNvRoutePaintCreator> mCreatorList;
    private List<NTNvRoutePaintCreator> mNextCreatorList;
    private boolean mClickable = false;
    private boolean mEnabled = true;

    private OnRouteClickListener mOnRouteClickListener;

    private RouteListener mListener;
    /**
     * Painters built from mCreatorList; they are owned here and destroyed by dispose.
     */
    private final List<INTNvGLStrokePainter> mCurrentPainter = new LinkedList<INTNvGLStrokePainter>();

    /**
     * ルートペインターの解像度調整
     */
    private float mManhattanReduction;

    /**
     * 表示範囲情報
     */
    private NTZoomRange mZoomRange;

    /**
     * コンストラクタ
     *
     * @param context   コンテキスト
     * @param routeData ルートデータ
     * @param painters  ルートを描画するためのペインターリスト
     */
    public NTAbstractRoute(Context context, NTNvRoute routeData, List<NTNvRoutePaintCreator> painters) {
        // Example: density 2.0 gives 2.0 × 3 = 6.0.
        mRoute = routeData;
        mNextCreatorList = painters;
        mManhattanReduction = context.getResources().getDisplayMetrics().density * ROUTE_MANHATTAN_PIXEL;
        mRoute.setManhattanReduction(mManhattanReduction);

        // mCreatorList stays null here, so the first render sees it differ from painters and
        // builds them; a null painters list leaves both null and builds nothing.
        resetState();
    }

    /**
     * 押下イベント
     */
    private void onPress() {

    }

    /**
     * 状態初期化イベント
     */
    private void resetState() {
        mState = NTTouchState.NORMAL;
    }

    /**
     * クリックイベント
     *
     * @param pos タッチ位置
     */
    private void onClick(NTVector2 pos) {
        // Without a listener a completed click is still consumed by touchUp, with no callback.
        if (mOnRouteClickListener != null) {
            mOnRouteClickListener.onRouteClick(this, pos.x, pos.y);
        }
    }

    /**
     * ロングタッチイベント
     *
     * @param pos タッチ位置
     */
    private void onLongPress(NTVector2 pos) {
        if (mOnRouteClickListener != null) {
            mOnRouteClickListener.onRouteLongPress(this, pos.x, pos.y);
        }
    }

    /**
     * 状態をキャンセルするイベント.
     */
    private void touchCancel() {
        // Only a PRESSED route changes state, so repeated cancels cause no extra update calls.
        if (mState != NTTouchState.NORMAL) {
            resetState();
            update();
        }
    }

    /**
     * タッチダウンイベント
     *
     * @param event タッチイベント
     * @return 反応したかどうか
     */
    private boolean touchDown(NTTouchEvent event) {
        // A second touch down while already PRESSED is refused; a disabled route never reaches
        // here, because touchEvent returns first.
        if (mClickable && mState == NTTouchState.NORMAL) {
            mState = NTTouchState.PRESSED;
            update();
            onPress();
            return true;
        }
        return false;
    }

    /**
     * ロングタッチイベント
     *
     * @param event タッチイベント
     * @return 反応したかどうか
     */
    private boolean touchLongPress(NTTouchEvent event) {
        // Resets to NORMAL before the callback, so the touch up that ends the same gesture finds
        // the route not PRESSED and fires no click.
        if (mState == NTTouchState.PRESSED) {
            mState = NTTouchState.NORMAL;
            update();
            onLongPress(event.getPosition());
            return true;
        }
        return false;
    }

    /**
     * タッチアップイベント
     *
     * @param event タッチイベント
     * @return 反応したかどうか
     */
    private boolean touchUp(NTTouchEvent event) {
        // The click fires only when the matching touch down was accepted on this route.
        if (mState == NTTouchState.PRESSED) {
            mState = NTTouchState.NORMAL;
            update();
            onClick(event.getPosition());
            return true;
        }
        return false;
    }

    /**
     * オブジェクトを破棄します。
     */
    public synchronized void destroy() {
        // dispose is passed a null GL, so each painter's destroy receives null. Clearing
        // mNextCreatorList afterwards leaves both lists null, so a later render builds no
        // painters.
        mRoute.destroy();
        dispose(null);
        mNextCreatorList = null;
    }

    /**
     * オブジェクトを破棄します。
     *
     * @param gl ポリゴンの破棄対象となるGL
     */
    public synchronized void dispose(GL11 gl) {
        // Skipped until render has installed a painter list, since painters exist only after that.
        if (mCreatorList == null) {
            return;
        }
        for (INTNvGLStrokePainter painter : mCurrentPainter) {
            painter.destroy(gl);
        }
        // With mCreatorList null, the next render rebuilds the painters unless mNextCreatorList is
        // also null.
        mCurrentPainter.clear();
        mCreatorList = null;
    }

    /**
     * 指定した矩形内にポリゴンが含まれているかどうかを返します。
     *
     * @param bounds 矩形
     * @return ポリゴンが含まれている場合は <i>true</i>。ポリゴンが指定領域内にない場合は <i>false</i>
     */
    protected synchronized boolean intersects(GeoBoundsMilliSec bounds) {
        // A null bounds never counts as a hit.
        if (bounds == null) {
            return false;
        } else {
            return mRoute.touch(bounds);
        }
    }

    /**
     * 有効なズームレベルであるかどうかを返します。
     *
     * @param level ズームレベル
     * @return 有効なズームレベルの場合は<i>true</i>。無効なズームレベルの場合は<i>false</i>
     */
    final boolean isValidZoom(float level) {
        // When no range is set, every zoom level is valid.
        if (mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(level);
    }

    /**
     * ルートの登録を解除した時に呼び出します。
     */
    protected void onUnload() {
        // Painters are told of the unload but kept; only dispose destroys them.
        if (mCreatorList == null) {
            return;
        }
        for (INTNvGLStrokePainter painter : mCurrentPainter) {
            painter.onUnload();
        }
    }

    /**
     * ルートを描画します。
     *
     * @param gl   GL
     * @param data 描画に必要なデータ
     * @param floorData フロア値
     */
    protected synchronized void render(GL11 gl, NTNvCamera data, NTFloorData floorData) {
        // The swap runs before the indoor and zoom checks, so a new painter list is installed even
        // on frames where the route is not drawn.
        if (mCreatorList != mNextCreatorList) {
            // The native route's painter list is cleared first, so it does not keep painters that
            // dispose is about to destroy.
            mRoute.clearPainter();
            dispose(gl);
            mCreatorList = mNextCreatorList;
            if (mNextCreatorList != null) {
                for (NTNvRoutePaintCreator creator : mNextCreatorList) {
                    final INTNvGLStrokePainter painter = creator.create();
                    mCurrentPainter.add(painter);
                    mRoute.addPainter(painter);
                }
            }
        }

        // Indoor floors never show the route.
        if (floorData.isIndoor()) {
            return;
        }
        if (!isValidZoom(data.getTileZoomLevel())) {
            return;
        }

        // A true result from the native render is passed on as an update notification.
        if (mRoute.render(data)) {
            update();
        }
    }

    /**
     * プリロードタスクを取得します。
     */
    RoutePreloadTask getPreloadTask() {
        return null;
    }

    /**
     * タッチ可能かどうかを設定します。
     *
     * @param clickable タッチ可能にする場合は<i>true</i>、不可にする場合は<i>false</i>
     */
    public void setClickable(boolean clickable) {
        // Cancelling first means a route switched off mid-press returns to NORMAL and notifies
        // before the flag changes.
        if (!clickable) {
            touchCancel();
        }

        mClickable = clickable;
        update();
    }

    /**
     * 有効状態を設定します。
     *
     * @param enabled 有効にする場合は<i>true</i>、無効にする場合は<i>false</i>
     */
    public void setEnabled(boolean enabled) {
        // Same order as setClickable: any press is cancelled before the flag is cleared.
        if (!enabled) {
            touchCancel();
        }

        mEnabled = enabled;
        update();
    }

    /**
     * 前処理時の最大レベルを設定します。
     *
     * @param level 最大レベル
     */
    public void setMaxLevel(int level) {
        mRoute.setMaxLevel(level);
        update();
    }

    /**
     * 描画に利用する縮小率の最大値を設定します(前処理時)
     *
     * @param maxVertexData 縮小率の最大値
     */
    public void setMaxVertexData(float maxVertexData) {
        // Rejects a maximum below the current minimum: with a minimum of 0.2,
        // setMaxVertexData(0.1) is ignored.
        if (maxVertexData < getMinVertexData()) {
            return;
        }
        mRoute.setMaxVertexData(maxVertexData);
    }

    /**
     * 描画に利用する縮小率の最大値の設定を解除します。
     */
    public void clearMaxVertexData() {
        mRoute.clearMaxVertexData();
    }

    /**
     * 描画に利用する縮小率の最小値を設定します(前処理時)
     *
     * @param minVertexData 縮小率の最小値
     */
    public void setMinVertexData(float minVertexData) {
        // The same guard in reverse: a minimum above the current maximum is ignored.
        if (minVertexData > getMaxVertexData()) {
            return;
        }
        mRoute.setMinVertexData(minVertexData);
    }

    /**
     * 描画に利用する縮小率の最小値の設定を解除します。
     */
    public void clearMinVertexData() {
        mRoute.clearMinVertexData();
    }

    /**
     * クリックリスナーを設定します。
     *
     * @param onRouteClickListener クリックリスナー
     */
    public void setOnRouteClickListener(OnRouteClickListener onRouteClickListener) {
        // Registering a listener also makes the route clickable, which triggers an update.
        setClickable(true);
        mOnRouteClickListener = onRouteClickListener;
    }

    /**
     * ルートの描画の優先度を設定します。
     *
     * @param priority 優先度(大きい方が優先)
     */
    public void setPriority(int priority) {
        mRoute.setPriority(priority);
        update();
    }

    /**
     * ルートの描画パターンを設定します。
     *
     * @param creatorList ルートを描画するためのペインターを生成するクラスのリスト
     */
    public synchronized void setRoutePainter(List<NTNvRoutePaintCreator> creatorList) {
        // Only records the list; render builds the painters on its next call.
        mNextCreatorList = creatorList;
        update();
    }

    /**
     * 前処理ルートの描画ONOFFを設定することができます。
     *
     * @param isVisible ON→<i>true</i>、OFF→<i>false</i>
     */
    public void setVisible(boolean isVisible) {
        // Visibility is kept by the native route; isVisible reads it back, and touchEvent ignores
        // touches on an invisible route.
        mRoute.setVisible(isVisible);
        update();
    }

    /**
     * 表示範囲を設定します。
     * ズームレベルの範囲内のときに前処理ルートを表示、範囲外のときには非表示となります。
     *
     * @param range 表示範囲情報
     */
    public synchronized void setZoomRange(NTZoomRange range) {
        // Checked by isValidZoom against the camera's tile zoom level in render; null restores all
        // levels.
        mZoomRange = range;
        update();
    }

    /**
     * タッチ座標からポリゴンにタッチレコメンドがあるかどうかを判定します。
     *
     * @param touchEvent タッチイベント
     * @param bounds     ポリゴンの領域矩形
     * @return ポリゴンにタッチレコメンドがある場合は <i>true</i>。ない場合は <i>false</i>
     */
    protected boolean touchEvent(NTTouchEvent touchEvent, GeoBoundsMilliSec bounds) {
        // CLEAR is handled before the visibility and clickable checks, so a pending press is
        // cancelled even on a hidden route, and the event is never consumed.
        if (touchEvent.getTouchType() == NTTouchEvent.NTTouchType.CLEAR) {
            touchCancel();
            return false;
        }

        if (isVisible() && mClickable) {
            if (intersects(bounds)) {
                // A disabled but visible, clickable route still consumes a touch inside its
                // bounds, without changing state.
                if (mEnabled == false) {
                    return true;
                }

                // Each branch returns true only when the state machine accepted the event;
                // otherwise control falls through to return false.
                if (touchEvent.getTouchType() == NTTouchEvent.NTTouchType.TOUCH_DOWN) {
                    if (touchDown(touchEvent)) {
                        return true;
                    }
                } else if (touchEvent.getTouchType() == NTTouchEvent.NTTouchType.TOUCH_LONG_PRESS) {
                    if (touchLongPress(touchEvent)) {
                        return true;
                    }
                } else if (touchEvent.getTouchType() == NTTouchEvent.NTTouchType.TOUCH_UP) {
                    if (touchUp(touchEvent)) {
                        return true;
                    }
                } else if (touchEvent.getTouchType() == NTTouchEvent.NTTouchType.TOUCH_DRAG) { //!< タッチダウン→ドラッグ時の状態復帰
                    // Dragging cancels the press but is not consumed; control falls through to
                    // return false.
                    touchCancel();
                }
            }
        }

        return false;
    }

    /**
     * ルートを囲む矩形を取得します。
     *
     * @return 矩形
     */
    public NTGeoRect getBoundingBox() {
        return mRoute.getBoundingBox();
    }

    /**
     * ルートの終点座標を取得します。
     *
     * @return 終点座標
     */
    public NTGeoLocation getEndLocation() {
        return mRoute.getEndLocation();
    }

    /**
     * ルートの始点座標を取得します。
     *
     * @return 始点座標
     */
    public NTGeoLocation getFirstLocation() {
        return mRoute.getFirstLocation();
    }

    /**
     * 表示範囲内のルート上の座標を取得します。
     *
     * @param camera 取得対象カメラ
     * @return 表示範囲内のルート上の座標
     */
    public NTGeoLocation getInViewRouteLocation(NTNvCamera camera) {
        return mRoute.getInViewRouteLocation(camera);
    }

    /**
     * ルートが持つ最大上位レベルを取得します。
     *
     * @return 最大上位レベル
     */
    public int getMaxLevel() {
        return mRoute.getMaxLevel();
    }

    /**
     * 縮小処理時の縮小率の最大値を返します。
     *
     * @return 縮小率
     */
    public float getMaxVertexData() {
        return mRoute.getMaxVertexData();
    }

    /**
     * 縮小処理時の縮小率の最小値を返します。
     *
     * @return 縮小率
     */
    public float getMinVertexData() {
        return mRoute.getMinVertexData();
    }

    /**
     * NvRouteインスタンス
     */
    protected NTNvRoute getNvRoute() {
        return mRoute;
    }

    /**
     * 描画リスナーを取得します。
     * @return ルート描画リスナー
     */
    public NTNvRoute.OnRenderListener getOnRenderListener() {
        return getNvRoute().getOnRenderListener();
    }

    /**
     * ルートの描画優先度を取得します。
     *
     * @return 優先度(大きい方が優先)
     */
    public int getPriority() {
        return mRoute.getPriority();
    }

    /**
     * タッチ可能状態を取得します。
     *
     * @return タッチ可能の場合は <i>true</i>。それ以外の場合は <i>false</i>
     */
    public boolean isClickable() {
        return mClickable;
    }

    /**
     * 有効状態を取得します。
     *
     * @return 有効の場合は <i>true</i>、無効の場合は <i>false</i>
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * 表示状態を取得します。
     *
     * @return visible true : 表示状態<br>false : 非表示状態
     */
    public boolean isVisible() {
        return mRoute.isVisible();
    }

    /**
     * NvRouteがアタッチされる際に呼び出されます。
     *
     * @param listener 更新時に呼び出されるリスナー
     */
    protected void onAttach(RouteListener listener) {
        // Stores the listener that update calls, replacing any earlier one.
        mListener = listener;
    }

    /**
     * 更新処理を行います。
     */
    protected void update() {
        // Before onAttach, or with a null listener, state changes are stored without any
        // notification.
        if (mListener != null) {
            mListener.onUpdate();
        }
    }

    /**
     * 描画リスナーを設定します。
     * @param onRenderListener ルート描画リスナー
     */
    public void setOnRenderListener(NTNvRoute.OnRenderListener onRenderListener) {
        getNvRoute().setOnRenderListener(onRenderListener);
    }

    /**
     * ルートの前処理可能/不可能に設定します。
     *
     * @param enabled
     *            前処理を行う場合は<i>true</i>、行わない場合は<i>false</i>
     */
    public void setPreloadEnable(boolean enabled) {

    }

    /**
     * ルートの前処理を行う際のパラメータを設定します。
     *
     * @param maxPreload
     *            前処理を行う最大値
     * @param flickAdjustSize
     *            フリックの調整幅
     */
    public void setPreloadParameter(int maxPreload, int flickAdjustSize) {

    }

    /**
     * プリロードを開始するしきい値を設定します。
     *
     * @param startPreloadDistance
     *            前処理を開始する距離
     * @param startPreloadTime
     *            前処理を開始する時間
     */
    public void setStartPreloadIndex(int startPreloadDistance,
                                     int startPreloadTime) {

    }

    /**
     * ルートタッチによるクリック処理を受け取るリスナー
     */
    public interface OnRouteClickListener {

        /**
         * ルートをクリックした際に呼ばれる
         *
         * @param route ルート(前処理)
         * @param x     クリックした際のx座標
         * @param y     クリックした際のy座標
         */
        void onRouteClick(NTAbstractRoute route, float x, float y);

        /**
         * ルートを長押しした際に呼ばれる
         *
         * @param route ルート(前処理)
         * @param x     クリックした際のx座標
         * @param y     クリックした際のy座標
         */
        void onRouteLongPress(NTAbstractRoute route, float x, float y);
    }

    /**
     * ルートの更新時に呼び出されるリスナー
     */
    public interface RouteListener {
        /**
         * 更新イベント
         */
        void onUpdate();

        /**
         * 基準測地系を取得します。
         * @return 基準測地系
         */
        NTDatum getDatum();
    }
}
