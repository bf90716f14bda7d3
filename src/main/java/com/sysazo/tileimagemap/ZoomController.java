/*
 * Keeps the map's zoom state in two forms: a pinch scale around a pivot, which applyScale puts on
 * the canvas, and a short animated zoom that plays after the map's zoom level and center have been
 * set. On a SurfaceView, startZoom drives a ScaleScroller whose frames drawScroller applies.
 * Otherwise it runs a 200 ms ScaleAnimation on the view through the main thread. The animating
 * flag blocks any further zoom until stopAnimation clears it. The scroller's onStop listener or
 * the end of the view animation makes that call.
 */
package com.sysazo.tileimagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Scroller;

import app.worker.ScrollAnimator;

/**
 * ズーム制御.
 */
class ZoomController {

    // 親マップ
    private final TileImageMapFunction map;

    // Surfaceアニメーション
    private boolean animating = false;
    /**
     * Used only on the SurfaceView path; stopAnimation stops it and sets it back to null.
     */
    private ScaleScroller scroller = null;

    // 移動処理フラグ
    private boolean active = false;

    // スケール
    private Point pivot = null;
    /**
     * Pinch scale factor, kept to two decimals by beginScale.
     */
    private float scale = 1.0f;

    // 目標縮尺
    private int targetSize = 0;

    /**
     * コンストラクタ.
     *
     * @param map
     *                親マップ
     */
    ZoomController( TileImageMapFunction map ) {
        this.map = map;
    }

    /**
     * 初期化.
     */
    void reset() {
        stopAnimation();
        clearPivot();
    }

    /**
     * Canvasにズームを適用.
     *
     * @param canvas
     *                Canvas
     */
    void applyScale( Canvas canvas ) {
        // The scale is applied only between beginScale and clearPivot.
        if ( !active ) {
            return;
        }
        Point p = pivot;
        if ( p == null ) {
            return;
        }
        float s = scale;
        canvas.scale( s, s, p.x, p.y );
    }

    /**
     * スケールアニメーションをCanvasに適用.
     */
    void drawScroller( Canvas canvas ) {
        if ( animating && map.isSurfaceView() ) {

            // アニメーション中のスケールを適用
            ScaleScroller sc = scroller;
            if ( sc != null ) {
                sc.drawFrame( canvas );
            }
        }
    }

    /**
     * スケール指点の消去.
     */
    void clearPivot() {
        active = false;
        pivot = null;
    }

    /**
     * スクロールアニメーションの停止.
     */
    void stopAnimation() {
        animating = false;
        // SurfaceView zooms are drawn by the scroller and other views by a view animation, so each
        // path is stopped in its own way.
        if ( map.isSurfaceView() ) {
            ScaleScroller sc = scroller;
            if ( sc != null ) {
                sc.stopScale();
                scroller = null;
            }
        } else {
            map.getView().clearAnimation();
        }
    }

    /**
     * ピンチ操作開始.
     *
     * @param p
     *                ピボット指点
     * @param size
     *                開始縮尺画素サイズ
     * @param target
     *                目標縮尺画素サイズ
     */
    void beginScale( Point p, int size, int target ) {
        pivot = new Point( p );
        targetSize = target;
        // Example: a size of 300 and a target of 400 give 1.3333, which is truncated through 133
        // to 1.33.
        float scale = (float) target / size;
        int t = (int) (scale * 100.0f);
        this.scale = t / 100.0f;
        active = true;
    }

    /**
     * スケール開始.
     *
     * @param zoomto
     *                ズーム
     * @param zoomfrom
     *                ズーム
     * @param center
     *                中央座標
     * @param pivot
     *                ピボット
     * @param scale_zoom
     *                ズームFACTOR
     */
    void startZoom( final int zoomto, final int zoomfrom, final Point center, final Point pivot, final float scale_zoom ) {

        // A zoom requested while another is animating is dropped, not queued.
        if ( animating ) {
            return;
        }

        // アニメフラグ
        animating = true;

        if ( map.isSurfaceView() ) {
            // The map is zoomed and re-centered first; the scroller only draws a canvas scale on
            // top of the new frame.
            map.zoomTo( zoomto, zoomfrom );
            map.setCenter( center.x, center.y );
            ScaleScroller scc = new ScaleScroller( new ScrollAnimator.ScrollListener() {

                @Override
                public void onStart( ScrollAnimator view ) {
                }

                @Override
                public void onStop( ScrollAnimator view ) {
                    // Resets the animating flag and drops the scroller, which lets the next
                    // startZoom run.
                    stopAnimation();
                }
            }, pivot );
            scc.startScale( map.getContext(), scale_zoom );
            scroller = scc;
        } else {
            // ScaleAnimation and startAnimation act on the view, so this path runs on the main
            // thread.
            map.postOnMainThread( new Runnable() {

                @Override
                public void run() {
                    map.zoomTo( zoomto, zoomfrom );
                    map.setCenter( center.x, center.y );
                    // Scales from 1 to scale_zoom around pivot, given in absolute view pixels.
                    Animation ani = new ScaleAnimation( 1.0f, scale_zoom, 1.0f, scale_zoom, pivot.x, pivot.y );
                    ani.setDuration( 200 );
                    ani.setAnimationListener( new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart( Animation animation ) {
                            // Don't do anything
                        }

                        @Override
                        public void onAnimationRepeat( Animation animation ) {
                            // Don't do anything
                        }

                        @Override
                        public void onAnimationEnd( Animation animation ) {

                            // 再描画依頼
                            map.getView().post( new Runnable() {

                                @Override
                                public void run() {
                                    stopAnimation();
                                    map.invalidateView( false );
                                }
                            } );
                        }
                    } );
                    map.getView().startAnimation( ani );
                }
            } );
        }

    }

    /**
     * 移動スクロールアニメーション処理クラス.
     */
    class ScaleScroller extends ScrollAnimator {

        /**
         * The canvas point that every frame scales around.
         */
        final Point pivot;

        /**
         * コンストラクタ.
         *
         * @param listener
         *                リスナ
         * @param pivot
         *                ピボット
         */
        public ScaleScroller( ScrollListener listener, Point pivot ) {
            super( listener );
            this.pivot = pivot;
        }

        void drawFrame( Canvas canvas ) {
            Scroller s = getScroller();
            if ( s == null ) {
                return;
            }

            float x;
            // When the scroll has ended, the final value is drawn once more and the animator is
            // stopped.
            if ( s.computeScrollOffset() ) {
                x = s.getCurrX();
            } else {
                x = s.getFinalX();
                stop();
            }
            // The scroller position is the scale in hundredths, so a position of 150 draws at
            // 1.5x.
            float scale = x / 100.0f;
            Point p = this.pivot;
            canvas.scale( scale, scale, p.x, p.y );
        }

        /**
         * アニメーションの開始.
         *
         * @param context
         *                Context
         * @param to
         *                目標スケール
         */
        void startScale( Context context, float to ) {
            // The target scale in hundredths, less 100: a target of 2.0 gives 100 and 1.5 gives
            // 50. The int cast drops anything finer than one hundredth.
            int destination = ((int) (to * 100)) - 100;
            start( context, new LinearInterpolator(), 100, 100, destination, destination, 200 );
        }

        /**
         * 停止.
         */
        void stopScale() {
            stop();
        }
    }

    
    /**
     * ズームアニメーション実行中か.
     *
     * @return アニメーション実行中であればtrue
     */
    boolean isAnimating() {
        return animating;
    }
    
    /**
     * ピンチ操作中か.
     *
     * @return ピンチ操作中であればtrue
     */
    boolean isActive() {
        return active;
    }
}
