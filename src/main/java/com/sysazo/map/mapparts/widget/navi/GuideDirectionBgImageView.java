/*
 * Sets the background to a portrait or landscape drawable on every update, according to the
 * current screen orientation. Both drawables are read once from XML at construction, and the
 * guidance data passed in is ignored.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceInfo;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;

import app.styleable.StyleableAttrs;

import java.lang.reflect.Method;

/**
 * 方向別背景画像を表示するImageView.
 */
public final class GuideDirectionBgImageView extends ImageView implements INaviPartsView {

    /**
     * 縦画面方向の背景Drawable
     */
    private final Drawable mDirectionBgPort;

    /**
     * 横画面方向の背景Drawable
     */
    private final Drawable mDirectionBgLand;

    public GuideDirectionBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.GuideDirectionBgImageView);
        // Null when the attribute is absent, which clears the background for that orientation.
        mDirectionBgPort = a.getDrawable(StyleableAttrs.GuideDirectionBgImageView_imageBgPort);
        mDirectionBgLand = a.getDrawable(StyleableAttrs.GuideDirectionBgImageView_imageBgLand);
        a.recycle();
    }

    /**
     * 画面方向に応じたDrawableを設定する.
     */
    private void setViewBackgroundDrawable() {
        // Any orientation other than portrait, including undefined, uses the landscape drawable.
        final int orientation = getResources().getConfiguration().orientation;
        Drawable drawable;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawable = mDirectionBgPort;
        } else {
            drawable = mDirectionBgLand;
        }

        try {
            // View.setBackground is found by reflection; if lookup or invocation fails, the older
            // setBackgroundDrawable is used.
            final Method setBackground = Class.forName(View.class.getName()).getMethod("setBackground", Drawable.class);
            setBackground.invoke(this, drawable);
        } catch (Exception e) {
            setBackgroundDrawable(drawable);
        }
    }

    // ==============================================================================================
    // 更新処理

    @Override
    public void updateGuidePointView(GuidePoint guide) {
        setViewBackgroundDrawable();
    }

    @Override
    public void updatePositionGuideView(GuidanceInfo guidanceInfo) {
        setViewBackgroundDrawable();
    }

}
