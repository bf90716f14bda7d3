/*
 * FrameLayout that gathers location, heading and size data for the AR overlay and hands it to its
 * NTARAbstractLayout children. updateState uses each location sample to decide whether the overlay
 * may show and to pick the target point and tilt value. updateHeading stores the heading angle and
 * calls layoutChildren, which proceeds only when canLayout passes. It then builds one
 * ARDisplayInfo from the shared fields, sends it to each child and shows them. After reset, both a
 * location update and a heading update are needed before anything is drawn.
 */
package com.sysazo.components.navi.ar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sysazo.components.common.graphics.NTPoint;

import heading.FilteredHeadingSample;
import heading.HeadingSample;
import app.location2.LocationSample;
import app.util.DisplayInfo;

import java.util.ArrayList;

/**
 * ARの各表示を行うViewを管理するViewGroup。<br>
 * AR機能のUIの各表示を行うViewの管理を行う。
 */
final class NTARLayoutManager extends FrameLayout {

    // 最小描画距離
    private int minRadius;
    // 最大描画距離
    private int maxRadius = Integer.MAX_VALUE;
    // デフォルト描画距離
    private static final int defaultRadius = Math.round(DisplayInfo.getDensity() * 3.17F * DisplayInfo.getDensity() + DisplayInfo.getDensity() * -30.19F + 92.02F);
    /**
     * Bottom centre of the view, (w/2, h) after onSizeChanged; passed as the label point and used
     * as the pivot of the camera tilt.
     */
    private NTPoint viewCenter = new NTPoint();
    // 座標変換処理用マトリクス
    private Matrix matrix = new Matrix();
    /**
     * reset restores (-1, -1) with a NaN angle; canLayout refuses to draw while
     * currentCoordinate's angle is NaN.
     */
    private NTARCoordinate currentCoordinate = new NTARCoordinate(-1.0, -1.0);
    private NTARCoordinate originCoordinate = new NTARCoordinate(-1.0, -1.0);
    private NTARCoordinate targetCoordinate = new NTARCoordinate(-1.0, -1.0);
    /**
     * Passed as the screen point, which calcScreenPoint divides by the label point to scale
     * distances; updateState fills it from nearPoint or defaultPoint, falling back to (1, 1) or
     * (10, 10).
     */
    private NTPoint targetPoint = new NTPoint();
    /**
     * May stay null, in which case updateState uses the literal fallbacks.
     */
    private NTPoint nearPoint;
    private NTPoint defaultPoint;
    // データ類を制御する用フラグ
    private boolean isInView = false;
    /**
     * Set true by updateState and false by reset.
     */
    private boolean isReady;
    /**
     * Chosen in updateState and handed to Camera.rotateX, which takes degrees; 0 or less means
     * buildLayoutParams sets no transform matrix.
     */
    private int radius;
    /**
     * Handed by reference to each ARDisplayInfo; reset empties it.
     */
    private ArrayList<NTARCoordinate> coordinateList = new ArrayList<>();
    /**
     * View height minus display height, used as the camera's y translation.
     */
    private int statusBarOffset;
    private Camera camera = new Camera();
    private float lastAngle;
    /**
     * Last visibility pushed to the children. It starts at 0, which equals View.VISIBLE, so the
     * children are first hidden by an INVISIBLE request.
     */
    private int visibility;
    /**
     * 1.5 times the view, centred on it; set in onSizeChanged.
     */
    private Rect screenRect = new Rect();

    /**
     * 子Viewに渡す表示用データを生成する。
     *
     * @return 設定されたデータ
     */
    private synchronized ARDisplayInfo buildLayoutParams(int radius) {
        ARDisplayInfo component = new ARDisplayInfo();
        component.setBaseCoordinate(currentCoordinate);
        component.setCrossCoordinate(originCoordinate);
        component.setNearestCoordinate(targetCoordinate);
        component.setCoordinateList(coordinateList);
        component.setScreenPoint(targetPoint);
        component.setLabelPoint(viewCenter);
        component.setScreenRect(screenRect);
        // Only a positive radius puts a transform matrix on the component.
        if (this.radius > 0) {
            // The same Matrix object is reset and reused on every build.
            matrix.reset();
            // save/restore keeps camera transforms from accumulating, so each build starts
            // untransformed, shifts by statusBarOffset and tilts about the x axis by radius
            // degrees.
            camera.save();
            camera.translate(0.0f, statusBarOffset, 0.0f);
            camera.rotateX(radius);
            camera.getMatrix(matrix);
            camera.restore();
            // The pre- and post-translation move the pivot to viewCenter, so the tilt turns about
            // the bottom centre of the view.
            matrix.preTranslate(-viewCenter.x, -viewCenter.y);
            matrix.postTranslate(viewCenter.x, viewCenter.y);
            component.setTransformMatrix(matrix);
        }
        return component;
    }

