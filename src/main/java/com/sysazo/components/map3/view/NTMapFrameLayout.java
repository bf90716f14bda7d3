/*
 * Links a swappable render view to the map renderer and controller core. Raw touches from the
 * render view go to NTMapTouchHandler, whose gesture callbacks here turn into controller and
 * renderer calls while holding the controller's lock. The render listener decides each frame:
 * shouldDrawFrame advances the controller and adds a forced redraw every 5 seconds. Long-press
 * scrolling chains camera animations toward the last touch point, retrying from the animation
 * listener and a delayed task. The backgroundDraw option decides whether drawing stops on
 * pause/resume or only on start/stop.
 */
package com.sysazo.components.map3.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.map2.FrameTickListener;
import app.map2.MapRenderer;
import app.mapview.MapController;
import app.mapview.MapController.AnimationListener;
import app.mapview.MapController.GestureListener;
import app.mapview.MapController.MapLayoutListener;
import app.mapview.MapControllerCore;
import app.timer.TimerTickBroadcaster;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.annimation.NTAnimationOption.NTAnimationInterpolatorType;
import com.sysazo.components.map3.config.NTMapDataType.NTDoubleTapCenterPoint;
import com.sysazo.components.map3.config.NTMapDataType.NTMapViewType;
import com.sysazo.components.map3.config.NTMapDataType.NTMultiTouchCenterPoint;
import com.sysazo.components.map3.config.NTMapDataType.NTTrackingMode;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.internal.NTTouchEvent.NTTouchType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.type.LocatedPoint;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.util.GeoUtils;
import com.sysazo.components.map3.view.MapRenderView.Listener;
import com.sysazo.components.map3.view.interfanl.NTMapTouchHandler;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import map.view.MapViewController;

/**
 * 描画レイヤーの管理クラス。
 */
