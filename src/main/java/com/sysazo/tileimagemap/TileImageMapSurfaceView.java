/*
 * Draws a TileImageMapFunction onto a SurfaceView from a single background thread instead of the
 * UI thread's onDraw. Surface creation starts a scheduled executor, and surface destruction, pause
 * and destroy stop it; mIsPause keeps a stopped view from restarting or drawing. reDraw,
 * setParameter, onInvalidate and surfaceChanged set mIsRedraw, and the draw task clears it. The
 * task draws when the map is busy or the flag is set, calls onSurfaceDrawComplete to advance
 * animations, then sleeps out the rest of a 60 Hz frame. Touch and size events go straight to the
 * map function on the UI thread.
 */
package com.sysazo.tileimagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * タイルマップ表示のサーフェスビュー
 * タイルマップのスクロールやズームに対応するための処理を行う。
 */
public class TileImageMapSurfaceView extends SurfaceView implements TileImageMapFunction.MapInvalidateListener, SurfaceHolder.Callback {

    private static final long ONE_MILLISEC_NANO = 1000000L;     // 1ミリ秒のナノ秒換算値
    /**
     * 16,666,666 ns, the length of one frame at 60 frames per second.
     */
    private static final long DRAW_UPDATE_NANO = 16 * 1000000L + 666666L;        // 1フレームの時間(ナノ秒)
    /**
     * Schedule period in milliseconds. With one thread at a fixed rate, late runs start back to
     * back and never overlap, so the sleep inside the task sets the real frame pace.
     */
    private static final int DRAW_THREAD_UPDATE = 1;

    private ScheduledExecutorService mDrawExecutor;
    private final Runnable mDrawRunnable  = createDrawRunnable();

    private boolean mIsRedraw = false;
    private boolean mIsPause = false;

    protected final TileImageMapFunction mMapFunction;

