/*
 * AR mark layout driven by azimuth that holds a display order and a centre offset in pixels;
 * changing either one requests a new layout. Each layout pass records the bounds in the base
 * class, invalidates the view, removes all children in layout and clears the shared position map.
 */
package com.sysazo.components.mobilevision.ar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.TypedValue;

import androidx.annotation.Nullable;

/**
 * 方位を基準にARマークを配置するレイアウトです。
 */
public class NTArMarkAzimuthLayout extends NTAbsArMarkLayout {
    private int mViewAngle;
    private int mDisplayOrder;
    private int centerOffsetPixel;


    /**
     * 角度(現在方位)による表示順序を取得します。
     * @return 角度(現在方位)による表示順序
     * @see #setDisplayOrder(int)
     */
    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    /**
     * 角度(現在方位)による表示順序の指定をします。
     * @param displayOrder 角度(現在方位)による表示順序
     */
    public void setDisplayOrder(final int displayOrder) {
        // Requests layout only when the value changes, so repeated calls with the same order do
        // nothing.
        if (mDisplayOrder != displayOrder) {
            mDisplayOrder = displayOrder;
            requestLayout();
        }
    }

    /**
     * ARの表示領域の中心からのオフセットを指定した単位で設定します。
     * @param unit 値の単位 (TypedValue.COMPLEX_UNIT_*)
     * @param value オフセット値
     */
    public void setCenterOffset(int unit, int value) {
        Context context = getContext();
        Resources resource;

        // Without a context, the system resources supply the display metrics instead of this
        // view's resources.
        if (context == null) {
            resource = Resources.getSystem();
        } else {
            resource = context.getResources();
        }

        // applyDimension converts the value to pixels and the cast truncates the result; 5 with
        // COMPLEX_UNIT_DIP at density 1.5 gives 7.5, stored as 7.
        centerOffsetPixel = (int) TypedValue.applyDimension(unit, value, resource.getDisplayMetrics());
        requestLayout();
    }

    /**
     * 視野角を取得します。
     * @return 視野角
     */
    public int getViewAngle() {
        return mViewAngle;
    }

    /**
     * ARの表示領域の中心からのオフセット値指定をピクセル単位で設定します。
     * ex)真正面の位置が画面中央にない場合調整する場合
     * @param pixel オフセット値
     */
    public void setCenterOffsetYPixel(final int pixel) {
        setCenterOffset(TypedValue.COMPLEX_UNIT_PX, pixel);
    }

    public void setLayoutDecoration(@Nullable final LayoutDecoration decoration) {
        // setWillNotDraw(true) tells the framework that this view does no drawing of its own, so
        // onDraw may be skipped.
        setWillNotDraw(true);
        requestLayout();
    }

    @Nullable
    public LayoutDecoration getLayoutDecoration() {
        return null;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        NTArCenterCoordinate curLocation = mCenterCoordinate;
        invalidate();
        // Allowed because only the public remove methods are blocked; together with the map clear,
        // every pass starts with no children and no recorded positions.
        removeAllViewsInLayout();
        clearViewPositionMap();
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
    }

    @Nullable
    @Override
    public ArMarkAdapter getAdapter() {
        super.getAdapter();
        return null;
    }
}