public class NTMapFrameLayout extends FrameLayout implements FrameTickListener, MapViewController,
        NTMapTouchHandler.GestureCallback {

    /**
     * Either an NTGLMapView or an NTTextureMapView; setMapViewType swaps it and gives the new one
     * the same renderListener.
     */
    private MapRenderView mapView;
    private Timer redrawTimer;
    /**
     * Shared instance with no position. dispatchClearEvent sends it to the renderer before most
     * gestures and on every lifecycle change.
     */
    private static final NTTouchEvent CLEAR_EVENT = new NTTouchEvent(null, NTTouchEvent.NTTouchType.CLEAR);
    private boolean longPressScrollEnabled = false;
    /**
     * True from a long press that starts scrolling until the next touch down, touch end or
     * resumeMap.
     */
    private boolean longPressActive = false;
    private final NTMapTouchHandler touchHandler;
    /**
     * Target of the long-press scroll. moveToPoint compares against it to skip repeats, and the
     * retry paths reuse it.
     */
    private PointF lastTouchPoint = new PointF();
    /**
     * Bound to the looper of the thread that builds this layout, which is where resumeScrollTask
     * later runs.
     */
    private Handler handler = new Handler();
    // Retries the long-press scroll after a cancelled animation.
    private Runnable resumeScrollTask = new Runnable() {
        @Override
        public void run() {
            // The finger may have lifted within the 100 ms delay, so the flag is checked again.
            if (longPressActive) {
                mapController.lock();
                moveToPoint(lastTouchPoint.x, lastTouchPoint.y, true);
                mapController.unlock();
            }
        }
    };
    private MapLayoutListener mapLayoutListener;
    private GestureListener touchListener;
    private NTDoubleTapCenterPoint doubleTapCenter;
    private NTMultiTouchCenterPoint multiTouchCenter;
    private NTAnimationOption animationOption;
    private AnimationListener animationListener;
    private MapRenderer renderer;
    private MapControllerCore mapController;
    private boolean mediaOverlay;
    private FrameLayout touchOverlay;
    private int frameRate;
    private boolean resumed = false;
    private TimerTickBroadcaster mapLocationMonitor;
    private NTMapViewType mapViewType;
    private boolean backgroundDraw;
    private MapRenderView.Listener renderListener;
    /**
     * Holds the tile size in pixels from GeoUtils; onTilt divides by it.
     */
    private int density;
    /**
     * Set by the redraw timer thread, then read and cleared in shouldDrawFrame, so it must be
     * volatile.
     */
    private volatile boolean redrawRequested;

    public NTMapFrameLayout(Context context, NTMapOptions mapOptions, FrameLayout touchOverlay) {
        super(context);
        this.density = GeoUtils.getTileSizePx(context);
        this.touchOverlay = touchOverlay;
        this.touchHandler = new NTMapTouchHandler(context);
        this.touchHandler.setGestureCallback(this);
        this.redrawRequested = false;
        this.longPressActive = false;
        // Long-press scroll steps animate over 300 with linear interpolation.
        this.animationOption = new NTAnimationOption(300, NTAnimationInterpolatorType.LINEAR);
        this.animationListener = new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // When a step finishes while the finger is still held, the next step goes to the
                // same point again. forceUpdate is needed because the point has not changed.
                if (longPressActive) {
                    mapController.lock();
                    moveToPoint(lastTouchPoint.x, lastTouchPoint.y, true);
                    mapController.unlock();
                }
            }

            @Override
            public void onAnimationCancel() {
                // A cancel may come from a new gesture, so the retry waits 100 ms. onTouchDown,
                // onTouchEnd and moveToPoint remove it.
                handler.postDelayed(resumeScrollTask, 100);
            }
        };
        renderer = new MapRenderer(context, this, mapOptions.getAccess(), mapOptions.isClearCache(), mapOptions.getBaseDatum());
        // The controller is given the renderer, so the renderer must be built first.
        mapController = new MapControllerCore(context, mapOptions, this, renderer);
        // mapView is still null here, so this only stores the clamped rate; the render view gets
        // it later in this constructor.
        setFrameRate(mapOptions.getFrameRate());
        setTouchEnabled(mapOptions.isTouchEnabled());
        setTouchDirectionEnabled(mapOptions.isTouchDirectionEnabled());
        setTouchTiltEnabled(mapOptions.isTouchTiltEnabled());
        setMultiTouchScrollEnabled(mapOptions.isMultiTouchScrollEnabled());
        setMultiTouchFlingEnabled(mapOptions.isMultiTouchFlingEnabled());
        setLongPressScrollEnabled(mapOptions.isLongPressScrollEnabled());
        setDoubleTapCenterPoint(mapOptions.getDoubleTapCenterPoint());
        setMultiTouchCenterPoint(mapOptions.getMultiTouchCenterPoint());
        // Must exist before the render view is created, since the view is handed this listener.
        this.renderListener = createRenderListener();
        this.mapViewType = mapOptions.getMapViewType();
        this.mediaOverlay = mapOptions.isMediaOverlay();
        this.backgroundDraw = mapOptions.isBackGroundDraw();
        if (mapViewType == NTMapViewType.SURFACE) {
            this.mapView = new NTGLMapView(getContext(), renderListener);
        } else {
            this.mapView = new NTTextureMapView(getContext(), renderListener);
        }
        mapView.setFrameRate(frameRate);
        mapView.setZOrderMediaOverlay(mediaOverlay);
        addView((View) mapView);
        // Not started here; resumeMap starts it and pauseMap stops it.
        mapLocationMonitor = new TimerTickBroadcaster(context);
    }

    /**
     * 地図の中心を指定した点に移動する。
     *
     * @param x           移動したいPointのX座標
     * @param y           移動したいPointのY座標
     * @param forceUpdate 前回と座標位置が同じであっても、更新するか否か
     */
    private void moveToPoint(float x, float y, boolean forceUpdate) {
        // Without forceUpdate, moves that stay in the same whole pixel are skipped. For example,
        // (120.3, 80.9) after (120.7, 80.1) truncates to (120, 80) both times.
        if (!forceUpdate && (int) x == (int) this.lastTouchPoint.x && (int) y == (int) this.lastTouchPoint.y) {
            return;
        }
        // Stored before the range checks, so later retries aim at the newest finger position even
        // if this one moves nothing.
        this.lastTouchPoint.set(x, y);
        mapController.stopAnimations();
        // A pending retry is dropped, because this call starts a fresh step.
        handler.removeCallbacks(resumeScrollTask);
        mapController.setTrackingMode(NTTrackingMode.NONE, false);
        if (mapController.isOutOfRange(x, y)) {
            return;
        }
        // Only points inside the view's width and height move the camera. Its end callback in
        // animationListener chains the next step.
        if (0 <= x && (int) x < getWidth() && 0 <= y && (int) y < getHeight()) {
            NTGeoLocation location = mapController.convertClientToLocation(lastTouchPoint);
            MapCameraState mapState = MapCameraState.builder().setLocation(location).build();
            mapController.applyMapPosition(mapState, animationOption, animationListener);
        }
    }

    /**
     * 地図を休止します。
     * <p>
     * 地図を再表示する場合は {@link #resume()} を呼び出してください。
     */
    private void pauseMap() {
        // resumed is set last. setMapViewType reads it to decide whether a new view should be
        // resumed.
        mapLocationMonitor.stop();
        dispatchClearEvent();
        renderer.pause();
        stopRedrawTimer();
        mapView.onPause();
        resumed = false;
    }

    /**
     * 地図の休止状態を解除します。
     */
    private void resumeMap() {
        // longPressActive is reset so that animation callbacks from before the pause do not carry
        // on an old scroll.
        resumed = true;
        dispatchClearEvent();
        renderer.resume();
        longPressActive = false;
        startRedrawTimer();
        mapView.onResume();
        mapLocationMonitor.start();
    }

    /**
     * 再描画タイマーを開始します。
     */
    private void startRedrawTimer() {
        stopRedrawTimer();
        redrawTimer = new Timer();
        // The zero delay marks a redraw at once, so the first frame after resuming is drawn even
        // if the controller reports no change.
        redrawTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Forces a redraw at least every 5 seconds while resumed, even when updateFrame
                // reports no change. shouldDrawFrame clears the flag.
                redrawRequested = true;
            }
        }, 0, 5000);
    }

    /**
     * 再描画タイマーを停止します。
     */
    private void stopRedrawTimer() {
        if (redrawTimer != null) {
            redrawTimer.cancel();
            redrawTimer = null;
        }
    }

    /**
     * 表示中の地図を破棄します。
     */
    public void destroy() {
        dispatchClearEvent();
        renderer.destroy();
        mapController.stopAll();
        stopRedrawTimer();
    }

    /**
     * 地図の表示を休止します。
     * <p>
     * 地図を再表示する場合は {@link #resume()} を呼び出してください。
     */
    public void pause() {
        // With backgroundDraw, pause and resume do nothing and the map keeps drawing until stop.
        // Without it, start and stop only touch the renderer.
        if (!this.backgroundDraw) {
            pauseMap();
        }
    }

    /**
     * 地図の休止状態を解除します。
     */
    public void resume() {
        if (!this.backgroundDraw) {
            resumeMap();
        }
    }

    /**
     * 地図の表示を開始します。
     */
    public void start() {
        // The renderer starts before resumeMap, in the same order resume() uses after start().
        renderer.start();
        if (this.backgroundDraw) {
            resumeMap();
        }
    }

    /**
     * 表示中の地図を終了します。
     * <p>
     * 地図を再表示する場合は {@link #start()} を呼び出してください。
     */
    public void stop() {
        // The reverse of start: the map is paused before the renderer stops.
        if (backgroundDraw) {
            pauseMap();
        }
        renderer.stop();
    }

    @Override
    public void onTap(float x, float y) {
        // Every gesture handler brackets its controller calls with lock and unlock. shouldDrawFrame takes
        // the same lock, so gesture changes and updateFrame do not interleave.
        mapController.lock();
        // マップ操作を中断します。
        mapController.stopAnimations();
        dispatchClearEvent();

        // While tracking, the zoom always centers on the screen, whatever doubleTapCenter says.
        if (mapController.getTrackingMode() != NTTrackingMode.NONE) {
            mapController.zoomIn(null, true, null);
        } else {
            switch (doubleTapCenter) {
                // 画面中央固定。
                case MAP_CENTER:
                    mapController.zoomIn(null, true, null);
                    break;
                // タッチ位置固定。
                case TOUCH_FOCUS:
                    // A touch in the sky area zooms nothing.
                    if (mapController.isInSkyRect(x, y)) {
                        break;
                    }
                    // Pairs the touch's normalized map coordinates with its screen point, so the
                    // zoom keeps that spot under the finger.
                    LocatedPoint locatedPoint = new LocatedPoint(
                            mapController.convertClientToNormalized(x, y), new PointF(x, y));
                    mapController.zoomIn(locatedPoint, true,
                            null);
                    break;
                // タッチ位置のアニメーション。
                case TOUCH_FOCUS_CENTERFING:
                    if (mapController.isInSkyRect(x, y)) {
                        break;
                    }
                    LocatedPoint locatedPoint2 = new LocatedPoint(
                            mapController.convertClientToNormalized(x, y), new PointF(x, y));
                    mapController.zoomInAnimated(locatedPoint2, true, null);
                    break;
                default:
                    break;
            }
        }
        mapController.unlock();
    }

    @Override
    public void onZoom(float x, float y, float delta) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        // While tracking, zoom is about the screen center and delta is passed through unchanged.
        if (mapController.getTrackingMode() != NTTrackingMode.NONE) {
            mapController.setZoomAtScale(null, delta);
        } else {
            switch (multiTouchCenter) {
                case MAP_CENTER:
                    // zoom base is screen center.
                    mapController.setZoomAtScale(null, delta);
                    break;
                case TOUCH_FOCUS:
                    // zoom base is screen position.
                    if (mapController.isInSkyRect(x, y)) {
                        break;
                    }
                    LocatedPoint locatedPoint = new LocatedPoint(
                            mapController.convertClientToNormalized(x, y), new PointF(x, y));
                    mapController.setZoomAtScale(locatedPoint, delta);
                    break;
                default:
                    break;
            }
        }
        mapController.unlock();
    }

    @Override
    public void onRotate(float delta) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        mapController.addTilt(delta);
        mapController.unlock();
    }

    @Override
    public void onTouchStop() {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        mapController.setTrackingMode(NTTrackingMode.NONE, false);
        mapController.unlock();
    }

    @Override
    public void onDragStart(float x, float y) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        mapController.setTrackingMode(NTTrackingMode.NONE, false);
        mapController.unlock();
    }

    @Override
    public void onDrag(float distanceX, float distanceY) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        mapController.setTrackingMode(NTTrackingMode.NONE, false);
        // Dragging turns off tracking and shifts the map by the raw distances.
        mapController.setMapLocation(distanceX, distanceY, false, null);
        mapController.unlock();
    }

    @Override
    public void onScroll(float x, float y) {
        mapController.lock();
        // Neither animations nor touch state are cleared here: during a long-press scroll the
        // finger position steers moveToPoint, and otherwise the renderer receives a drag event.
        if (longPressActive) {
            moveToPoint(x, y, false);
        } else {
            NTTouchEvent event = createTouchEvent(x, y, NTTouchEvent.NTTouchType.TOUCH_DRAG);
            renderer.onTouchEvent(event);
        }
        mapController.unlock();
    }

    @Override
    public void onTilt(float x, float y) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        double zoom = 1.5;
        // For example, y = 100 with a density of 256 gives 100 × 1.5 / 256 ≈ 0.586, which is
        // passed to addZoom.
        float ratio = (float) (y * zoom / density);
        mapController.addZoom(ratio);
        mapController.unlock();
    }

    @Override
    public void onPinch(float x, float y, float scale) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();

        if (mapController.getTrackingMode() != NTTrackingMode.NONE) {
            // A pinch while tracking switches the mode to FOLLOW and rotates about the screen
            // center.
            mapController.setTrackingMode(NTTrackingMode.FOLLOW, false);
            mapController.rotateAt(null, scale);
        } else {
            switch (multiTouchCenter) {
                case MAP_CENTER:
                    mapController.rotateAt(null, scale);
                    break;
                case TOUCH_FOCUS:
                    if (mapController.isInSkyRect(x, y)) {
                        break;
                    }
                    LocatedPoint locatedPoint = new LocatedPoint(
                            mapController.convertClientToNormalized(x, y), new PointF(x, y));
                    mapController.rotateAt(locatedPoint, scale);
                    break;
                default:
                    break;
            }
        }
        mapController.unlock();
    }

    @Override
    public void onTouchDown(float x, float y) {
        mapController.lock();
        // A new touch ends any long-press scroll and cancels its pending retry before the renderer
        // sees TOUCH_DOWN.
        handler.removeCallbacks(resumeScrollTask);
        if (longPressActive) {
            longPressActive = false;
        }
        mapController.stopAnimations();
        dispatchClearEvent();
        NTTouchEvent event = createTouchEvent(x, y, NTTouchEvent.NTTouchType.TOUCH_DOWN);
        renderer.onTouchEvent(event);
        mapController.unlock();
    }

    @Override
    public void onTouchCancel() {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        mapController.unlock();
    }

    @Override
    public void onTouchEnd() {
        mapController.lock();
        dispatchClearEvent();
        handler.removeCallbacks(resumeScrollTask);
        // Animations stop only when a long-press scroll ends. Other animations started during the
        // gesture keep running.
        if (longPressActive) {
            longPressActive = false;
            mapController.stopAnimations();
        }
        mapController.unlock();
    }

    @Override
    public void onFlingStart(float x, float y) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        mapController.unlock();
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        mapController.lock();
        mapController.stopAnimations();
        boolean processed = false;
        {
            NTTouchEvent event = createTouchEvent(x, y, NTTouchEvent.NTTouchType.TOUCH_UP);
            // The renderer sees the tap first; the app's listener is told only if the renderer did
            // not handle it.
            processed = renderer.onTouchEvent(event);
        }
        if (!processed && this.touchListener != null) {
            this.touchListener.onSingleTap(x, y);
        }
        mapController.unlock();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mapController.requestRedraw();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = right - left;
        final int height = bottom - top;
        // The controller takes its display size from the layout bounds before the layout listener
        // hears of them.
        mapController.setDisplaySize(width, height);
        if (mapLayoutListener != null) {
            mapLayoutListener.onMapLayout(width, height);
        }
        mapController.requestRedraw();
    }

    @Override
    public void onLongPress(float x, float y) {
        mapController.lock();
        boolean processed = false;
        {
            NTTouchEvent event = createTouchEvent(x, y, NTTouchEvent.NTTouchType.TOUCH_LONG_PRESS);
            // Handling falls through in order: renderer, then the app's onLongPress, then
            // long-press scrolling if enabled. A listener returning true from
            // onStartLongPressScroll vetoes the scroll.
            processed = renderer.onTouchEvent(event);
        }
        if (!processed && touchListener != null) {
            processed = touchListener.onLongPress(x, y);
        }
        if (!processed && longPressScrollEnabled) {
            if (touchListener != null ? !touchListener.onStartLongPressScroll() : true) {
                longPressActive = true;
                moveToPoint(x, y, true);
            }
        }
        mapController.unlock();
    }

    @Override
    public void onDoubleTap() {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        // Zooms out about the screen center whatever the center-point settings say.
        mapController.zoomOut(null, true, null);
        mapController.unlock();
    }

    @Override
    public void onDoubleTapScroll(float x, float y) {
        mapController.lock();
        // Moves the map only when not tracking and multi-touch gestures are not pinned to the
        // screen center.
        if (mapController.getTrackingMode() == NTTrackingMode.NONE
                && multiTouchCenter != NTMultiTouchCenterPoint.MAP_CENTER) {
            mapController.stopAnimations();
            dispatchClearEvent();
            mapController.setTrackingMode(NTTrackingMode.NONE, false);
            mapController.setMapLocation(x, y, false, null);
        }
        mapController.unlock();
    }

    @Override
    public boolean onStartTouchScroll() {
        mapController.lock();
        boolean result = true;
        if (touchListener != null) {
            // The listener's answer is inverted: returning true blocks the scroll. With no
            // listener, scrolling is allowed.
            result = !touchListener.onStartTouchScroll();
        }
        mapController.unlock();
        return result;
    }

    @Override
    public void onFling(float x, float y) {
        mapController.lock();
        mapController.stopAnimations();
        dispatchClearEvent();
        mapController.setTrackingMode(NTTrackingMode.NONE, false);
        // Mostly-downward flings are damped by tilt. With a tilt of 40, a fling of (200, 1000)
        // becomes rate 0.6 and (120, 600).
        if (y > 0 && y > x) {
            final float tilt = mapController.getTilt();
            float rate = (100 - tilt) / 100f;
            y *= rate;
            x *= rate;
        }
        // The signs are reversed before the move, so the map shifts opposite to the fling vector.
        mapController.setMapLocation(-x, -y, false, null);
        mapController.unlock();
    }

    public MapControllerCore getMapController() {
        return this.mapController;
    }

    /**
     * 地図の {@linkplain NTMapViewType 表示レイヤ}を設定します。
     *
     * @param viewType {@linkplain NTMapViewType 表示レイヤ}
     */
    @Override
    public void setMapViewType(NTMapViewType viewType) {
        if (this.mapViewType == viewType) {
            return;
        }
        // The old view is detached first, so its remaining callbacks reach no listener, then
        // removed and paused.
        if (getChildCount() > 0) {
            mapView.detachListener();
            removeAllViews();
            mapView.onPause();
        }
        this.mapViewType = viewType;
        if (viewType == NTMapViewType.SURFACE) {
            this.mapView = new NTGLMapView(getContext(), renderListener);
        } else {
            this.mapView = new NTTextureMapView(getContext(), renderListener);
        }
        mapView.setFrameRate(frameRate);
        mapView.setZOrderMediaOverlay(mediaOverlay);
        mapView.setVisibility(getVisibility());
        addView((View) mapView);
        // The new view is resumed only if the map is resumed; otherwise the next resumeMap resumes
        // it.
        if (resumed) {
            mapView.onResume();
        }
    }

    /**
     * 地図の {@linkplain NTMapViewType 表示レイヤ}を取得します。
     *
     * @return 地図の {@linkplain NTMapViewType 表示レイヤ}
     */
    public NTMapViewType getMapViewType() {
        return this.mapViewType;
    }

    /**
     * マップを更新するフレームレートを設定します。
     * <p>
     * 許容範囲の値を越えた場合は自動的に丸められます。
     *
     * @param frameRate フレームレート
     */
    public void setFrameRate(int frameRate) {
        // Clamped to 1–60: 0 becomes 1 and 120 becomes 60. The render view turns this into a timer
        // interval.
        if (frameRate < 1) {
            frameRate = 1;
        } else if (frameRate > 60) {
            frameRate = 60;
        }
        this.frameRate = frameRate;
        if (mapView != null) {
            mapView.setFrameRate(frameRate);
        }
    }

    /**
     * マップを更新するフレームレートを取得します。
     *
     * @return フレームレート
     */
    public int getFrameRate() {
        return this.frameRate;
    }

    /**
     * タッチ有効無効の切り替えメソッド
     *
     * @param enabled 有効ならtrue
     */
    public void setTouchEnabled(boolean enabled) {
        // Enabling touch hides the overlay so touches reach the render view; disabling it shows
        // the overlay, which takes them.
        if (enabled) {
            touchOverlay.setVisibility(GONE);
        } else {
            touchOverlay.setVisibility(VISIBLE);
        }
    }

    /**
     * ダブルタップ時の動作を設定します。
     *
     * @param centerPoint 動作方法設定
     */
    public void setDoubleTapCenterPoint(NTDoubleTapCenterPoint centerPoint) {
        this.doubleTapCenter = centerPoint;
    }

    /**
     * ロングタップスクロールの有効化
     *
     * @param enabled 有効ならtrue
     */
    public void setLongPressScrollEnabled(boolean enabled) {
        this.longPressScrollEnabled = enabled;
    }

    /**
     * 2本指ジェスチャー時の動作決定メソッド。
     *
     * @param centerPoint 動作方法
     */
    public void setMultiTouchCenterPoint(NTMultiTouchCenterPoint centerPoint) {
        this.multiTouchCenter = centerPoint;
    }

    /**
     * 2本指ジェスチャー時の慣性機能決定メソッド。
     *
     * @param enabled 慣性機能ON／OFF
     */
    public void setMultiTouchFlingEnabled(boolean enabled) {
        this.touchHandler.setMultiTouchFlingEnabled(enabled);
    }

    /**
     * 2本指ジェスチャー時のスクロール機能決定メソッド。
     *
     * @param enabled スクロール機能ON／OFF
     */
    public void setMultiTouchScrollEnabled(boolean enabled) {
        this.touchHandler.setMultiTouchScrollEnabled(enabled);
    }

    /**
     * 2本指タッチで操作を許可するか否かを決定します。
     *
     * @param enabled 2本指タッチ機能ON／OFF
     */
    public void setTouchDirectionEnabled(boolean enabled) {
        this.touchHandler.setTouchDirectionEnabled(enabled);
    }

    /**
     * 2本指の縦スライドでチルト操作を許可するか否かを決定します。
     *
     * @param enabled 縦スライド機能ON／OFF
     */
    public void setTouchTiltEnabled(boolean enabled) {
        this.touchHandler.setTouchTiltEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // mapView is null until the constructor creates it.
        if (mapView != null) {
            mapView.setVisibility(visibility);
        }
    }

    private void dispatchClearEvent() {
        renderer.onTouchEvent(CLEAR_EVENT);
    }

    public GL11 getGL() {
        // Comes from whichever render view is current, so the result changes after setMapViewType.
        return mapView.getGL();
    }

    @Override
    public void setOnMapTouchListener(GestureListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void setOnMapLayoutListener(MapLayoutListener listener) {
        this.mapLayoutListener = listener;
    }

    /**
     * NTGLMapView calls the draw callbacks on its GL thread and shouldDrawFrame on its Timer
     * thread.
     */
    private Listener createRenderListener() {
        return new Listener() {

            @Override
            public void onSurfaceCreated(GL11 gl, EGLConfig config) {
                renderer.onSurfaceCreated(gl, config);
            }

            @Override
            public void onSurfaceChanged(GL11 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL11 gl) {
                renderer.onDrawFrame(gl);
            }

            @Override
            public boolean shouldDrawFrame(long frameTimeMillis) {
                boolean needsRedraw = false;
                mapController.lock();
                // The controller advances to the current clock under the same lock the gesture
                // handlers use.
                needsRedraw = mapController.updateFrame(System.currentTimeMillis());
                mapController.unlock();
                // Either source starts a frame. The forced flag is cleared only when a frame is
                // actually requested.
                if (needsRedraw || redrawRequested) {
                    redrawRequested = false;
                    return true;
                }
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Raw touches go to NTMapTouchHandler, which calls back the gesture methods of
                // this class.
                return touchHandler.onTouchEvent(event);
            }
        };
    }

    private NTTouchEvent createTouchEvent(float x, float y, NTTouchType touchType) {
        NTVector2 pos = new NTVector2(x, y);
        return new NTTouchEvent(pos, touchType);
    }

    /**
     * Gestures are applied to the controller as the touch events arrive, and flings run as
     * controller animations, so the view has no motion of its own to advance.
     */
    @Override
    public void update(long frameTimeMillis) {
    }

    @Override
    public void cancelGesture() {
        touchHandler.cancel();
    }

    @Override
    public void setMapDataVersion(long mapDataVersion) {
        // The version value is not kept; the handler is only told a change happened.
        this.touchHandler.onMapDataVersionChanged();
    }

    @Override
    public void refreshMapData() {
        this.touchHandler.onMapDataRefreshed();
    }
}