    public TileImageMapSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The view passes itself for both constructor arguments and handles the function's
        // invalidation callbacks.
        mMapFunction = new TileImageMapFunction(this, this);
        getHolder().addCallback(this);
    }

    /**
     * タイルマップの表示解除
     */
    public void destroy() {
        // The flag is set first, so a task that is already running returns at its pause check
        // instead of drawing.
        mIsPause = true;
        stopDraw();
        mMapFunction.clearAll();
    }

    /**
     * タイルマップ破棄時のコールバック
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMapFunction.onDestroy();
    }

    /**
     * リサイズ時のコールバック
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMapFunction.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * タイルマップの表示一時停止
     */
    public void pause() {
        mIsPause = true;
        stopDraw();
        mMapFunction.resetState();
    }

    /**
     * タイルマップの表示再開
     * 一時停止から復帰された場合に使われる。
     * 再度描画する必要があるので、それを行うためのTaskを再度起動させる。
     */
    public void resume() {
        mIsPause = false;
        startDraw();
    }

    /**
     * マップパラメータのセット
     *
     * @param mapParameter マップパラメータ
     */
    public void setParameter(TileImageMapParameter mapParameter) {
        setParameter(mapParameter, null);
    }

    /**
     * 描画タイミングタスクの起動を行い、描画を開始する
     */
    public void startDraw() {
        // Stopping first keeps this method from leaving two executors running.
        stopDraw();

        if (mIsPause) {
            return;
        }
        // Forces the first tick to draw even when the map is idle.
        reDraw();

        mDrawExecutor = Executors.newSingleThreadScheduledExecutor();
        mDrawExecutor.scheduleAtFixedRate(mDrawRunnable, 0, DRAW_THREAD_UPDATE, TimeUnit.MILLISECONDS);
    }

    /**
     * 描画タイミングタスクを停止する
     */
    public void stopDraw() {
        if (mDrawExecutor != null) {
            // shutdown does not interrupt a run in progress; that run finishes, or it returns at
            // the pause check.
            mDrawExecutor.shutdown();
            mDrawExecutor = null;
        }
    }

    /**
     * SurfaceのChanged時に実行される
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        if (mIsPause) {
            stopDraw();
        }
        // The flag is set even while paused, so the first tick after resume redraws at the new
        // size.
        reDraw();
    }

    /**
     * マップパラメータと中心座標を設定し、再描画要求を出す
     *
     * @param mapParameter マップパラメータ
     * @param center       マップの中心座標
     */
    public void setParameter(TileImageMapParameter mapParameter, Point center) {
        mMapFunction.applyParameter(mapParameter, center);

        mIsRedraw = true;
    }

    /**
     * 描画実行タスクの生成
     */
    private Runnable createDrawRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // 時間計測
                    long startTime = System.nanoTime();

                    // マップがアイドル状態で再描画要求もなければ描画しない
                    boolean isNeedDraw = true;
                    // When the map is idle and no redraw is requested, nothing is drawn and
                    // nothing sleeps, so the task runs every millisecond just to advance
                    // animations.
                    if (mMapFunction.isIdle() && (!mIsRedraw)) {
                        isNeedDraw = false;
                    }

                    if (mIsPause) {
                        return;
                    }

                    if (isNeedDraw) {
                        // Cleared before drawing, so a reDraw that arrives during the draw is kept
                        // for the next tick.
                        mIsRedraw = false;
                    }

                    // 必要なら描画する。
                    Canvas canvas = null;
                    if (isNeedDraw) {
                        try {
                            canvas = getHolder().lockCanvas();
                            if (canvas == null) {
                                // Without a canvas the tick ends here, and onSurfaceDrawComplete
                                // is not called for it.
                                return;
                            }

                            // 描画を一括制御する部分
                            mMapFunction.onDraw(canvas);
                        } finally {

                            if (canvas != null) {
                                getHolder().unlockCanvasAndPost(canvas);
                            }
                        }
                    }

                    // 描画チェックの完了時のコールバック(描画の更新がない時でも呼ばれる)
                    onSurfaceDrawComplete(isNeedDraw);

                    // 基本となる更新frequencyの時間(1フレームの時間)を算出する。
                    if (isNeedDraw) {
                        long measureNanoTime = System.nanoTime() - startTime;
                        // 1フレームで余った時間分はsleepする
                        if (measureNanoTime <= DRAW_UPDATE_NANO) {
                            long sleepNanoTime = DRAW_UPDATE_NANO - measureNanoTime;
                            long sleepMillisec = sleepNanoTime / ONE_MILLISEC_NANO;
                            // Example: a 5 ms draw leaves 11,666,666 ns, which splits into 11 ms
                            // and 666,666 ns. The sleep is skipped if either part is 0, so a
                            // remainder under 1 ms or a whole number of milliseconds gives no
                            // sleep.
                            int sleepAdditionNano = (int) (sleepNanoTime - sleepMillisec * ONE_MILLISEC_NANO);
                            if (sleepMillisec > 0 && sleepAdditionNano > 0) {
                                Thread.sleep(sleepMillisec, sleepAdditionNano);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catching everything, including InterruptedException, keeps the executor
                    // scheduling, because a task that throws would suppress all later runs.
                    e.printStackTrace();
                }
            }
        };
    }

    public TileImageMapFunction getMapFunction() {
        return mMapFunction;
    }

    @Override
    public void onChangedMapCenterPoint(int centerX, int centerY, boolean isMoved) {
    }

    @Override
    public void onDrawAfterDrawMap(Canvas canvas, boolean drawResult, TileImageMapParameter mapParameter, int screenWidth, int screenHeight, int mapWidth,
                                   int mapHeight, int mapLeft, int mapTop, int centerXByScale, int centerYByScale) {
    }

    @Override
    public void onDrewMap(boolean drawResult) {
    }

    /**
     * 無効化時の呼び出し
     * フラグを立てて、描画要求を出す。
     */
    @Override
    public void onInvalidate() {
        reDraw();
    }

    /**
     * Surfaceへの描画のコールバック
     * 描画タスクから呼び出される。
     */
    protected void onSurfaceDrawComplete(boolean isDrawn) {
        // Runs on the draw thread after every tick that gets past the pause and canvas checks,
        // whether it drew or not. An override that skips super stops the animations from
        // advancing.
        mMapFunction.updateAnimations();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mMapFunction.onTouchEvent(event);
    }

    public void reDraw() {
        mIsRedraw = true;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        startDraw();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        stopDraw();
    }
}