    /**
     * 位置データの各値を-1.0倍したのち、表示可能なデータかどうかを判断する。<br>
     * 横画面時は緯度側の値、それ以外は経度側の値と精度で判断する。
     *
     * @param currentLocation 現在座標データ
     * @return 表示可能ならtrue
     */
    private boolean isOnScreen(LocationSample currentLocation) {
        // All three values are negated before testing. The result is true when accuracy is below 1
        // and, in landscape, latitude is below 1, or else longitude is below 1; a landscape sample
        // that fails the latitude test still gets the longitude test. Example: accuracy 0.5 and
        // longitude 0.2 give −0.5 > −1 and −0.2 > −1, so true.
        float negLatitude = -1.0f * (currentLocation.getLatitude());
        float negLongitude = -1.0f * (currentLocation.getLongitude());
        float accuracy = -1.0f * (currentLocation.getAccuracy());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && negLatitude > -1.0 && accuracy > -1.0) {
            return true;
        } else if (negLongitude > -1.0 && accuracy > -1.0) {
            return true;
        }
        return false;
    }

    /**
     * markViewの描画を行うかを決定する。<br>
     * データがnullとなっている場合、非表示にする必要があるのでfalseを返却する。<br>
     * 測地系のデータは基準点を元に算出されるので、直前のデータがリセットされた場合、nullとなっているので先にデータ更新を行うまで何もしないように制御する。<br>
     *
     * @return 描画可能な状態ならtrue, できないならfalse
     */
    private boolean canLayout() {
        // Checks run in order: non-zero size, in view, ready, then a real heading angle; any
        // failure makes layoutChildren hide the children.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        // データが未取得のときは表示させない
        if (!isInView) {
            return false;
        }
        // 準備完了時のみ描画する
        if (!isReady) {
            return false;
        }
        // 有効な値ではない場合
        if (Double.isNaN(currentCoordinate.getAngle())) {
            return false;
        }
        return true;
    }

    /**
     * 子ViewにVisibilityを適応する。
     *
     * @param newVisibility 設定するVisibility
     */
    private void setChildrenVisibility(int newVisibility) {
        // Repeating the current visibility changes no child, but VISIBLE still invalidates so new
        // data is redrawn.
        if (visibility == newVisibility) {
            if (newVisibility == View.VISIBLE) {
                invalidate();
            }
            return;
        }
        visibility = newVisibility;
        // Every child gets the new visibility, not only NTARAbstractLayout children.
        for (int ii = 0, size = getChildCount(); ii < size; ii++) {
            getChildAt(ii).setVisibility(newVisibility);
        }
        invalidate();
    }

    /**
     * 各表示Layoutで保持しているデータのみを消し飛ばす。
     */
    void reset() {
        // Clears only this manager's data; children keep their contents and visibility until
        // resetAll or the next layoutChildren.
        isReady = false;
        coordinateList.clear();
        coordinateList.trimToSize();
        currentCoordinate.set(-1.0, -1.0);
        // A NaN angle keeps canLayout false until updateHeading supplies a value.
        currentCoordinate.setAngle(Double.NaN);
        originCoordinate.set(-1.0, -1.0);
        originCoordinate.setAngle(Double.NaN);
        targetCoordinate.set(-1.0, -1.0);
        targetCoordinate.setAngle(Double.NaN);
        isInView = false;
        lastAngle = Float.NaN;
    }

    /**
     * データのリセットと各子Viewで保持しているデータのみを初期化する。
     */
    void resetAll() {
        // Data is cleared first, then each NTARAbstractLayout child drops its own records, and
        // finally every child is hidden.
        reset();
        // 子Viewに適応されているデータ群をクリアにする。
        for (int ii = 0, size = getChildCount(); ii < size; ii++) {
            View childView = getChildAt(ii);
            if (childView instanceof NTARAbstractLayout) {
                ((NTARAbstractLayout) childView).refresh();
            }
        }
        setChildrenVisibility(View.INVISIBLE);
    }

    /**
     * 現在位置データに応じたデータ群の更新を行う。
     *
     * @param newLatest 最新の位置情報。
     */
    void updateState(LocationSample newLatest) {
        // An out-of-view sample hides visible children and returns. If they are already hidden,
        // the state below is still updated, but canLayout stays false because isInView is false.
        isInView = isOnScreen(newLatest);
        if (!isInView) {
            if (visibility == View.VISIBLE) {
                isInView = false;
                setChildrenVisibility(View.INVISIBLE);
                return;
            }
        }
        isReady = true;
        int lastRadius = radius;
        // The negated accuracy picks a mode. Above 8 (accuracy below −8) uses nearPoint and
        // minRadius, where Integer.MIN_VALUE means 0. Otherwise it uses defaultPoint and
        // maxRadius, where Integer.MAX_VALUE means defaultRadius. With the field defaults,
        // minRadius is 0, giving radius 0.
        if (-1.0f * newLatest.getAccuracy() > 8.0f) {
            targetPoint.set(
                    nearPoint != null ? nearPoint.x : 1,
                    nearPoint != null ? nearPoint.y : 1);
            radius = minRadius != Integer.MIN_VALUE ? minRadius : 0;
        } else {
            targetPoint.set(
                    defaultPoint != null ? defaultPoint.x : 10,
                    defaultPoint != null ? defaultPoint.y : 10);
            radius = maxRadius == Integer.MAX_VALUE ? defaultRadius : maxRadius;
        }
        // A relayout happens here only when radius changed; other changes wait for the next
        // heading update.
        if (lastRadius != radius) {
            layoutChildren();
        }
    }

    /**
     * 方角情報に応じたデータ群の更新を行う。
     *
     * @param filtered 方角情報
     */
    void updateHeading(HeadingSample filtered) {
        // The sample must be a FilteredHeadingSample or the cast throws; its bearing is taken as
        // degrees and stored in radians, the unit getBearing produces.
        float current = ((FilteredHeadingSample) filtered).getFilteredBearing();
        currentCoordinate.setAngle(Math.toRadians(current));
        layoutChildren();
    }

    /**
     * データのセットを行いviewの再描画命令を行う。
     */
    void layoutChildren() {
        if (canLayout()) {
            // component取得
            ARDisplayInfo component = buildLayoutParams(radius);
            // Every NTARAbstractLayout child receives the same component object.
            for (int ii = 0, size = getChildCount(); ii < size; ii++) {
                View childView = getChildAt(ii);
                if (childView instanceof NTARAbstractLayout) {
                    ((NTARAbstractLayout) childView).setDirectionInfo(component);
                }
            }
            setChildrenVisibility(View.VISIBLE);
            return;
        }
        setChildrenVisibility(View.INVISIBLE);
    }

    /**
     * ViewGroup自身のサイズ変更時の処理。
     *
     * @param w       変更後の幅。
     * @param h       変更後の高さ。
     * @param oldw    変更前の幅。
     * @param oldh    変更前の高さ。
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes or unchanged sizes leave all derived values as they were.
        if (w > 0 && h > 0) {
            // Example with w 1080 and h 1920: viewCenter becomes (540, 1920) and screenRect
            // becomes (−270, −480, 1350, 2400).
            if (w != oldw || h != oldh) {

                // 画面サイズとの差分を取得
                Display defaultDisplay = ((WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point displaySize = new Point();
                defaultDisplay.getSize(displaySize);
                statusBarOffset = h - displaySize.y;

                // target座標の変更
                viewCenter.set(w / 2, h);

                // ScreenRectの変更(View サイズの1.5倍)
                screenRect.set(w / 2 - (int) (w * 1.5) / 2,      // Left
                        h / 2 - (int) (h * 1.5) / 2,     // Top
                        w / 2 + (int) (w * 1.5) / 2,     // Right
                        h / 2 + (int) (h * 1.5) / 2);    // Bottom
            }
        }
    }

    NTARLayoutManager(Context context) {
        super(context);
    }
}
